/*
 * Inflates a title and a progress bar from discover_header and lets the pull-to-refresh frame
 * drive them. Reset and prepare show the pull text with no bar, and a refresh start shows the bar
 * with the refreshing text. Completion hides the bar and shows the done text. Position changes
 * only matter while the frame is in its prepare status.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.brabetia.ribao.chsn.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header of the message lists: tells the user to pull, to release, that it is
 * refreshing, and that it is done.
 */
public class DiscoverHeader extends LinearLayout implements PtrUIHandler {

    private TextView titleText;
    private ProgressBar progressBar;

    public DiscoverHeader(Context context) {
        this(context, null);
    }

    public DiscoverHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Inflated into this layout itself, so this must come before the two findViewById calls
        // below.
        LayoutInflater.from(context).inflate(R.layout.discover_header, this);
        titleText = (TextView) findViewById(R.id.tv_discover_header);
        progressBar = (ProgressBar) findViewById(R.id.pb_discover_header);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        titleText.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        titleText.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        titleText.setText(R.string.refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Outside the prepare status, the text set by the refresh callbacks is left as it is.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE) return;
        int offset = indicator.getOffsetToRefresh();
        int current = indicator.getCurrentPosY();
        int last = indicator.getLastPosY();
        // The text changes only when the position crosses the threshold. With offset 100, a move
        // from 95 to 105 under touch shows the release text. A move from 105 back to 95 shows the
        // pull text, touched or not.
        if (current >= offset && last < offset && isUnderTouch) {
            titleText.setText(R.string.release_to_refresh);
        } else if (current < offset && last >= offset) {
            titleText.setText(R.string.pull_to_refresh);
        }
    }
}
