/*
 * Wraps Android SharedPreferences for the app's settings and the logged-in user. Most methods work
 * on one private file named by PREFS_FILE_NAME; the overloads that take a name or fileName target
 * other files. Objects are stored as Base64-encoded Gson JSON under a string key, and the user
 * session is built on this: saving, reading and deleting KEY_USER, with being logged in meaning a
 * stored user is present. Every write passes through EditorCompat.applyOrCommit, which calls apply
 * by reflection when it exists and falls back to commit.
 */
package cc.brabetia.ribao.chsn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cc.brabetia.ribao.chsn.bean.User;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {

    /**
     * All the single-file methods share this file name. Changing it makes them read a different
     * file, so existing values would no longer be found.
     */
    private static final String PREFS_FILE_NAME = "cityfun_sp";
    public static final String FIRST_OPEN = "first_open";
    public static final String KEY_SYSTEM_TIME = "system_date";
    public static final String FILE_REFRESH_TIME = "refresh_time";
    public static final String KEY_LOCAL_MESSAGE_VERSION = "message_version";
    public static final String KEY_LOCAL_CHANNEL_VERSION = "channel_version";
    public static final String KEY_CURRENT_CITY = "current_city";
    public static final String KEY_RECEIVE_MSG = "receive_message";
    public static final String DEFAULT_CITY_CODE = "0755";
    public static final String KEY_CHECKED_UPDATE_APP = "update_app";
    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id";


    //user
    public static final String KEY_USER = "user_sp";

    public static final String KEY_UUID = "user_uuid";

    /**
     * putString
     */
    public static void putString(Context context, String key, String value) {
        // Each write opens a new editor, changes one key and flushes it through applyOrCommit.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * putInt
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * putBoolean
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * defaultValue is unboxed to boolean, so it must not be null.
     */
    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * This writes to the named file instead of the shared one. Read the value back with the
     * four-argument getLong using the same name.
     */
    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    public static long getLong(Context context, String name, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Returns null when no user is stored. A stored value that cannot be decoded makes getObject
     * throw.
     */
    public static User getCurrentUser(Context context) {
        return getObject(context, KEY_USER, User.class);
    }

    /**
     * The login state depends only on whether a decodable user is stored under KEY_USER.
     */
    public static boolean isLogin(Context context) {
        return getCurrentUser(context) != null;
    }

    public static void saveUser(Context context, User user) {
        putObject(context, KEY_USER, user);
    }

    /**
     * The user is read before the key is removed so the caller gets back what was deleted, or null
     * if nothing was stored.
     */
    public static User deleteUser(Context context) {
        User user = getObject(context, KEY_USER, User.class);
        remove(context, KEY_USER);
        return user;
    }

    /**
     * put object
     *
     * @param object  is put
     */
    public static void putObject(Context context, String key, Object object) {
        // The editor is opened before the checks. If a check throws, nothing is written because
        // applyOrCommit is never reached.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();

        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }

        if (key == null || "".equals(key)) {
            throw new IllegalArgumentException("key is empty or null");
        }

        // The object is turned into JSON, the JSON into bytes in the platform default charset, and
        // the bytes into Base64. The DEFAULT flag inserts line breaks into long output, and
        // getObject decodes with the same flag.
        editor.putString(key, Base64.encodeToString(new Gson().toJson(object).getBytes(), Base64.DEFAULT));
        LogUtil.d("putObject");
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * get object .cast is given in advance.
     *
     * @param clazz   data type will be return .
     * @return object will get
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        T t = null;
        // The null default makes a missing key end in a null result rather than an exception.
        String objectVal = preferences.getString(key, null);

        if (objectVal != null) {
            // The stored string is decoded once for this log line and again for parsing.
            LogUtil.d(new String(Base64.decode(objectVal.getBytes(), Base64.DEFAULT)));
            try {

                // This reverses putObject. Any Gson failure is rethrown as
                // IllegalArgumentException naming the key.
                t = new Gson().fromJson(new String(Base64.decode(objectVal.getBytes(), Base64.DEFAULT)), clazz);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storage with key " + key + " is instanceof other class");
            }
        }

        return t;
    }

    /**
     * remove the object .
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * clear
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        // This removes every key in the shared file, including the stored user.
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * clear
     * clear specific sharePreferences
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }


    public static void clearCache(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        // Only the channel version key is removed, so later reads of it return the caller's
        // default.
        editor.remove(KEY_LOCAL_CHANNEL_VERSION);
        EditorCompat.applyOrCommit(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * get SharedPreferences map
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Stored objects appear in this map as their Base64 strings, not as decoded objects.
        return sp.getAll();
    }

    /**
     * Uses apply() when it is available, otherwise falls back to commit().
     *
     * @see android.content.SharedPreferences.Editor#commit()
     * @see android.content.SharedPreferences.Editor#apply()
     */
    private static class EditorCompat {
        /**
         * The lookup runs once, when the class is initialised. The field is null if Editor has no
         * public apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * @see android.content.SharedPreferences.Editor#apply()
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }

            return null;
        }

        /**
         * apply commit
         *
         * @see android.content.SharedPreferences.Editor#apply()
         * @see android.content.SharedPreferences.Editor#commit()
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background. The return skips commit.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }

            // This is reached when apply is missing or its invocation failed. commit writes
            // synchronously on the calling thread.
            editor.commit();
        }
    }

}
