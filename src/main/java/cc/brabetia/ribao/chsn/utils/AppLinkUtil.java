package cc.brabetia.ribao.chsn.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cc.brabetia.ribao.chsn.ui.activities.LargeImageBrowseActivity;
import cc.brabetia.ribao.chsn.ui.activities.LocationActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * App links in a message page, opened from the screen that last called init:
 * cityfun://image?urls=a,b&current=b shows the page's images from the given one,
 * cityfun://location?address=...&city=... shows an address on the map, and
 * cityfun://web?url=...&title=... opens a web page with its title.
 */
public final class AppLinkUtil {
    public static final String SCHEME = "cityfun";
    private static WeakReference<Activity> activityRef;

    private AppLinkUtil() {
    }

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns true when the link was an app link and so must not be loaded by the web view.
     */
    public static boolean open(String url) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        if ("image".equals(host)) {
            String urls = uri.getQueryParameter("urls");
            if (!TextUtils.isEmpty(urls)) {
                String[] imageUrls = urls.split(",");
                String current = uri.getQueryParameter("current");
                Intent intent = new Intent(activity, LargeImageBrowseActivity.class);
                intent.putExtra(LargeImageBrowseActivity.EXTRA_IMAGE_URLS, imageUrls);
                intent.putExtra(LargeImageBrowseActivity.EXTRA_CURRENT_IMAGE_URL,
                        TextUtils.isEmpty(current) ? imageUrls[0] : current);
                activity.startActivity(intent);
            }
        } else if ("location".equals(host)) {
            String address = uri.getQueryParameter("address");
            if (!TextUtils.isEmpty(address)) {
                Intent intent = new Intent(activity, LocationActivity.class);
                try {
                    // LocationActivity takes the address URL-encoded, as it stands in the link.
                    intent.putExtra("addressStr", URLEncoder.encode(address, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    intent.putExtra("addressStr", address);
                }
                intent.putExtra("city", uri.getQueryParameter("city"));
                activity.startActivity(intent);
            }
        } else if ("web".equals(host)) {
            String target = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(target)) {
                IntentUtil.loadUrl(activity, target, uri.getQueryParameter("title"));
            }
        }
        return true;
    }
}
