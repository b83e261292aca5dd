/*
 * Gives SwipeBackActivity the same view wiring that ActivityPresenterImpl gives a plain activity.
 * The view class comes from the subclass's type argument through GenericHelper and is built by
 * reflection. onResume, onPause and onDestroy are forwarded to the view after the activity's own
 * handling. The create(Bundle) hook runs before the view exists and created(Bundle) runs after.
 */
package cc.brabetia.ribao.chsn.presenter;

import android.os.Bundle;

import cc.brabetia.ribao.chsn.helper.GenericHelper;
import cc.brabetia.ribao.chsn.ui.base.swipeback.SwipeBackActivity;
import cc.brabetia.ribao.chsn.view.IView;

/**
 * The presenter base of ActivityPresenterImpl on a swipe-back activity: the view named by the
 * type argument becomes the content, then the view's created/bindEvent and the activity's own
 * created(Bundle) run.
 */
public class SwipeBackActivityPresenterImpl<T extends IView> extends SwipeBackActivity implements IPresenter<T> {

    protected T mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create runs before mView is assigned, so an override must not use the view.
        create(savedInstanceState);
        try {
            // newInstance needs an accessible no-argument constructor; a failure is rethrown
            // unchecked and ends onCreate.
            mView = getViewClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IView error", e);
        }
        mView.bindPresenter(this);
        // Inflated with a null parent; setContentView attaches the root to the activity.
        setContentView(mView.create(getLayoutInflater(), null));
        mView.created();
        mView.bindEvent();
        created(savedInstanceState);
    }

    @Override
    public void create(Bundle savedInstanceState) {

    }

    @Override
    public void created(Bundle savedInstanceState) {

    }

    @Override
    public Class<T> getViewClass() {
        return GenericHelper.getViewClass(getClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mView is assigned only in onCreate, and these forwards call it without a null check.
        mView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestroy();
    }
}
