/*
 * Stand-in for the Umeng social SDK's Weibo callback screen
 * (com.umeng.socialize.media.WBShareCallBackActivity): the SDK is not served by any registry, and
 * with no Weibo client there is nothing to call back; the screen just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
