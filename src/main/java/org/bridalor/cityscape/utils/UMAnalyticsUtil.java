/*
 * Reports named events to Umeng's MobclickAgent using the application context from App.
 */
package org.bridalor.cityscape.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.bridalor.cityscape.application.App;

/**
 * UMAnalyticsUtil
 * 统计工具类
 */
public final class UMAnalyticsUtil {
    private UMAnalyticsUtil() {
    }

    /**
     * Event ids passed as key to analytics.
     */
    public static String WEB_SHARE = "webShare";
    public static String APP_SHARE = "appShare";
    public static String APP_GRADE = "appGrade";
    public static String QQ_GROUP = "aaGroup";

    public static String WEB_VIEW = "WebviewReturn";

    /**
     * A null param sends the event without attributes; otherwise the map is sent with it.
     */
    public static void analytics(String key, HashMap<String, String> param) {
        if (param == null) {
            MobclickAgent.onEvent(App.getInstance().getApplicationContext(), key);
        } else {
            MobclickAgent.onEvent(App.getInstance().getApplicationContext(), key, param);
        }
    }
}
