package org.bridalor.cityscape.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ly.keepalivelib.DaemonConfigurations;
import com.ly.keepalivelib.Receiver1;
import com.ly.keepalivelib.Receiver2;
import com.ly.keepalivelib.Service2;
import com.marswin89.marsdaemon.DaemonClient;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import cc.brabetia.ribao.chsn.Service1;
import org.bridalor.cityscape.utils.ConfigUtil;

/**
 * Application subclass holding the process-wide instance, the leak watcher and a count of started
 * activities.
 */
public class App extends Application {

  private static App instance = null;
  private RefWatcher refWatcher;
  private int activityCount = 0;

  @Override public void onCreate() {
    super.onCreate();
    // Set first so getInstance() returns this object for everything below; before onCreate it
    // returns null.
    instance = this;
    refWatcher = LeakCanary.install(this);
    ConfigUtil.init(this);
    registerLifecycleCallbacks();
  }

  public static App getInstance() {
    return instance;
  }

  public static RefWatcher getRefWatcher() {
    // Only valid after onCreate: earlier, getInstance() is null and this line throws.
    return App.getInstance().refWatcher;
  }

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // attachBaseContext runs before onCreate, and each process of the app creates its own
    // Application, so this runs in every process, including the two named below.
    new DaemonClient(createDaemonConfigurations()).onAttachBaseContext(base);
  }

  /**
   * Pairs each daemon process name with one service and one receiver; process1 uses
   * Service1/Receiver1 and process2 uses Service2/Receiver2.
   */
  private DaemonConfigurations createDaemonConfigurations() {
    com.marswin89.marsdaemon.DaemonConfigurations.DaemonConfiguration configuration1 =
        new com.marswin89.marsdaemon.DaemonConfigurations.DaemonConfiguration("org.bridalor.cityscape:process1",
            Service1.class.getCanonicalName(), Receiver1.class.getCanonicalName());
    com.marswin89.marsdaemon.DaemonConfigurations.DaemonConfiguration configuration2 =
        new com.marswin89.marsdaemon.DaemonConfigurations.DaemonConfiguration("org.bridalor.cityscape:process2",
            Service2.class.getCanonicalName(), Receiver2.class.getCanonicalName());
    DaemonListenerImpl listener = new DaemonListenerImpl();
    return new DaemonConfigurations(configuration1, configuration2, listener);
  }

  class DaemonListenerImpl implements com.marswin89.marsdaemon.DaemonConfigurations.DaemonListener {
    @Override
    public void onPersistentStart(Context context) {

    }

    @Override
    public void onDaemonAssistantStart(Context context) {

    }

    @Override
    public void onWatchDaemonDaed() {

    }
  }

  private void registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {
        // Incremented on start and decremented on stop, so the count is activities currently
        // started; 0 means none is visible.
        activityCount++;
      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
        activityCount--;
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });
  }

  /**
   * Started-minus-stopped count kept by the lifecycle callbacks.
   */
  public int getActivityCount() {
    return activityCount;
  }
}
