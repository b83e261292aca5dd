/*
 * Callback for the outcome of a share to one platform.
 */
package cc.brabetia.ribao.chsn.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface IShareListener {
    void shareFinished(SHARE_MEDIA platform, boolean success);
}
