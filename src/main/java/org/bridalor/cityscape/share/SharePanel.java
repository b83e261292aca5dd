/*
 * Bottom share sheet in a PopupWindow that turns a tap on a share target into an int platform code
 * for an OnPopupWindowListener. The constructor inflates the layout and builds the window once.
 * showPopupWindow hides the QQ and weixin button pairs when AppUtil reports them missing, notifies
 * the listener, then shows the window at the screen bottom. A tap is mapped to a constant,
 * reported, and closes the panel, and every dismissal reaches the listener's dismiss callback.
 */
package org.bridalor.cityscape.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.share.OnPopupWindowListener;
import cc.brabetia.ribao.chsn.utils.AppUtil;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.widgets.ShareBoard;

public class SharePanel implements View.OnClickListener {

    private PopupWindow popupWindow;
    private View contentView;
    private ShareBoard shareBoard;

    private View weixinButton;
    private View pengyouquanButton;
    private View qqButton;
    private View qqzoneButton;

    private Context context;

    private OnPopupWindowListener listener;
    /**
     * Codes passed to onPopupWindowItemClickListener; onClick produces only QQ, SINA, WEIXIN,
     * PENGYOUQUAN and QQZONE.
     */
    public static final int QQ = 1;
    public static final int SINA = 2;
    public static final int WEIXIN = 3;
    public static final int PENGYOUQUAN = 4;
    public static final int QQZONE = 5;
    public static final int SMS = 6;
    public static final int EMAIL = 7;
    public static final int MORE = 8;
    public static final int COPY = 9;


    /**
     * The panel is ready to show once constructed. The listener may be set later, since every call
     * to it is null-checked.
     */
    public SharePanel(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.share_board_layout, null);
        shareBoard = (ShareBoard) contentView.findViewById(R.id.share_board);
        weixinButton = shareBoard.findViewById(R.id.share_weixin);
        pengyouquanButton = shareBoard.findViewById(R.id.share_pengyouquan);
        qqButton = shareBoard.findViewById(R.id.share_qq);
        qqzoneButton = contentView.findViewById(R.id.share_qqzone);

        // Only direct children of the board get this click listener, so onClick sees those
        // children's ids.
        int count = shareBoard.getChildCount();
        for (int i = 0; i < count; i++) {
            shareBoard.getChildAt(i).setOnClickListener(this);
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window takes key events, so the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets outside touches and the back key dismiss the window on some
        // platform levels; transparency keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_window_anim_style);
        // Every dismissal runs this, whether from hideSharePanel, the back key or an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupWindowDismissedListener();
                }
            }
        });
    }

    public void showPopupWindow() {


        // Visibility is recomputed on each show, so an app installed or removed between shows is
        // reflected.
        if (AppUtil.hasQQ(context)) {
            qqButton.setVisibility(View.VISIBLE);
            qqzoneButton.setVisibility(View.VISIBLE);
        } else {
            qqButton.setVisibility(View.GONE);
            qqzoneButton.setVisibility(View.GONE);
        }
        if (AppUtil.hasWeiXin(context)) {
            weixinButton.setVisibility(View.VISIBLE);
            pengyouquanButton.setVisibility(View.VISIBLE);
        } else {
            weixinButton.setVisibility(View.GONE);
            pengyouquanButton.setVisibility(View.GONE);
        }
        // The prepare callback runs before the window appears, so the listener can update state
        // first.
        if (listener != null) {
            listener.onPopupWindowPrepareShowListener();
        }
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Taps for which isFastClick() is true are ignored: nothing is reported and the panel
        // stays open.
        if(FastClickUtil.isFastClick()){
            return;
        }
        // any other item, including share_qq, is reported as QQ
        int platform = QQ;
        switch (v.getId()) {
            case R.id.share_weixin:
                platform = WEIXIN;
                break;
            case R.id.share_pengyouquan:
                platform = PENGYOUQUAN;
                break;
            case R.id.share_qqzone:
                platform = QQZONE;
                break;
            case R.id.share_weibo:
                platform = SINA;
                break;
            default:
                break;
        }
        // The item callback fires before the panel closes, so the listener sees the chosen
        // platform before its dismiss callback.
        if (listener != null) {
            listener.onPopupWindowItemClickListener(platform);
        }
        hideSharePanel();
    }

    public void setOnPopupWindowListener(OnPopupWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Also called by onClick after each handled tap.
     */
    public void hideSharePanel() {
        if (popupWindow != null) {
            // dismiss() tells the listener through the window's dismiss listener.
            popupWindow.dismiss();
        }
    }
}
