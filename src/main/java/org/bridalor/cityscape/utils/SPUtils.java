/*
 * Wraps Android SharedPreferences for the app's settings, session user and cached values. It uses
 * one private prefs file by default and a named file only in the overloads that take fileName or
 * name. Typed put and get pairs write through a fresh Editor and finish with EditorApplier, which
 * uses apply when it is found and commit otherwise. Objects such as the logged-in User are stored
 * as Gson JSON encoded in Base64 under a string key and decoded back with getObject. Login state
 * is simply whether that key decodes to a non-null user.
 */
package org.bridalor.cityscape.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.utils.LogUtil;

/**
 * Prefs相关工具类
 */
public class SPUtils {
    /**
     * Key constants for values kept in the prefs; callers pass them as the key argument.
     */
    public static final String FIRST_OPEN = "first_open";

    /**
     * Default file that every method uses unless it takes an explicit file name.
     */
    private static final String PREFS_NAME = "cityfun_sp";
    public static final String KEY_USER = "user_sp";
    public static final String KEY_LOCAL_CHANNEL_VERSION = "channel_version";
    public static final String KEY_LOCAL_MESSAGE_VERSION = "message_version";
    public static final String KEY_SYSTEM_TIME = "system_date";
    public static final String KEY_CHECKED_UPDATE_APP = "update_app";
    public static final String KEY_RECEIVE_MSG = "receive_message";
    public static final String FILE_REFRESH_TIME = "refresh_time";
    public static final String KEY_CURRENT_CITY = "current_city";
    public static final String KEY_UUID = "user_uuid";
    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id";

    /**
     * Fallback value for the city, used by callers; no method in this class reads it.
     */
    public static final String DEFAULT_CITY_CODE = "0755";

    /**
     * Changes go through EditorApplier, so with apply they reach the in-memory prefs at once and
     * the disk asynchronously.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * defaultValue is returned when the key is absent; a value stored under the key with another
     * type makes SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        EditorApplier.applyOrCommit(editor);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        EditorApplier.applyOrCommit(editor);
    }

    public static boolean getBoolean(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        EditorApplier.applyOrCommit(editor);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * Same as putLong above but in the prefs file named by fileName. Read it back with the
     * matching getLong overload, since the default-file getLong looks in a different file.
     */
    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        EditorApplier.applyOrCommit(editor);
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static User getCurrentUser(Context context) {
        return getObject(context, KEY_USER, User.class);
    }

    /**
     * True whenever a User is stored under KEY_USER; getObject throws instead if the stored string
     * does not decode to a User.
     */
    public static boolean isLogin(Context context) {
        return getCurrentUser(context) != null;
    }

    public static void saveUser(Context context, User user) {
        putObject(context, KEY_USER, user);
    }

    /**
     * 删除当前用户，并返回被删除的用户
     */
    public static User deleteUser(Context context) {
        // The user is read before removing so it can still be returned; null when none was stored.
        User user = getObject(context, KEY_USER, User.class);
        remove(context, KEY_USER);
        return user;
    }

    /**
     * 存储对象，只能是Object类型或者Object的子类型，不能是基础类型
     *
     * @param context Context
     * @param key     存储的key值
     * @param object  存储的对象
     */
    public static void putObject(Context context, String key, Object object) {
        // The editor is taken before the argument checks, but nothing is written when either check
        // throws.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }
        if (key == null || "".equals(key)) {
            throw new IllegalArgumentException("key is empty or null");
        }
        // Gson JSON is Base64-encoded so any object is stored as a plain string; getObject must
        // reverse both steps with the same class.
        String base64Object = Base64.encodeToString(new Gson().toJson(object).getBytes(), Base64.DEFAULT);
        editor.putString(key, base64Object);
        LogUtil.d("putObject");
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 获取对象
     *
     * @param context Context
     * @param key     存储的key值
     * @param clazz   类class
     * @param <T>     通用类型
     * @return T类型的目标对象
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        T result = null;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key returns null without decoding.
        String base64Object = sp.getString(key, null);
        if (base64Object != null) {
            LogUtil.d(new String(Base64.decode(base64Object.getBytes(), Base64.DEFAULT)));
            try {
                result = new Gson().fromJson(new String(Base64.decode(base64Object.getBytes(), Base64.DEFAULT)), clazz);
            } catch (Exception e) {
                // Any decode or parse failure becomes IllegalArgumentException, so a value stored
                // for one class and read as an incompatible one fails instead of returning null.
                throw new IllegalArgumentException("Object storage with key " + key + " is instanceof other class");
            }
        }
        return result;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * Wipes every key in the default file, including the stored user; clearCache below removes
     * only the channel version.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorApplier.applyOrCommit(editor);
    }

    public static void clear(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * Removes just KEY_LOCAL_CHANNEL_VERSION, leaving login and other settings in place.
     */
    public static void clearCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_LOCAL_CHANNEL_VERSION);
        EditorApplier.applyOrCommit(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns SharedPreferences' own map of every entry in the default file; stored objects appear
     * as their Base64 strings.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 通过反射调用apply，不可用时退回commit
     */
    private static class EditorApplier {
        /**
         * Looked up once when the class is first used; null means Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                //ignore this
                return null;
            }
        }

        /**
         * apply is used when found. If it is missing or its reflective call fails, control falls
         * through to the synchronous commit, so each edit is still attempted.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                //ignore this, and commit.
            } catch (IllegalAccessException e) {
                //ignore this, and commit.
            } catch (InvocationTargetException e) {
                //ignore this, and commit.
            }
            editor.commit();
        }
    }
}
