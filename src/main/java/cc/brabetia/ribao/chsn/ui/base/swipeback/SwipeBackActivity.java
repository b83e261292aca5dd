/*
 * Adds swipe-to-go-back to an RxLifecycle AppCompat activity by handing the work to a
 * SwipeBackActivityHelper. The helper is created and told onActivityCreate inside onCreate, and
 * gets onPostCreate after the superclass's call. It supplies the SwipeBackLayout that gesture
 * toggling and the animated finish both run through.
 */
package cc.brabetia.ribao.chsn.ui.base.swipeback;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.utils.SwipeBackUtils;
import cc.brabetia.ribao.chsn.widgets.SwipeBackLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SwipeBackActivity extends RxAppCompatActivity implements SwipeBackActivityBase {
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
        // helper is null until onCreate gets past super.onCreate, so earlier lookups return only
        // the window's result; later misses are retried against the helper's views.
        if (v == null && helper != null)
            return helper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();

    }
}
