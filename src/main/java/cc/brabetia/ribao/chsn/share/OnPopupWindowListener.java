/*
 * SharePanel events: about to show, platform chosen, and dismissed.
 */
package cc.brabetia.ribao.chsn.share;

public interface OnPopupWindowListener {
    void onPopupWindowDismissedListener();

    void onPopupWindowItemClickListener(int platform);

    void onPopupWindowPrepareShowListener();
}
