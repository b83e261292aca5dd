/*
 * Serves as a fixed-height pull header that the pull-to-refresh frame drives through PtrUIHandler
 * callbacks. It only changes the text of its one centred label. The label shows the pull hint
 * after reset and when a refresh is prepared. While the header moves, the label shows the release
 * hint whenever the offset is past the refresh threshold.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull header of the history list: it tells the user to pull, then to let go, to go back to the
 * day cards.
 */
public class CityfunHeader extends FrameLayout implements PtrUIHandler {

    private TextView hint;

    public CityfunHeader(Context context) {
        super(context);
        // 60 dp in pixels; at a density of 3 that is 180 pixels, used for both the header and its
        // label.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(getResources().getColor(R.color.ptr_header_text));
        hint.setText(R.string.ptr_header_pull);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        hint.setText(R.string.ptr_header_pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        hint.setText(R.string.ptr_header_pull);
    }

    /**
     * Refresh start and completion leave the label as it is.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Checked on every move, so the text returns to the pull hint if the user drags back under
        // the threshold before letting go.
        hint.setText(indicator.isOverOffsetToRefresh() ? R.string.ptr_header_release : R.string.ptr_header_pull);
    }
}
