/*
 * Share callback activity from the social library that, when destroyed, logs, calls
 * UMShareAgent.destroy, then runs the superclass teardown.
 */
package cc.brabetia.ribao.chsn;

import cc.brabetia.ribao.chsn.share.UMShareAgent;
import cc.brabetia.ribao.chsn.utils.LogUtil;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        UMShareAgent.destroy();
        super.onDestroy();
    }
}
