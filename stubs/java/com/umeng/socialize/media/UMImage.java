/*
 * Stand-in for the Umeng social SDK's share image (com.umeng.socialize.media.UMImage): the SDK is
 * not served by any registry. It only keeps where the image comes from.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public String toUrl() {
        return url;
    }
}
