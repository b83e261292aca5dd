/*
 * Gives a PreferenceActivity swipe-to-go-back behaviour through a SwipeBackActivityHelper that is
 * created and started in onCreate and notified again in onPostCreate, with view lookups the window
 * misses falling back to the helper.
 */
package cc.brabetia.ribao.chsn.ui.base.swipeback;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import cc.brabetia.ribao.chsn.widgets.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackActivityHelper(this);
        helper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && helper != null)
            return helper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Depends on helper from onCreate, so calling this or the two methods below before
        // onCreate throws NullPointerException.
        return helper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Starts the layout's finishing animation directly, with no window conversion before it.
        getSwipeBackLayout().scrollToFinishActivity();

    }
}
