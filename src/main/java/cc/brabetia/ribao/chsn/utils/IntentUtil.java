package cc.brabetia.ribao.chsn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.service.WorkService;
import cc.brabetia.ribao.chsn.ui.activities.DetailActivity;
import cc.brabetia.ribao.chsn.ui.activities.LoginActivity;
import cc.brabetia.ribao.chsn.ui.activities.WebViewActivity;

import com.amap.api.services.core.LatLonPoint;

/**
 * Starts the app's screens and services.
 */
public class IntentUtil {

    /**
     * Hands action (WorkService.UPDATE_CHANNEL or UPDATE_MESSAGE) to the background WorkService.
     */
    public static void startWork(Context context, String action) {
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Opens a message's detail page; type is passed on to its comments.
     */
    public static void openDetail(Context context, Message message, int type) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a web page in the app, with its title in the title bar.
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the point to the installed AMap client, to show it named by the address.
     */
    public static void linkGaoDeMap(Context context, LatLonPoint point, String address) {
        Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=" + Uri.encode(context.getString(R.string.app_name))
                + "&poiname=" + Uri.encode(address) + "&lat=" + point.getLatitude()
                + "&lon=" + point.getLongitude() + "&dev=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * Hands a route from the current place to the address to the installed Baidu Maps client;
     * the points are in AMap's coordinates (gcj02).
     */
    public static void linkBaiDuMap(Context context, LatLonPoint origin, LatLonPoint destination, String address, String city) {
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + origin.getLatitude() + "," + origin.getLongitude()
                + "&destination=name:" + Uri.encode(address) + "|latlng:" + destination.getLatitude() + ","
                + destination.getLongitude() + "&region=" + Uri.encode(city == null ? "" : city)
                + "&coord_type=gcj02&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }

    /**
     * Opens the login screen.
     */
    public static void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
