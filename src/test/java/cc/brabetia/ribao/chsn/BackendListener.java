package cc.brabetia.ribao.chsn;

import backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend replacement before the first test of the run, so that RestNet, whichever
 * test loads it first, reads the replacement's address. Tests that look at the backend's state
 * call BackendServer.start() themselves, which gives their sandbox a fresh state on the same
 * listener, seeded afresh for each test class. Registered with surefire in the pom.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        BackendServer.start();
    }

    /** Each test class starts from the seed, whatever the classes before it changed. */
    @Override
    public void testSuiteStarted(Description description) {
        System.getProperties().put(BackendServer.FRESH_KEY, description.getDisplayName());
    }
}
