package cc.brabetia.ribao.chsn.database;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Opens the database as the app does (DBCore.init with the application context) and, after each
 * test, closes it and forgets the static master and session, so every test starts on a new file.
 */
public class DbRule extends ExternalResource {

    @Override
    protected void before() {
        DBCore.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        DBCore.getDaoMaster().getDatabase().close();
        try {
            for (String name : new String[] {"daoMaster", "daoSession"}) {
                Field field = DBCore.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
