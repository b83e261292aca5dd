/*
 * Makes an activity act as the presenter for an IView. The view class comes from the subclass's
 * type argument through GenericHelper and is built by reflection. onResume, onPause and onDestroy
 * are forwarded to the view after the activity's own handling. Subclasses hook in before the view
 * exists through create(Bundle) and after it is wired through created(Bundle).
 */
package cc.brabetia.ribao.chsn.presenter;

import android.os.Bundle;

import cc.brabetia.ribao.chsn.helper.GenericHelper;
import cc.brabetia.ribao.chsn.view.IView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Activity as presenter: creates the view named by the type argument, sets its root as content,
 * binds it, then calls the view's created/bindEvent and the activity's own created(Bundle).
 */
public class ActivityPresenterImpl<T extends IView> extends RxAppCompatActivity implements IPresenter<T> {

    protected T mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create runs before mView is assigned, so an override must not use the view.
        create(savedInstanceState);
        try {
            // newInstance needs an accessible no-argument constructor on the view class; if it
            // fails, the error is rethrown unchecked and onCreate stops.
            mView = getViewClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IView error", e);
        }
        mView.bindPresenter(this);
        // The layout is inflated with a null parent because no container exists before
        // setContentView.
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
