/*
 * Shows a full-width share popup at the bottom of the screen. QQ entries appear only if QQ is
 * installed, and WeChat entries only if WeChat is installed. A tap on an entry turns its view id
 * into one of the platform constants below, passes it to the registered listener and then closes
 * the panel. The listener, set through setOnPopupWindowListener, hears about each stage in order:
 * before show, on item click and on dismissal. Every callback is skipped while no listener is set.
 */
package cc.brabetia.ribao.chsn.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.utils.AppUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.widgets.ShareBoard;

/**
 * Serves as the click listener for every direct child of the share board.
 */
public class SharePanel implements View.OnClickListener {
    private PopupWindow popupWindow;
    private ShareBoard shareBoard;
    private Context context;
    private View contentView;
    private OnPopupWindowListener popupListener;
    private View qqView;
    private View qqzoneView;
    private View weixinView;
    private View pengyouquanView;

    public SharePanel(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.share_board_layout, null);
        shareBoard = (ShareBoard) contentView.findViewById(R.id.share_board);

        weixinView = shareBoard.findViewById(R.id.share_weixin);
        pengyouquanView = shareBoard.findViewById(R.id.share_pengyouquan);
        qqView = shareBoard.findViewById(R.id.share_qq);
        qqzoneView = contentView.findViewById(R.id.share_qqzone);

        // Only direct children of the board get this click listener; deeper views do not.
        int count = shareBoard.getChildCount();
        for (int i = 0; i < count; i++) {
            shareBoard.getChildAt(i).setOnClickListener(this);
        }

        popupWindow =
                new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a non-null background, so touching outside the popup or pressing
        // Back dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_window_anim_style);
        // This one listener covers every way the popup can close, whether by tap, outside touch or
        // Back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                if (popupListener != null) {
                    popupListener.onPopupWindowDismissedListener();
                }
            }
        });
    }

    /**
     * These are the values passed to onPopupWindowItemClickListener. onClick produces QQ, SINA,
     * WEIXIN, PENGYOUQUAN or QQZONE.
     */
    public static final int QQ = 0x1;
    public static final int SINA = 0x2;
    public static final int WEIXIN = 0x3;
    public static final int PENGYOUQUAN = 0x4;
    public static final int QQZONE = 0x5;
    public static final int SMS = 0x6;
    public static final int EMAIL = 0x7;
    public static final int MORE = 0x8;
    public static final int COPY = 0x9;

    public void showPopupWindow() {
        // Visibility is checked again on every show, so an app installed or removed between shows
        // is reflected.
        if (AppUtil.hasQQ(context)) {
            qqView.setVisibility(View.VISIBLE);
            qqzoneView.setVisibility(View.VISIBLE);
        } else {
            qqView.setVisibility(View.GONE);
            qqzoneView.setVisibility(View.GONE);
        }

        if (AppUtil.hasWeiXin(context)) {
            weixinView.setVisibility(View.VISIBLE);
            pengyouquanView.setVisibility(View.VISIBLE);
        } else {
            weixinView.setVisibility(View.GONE);
            pengyouquanView.setVisibility(View.GONE);
        }

        if (popupListener != null) {
            // Runs before the window appears, so the listener can prepare its content first.
            popupListener.onPopupWindowPrepareShowListener();
        }
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // A click that comes too soon after the last one is ignored entirely: there is no callback
        // and the panel stays open.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // An id not matched by the switch keeps this default, so it is reported as QQ.
        int platform = QQ;
        switch (view.getId()) {
            case R.id.share_qq:
                platform = QQ;
                break;
            case R.id.share_weibo:
                platform = SINA;
                break;
            case R.id.share_weixin:
                platform = WEIXIN;
                break;
            case R.id.share_pengyouquan:
                platform = PENGYOUQUAN;
                break;
            case R.id.share_qqzone:
                platform = QQZONE;
                break;
        }

        if (popupListener != null) {
            popupListener.onPopupWindowItemClickListener(platform);
        }
        // Because dismissing fires the dismiss callback, the listener gets the item click first
        // and then the dismissal.
        hideSharePanel();
    }

    public void setOnPopupWindowListener(OnPopupWindowListener listener) {
        // Passing null turns off all three callbacks.
        this.popupListener = listener;
    }

    public void hideSharePanel() {
        if (popupWindow != null) {
            // dismiss() tells the listener through the window's dismiss listener.
            popupWindow.dismiss();
        }
    }
}
