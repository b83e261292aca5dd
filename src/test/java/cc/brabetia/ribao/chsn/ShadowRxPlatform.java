package cc.brabetia.ribao.chsn;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks which Android API it runs on by loading android.os.Build from the system class
 * loader, where the plain android-all jar can't initialise it; under Robolectric the answer is the
 * sandbox's SDK. Registered for every test in robolectric.properties.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
