/*
 * Keeps one state number and makes every child's visibility follow it. The error and loading views
 * it inflates itself show only in their own states, and any other child shows only in the content
 * state. Children added later, such as the content from a layout file, take on the current state
 * through addView. setViewState applies the visibilities again whenever the state changes.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cc.brabetia.ribao.chsn.R;

/**
 * Frame that shows one state at a time: 0 its content (the child given in the layout), 1 the
 * error view (a message, R.id.error_layout_msg, that callers make clickable to retry) or 3 the
 * loading view. It starts with the content showing.
 */
public class MultiStateView extends FrameLayout {

    /**
     * There is no state 2: any other number hides every child, because showState shows a child
     * only when the state matches its kind.
     */
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_LOADING = 3;

    private View errorView;
    private View loadingView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and added just below, so the fields hold the views themselves
        // and addView and showState can tell them apart.
        errorView = inflater.inflate(R.layout.multi_state_error, this, false);
        loadingView = inflater.inflate(R.layout.multi_state_loading, this, false);
        addView(errorView);
        addView(loadingView);
        // Runs before any children from a layout file are added, so only the two own views are
        // hidden here.
        showState();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every other addView form leads here, so each added child is caught; the two own views
        // are skipped so that only showState sets their visibility.
        if (child != errorView && child != loadingView) {
            child.setVisibility(viewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
    }

    /**
     * The view of a state: the content, the error or the loading view; null for any other state.
     */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_ERROR:
                return errorView;
            case VIEW_STATE_LOADING:
                return loadingView;
            case VIEW_STATE_CONTENT:
                // The first child that is neither own view is taken as the content, so with
                // several such children only the first one is returned.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != errorView && child != loadingView) return child;
                }
                return null;
            default:
                return null;
        }
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        // Setting the current state again does nothing, so repeated calls leave the visibilities
        // alone.
        if (state != viewState) {
            viewState = state;
            showState();
        }
    }

    private void showState() {
        // In the error state, for example, the error view is visible while the loading view and
        // every content child are gone.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown;
            if (child == errorView) {
                shown = viewState == VIEW_STATE_ERROR;
            } else if (child == loadingView) {
                shown = viewState == VIEW_STATE_LOADING;
            } else {
                shown = viewState == VIEW_STATE_CONTENT;
            }
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
