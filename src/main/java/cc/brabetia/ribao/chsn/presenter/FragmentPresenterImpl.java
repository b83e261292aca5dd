/*
 * Makes a support fragment act as the presenter for an IView. onCreateView builds the view class
 * named by the type argument, binds the view to the fragment and returns the view's root.
 * created(Bundle) is deferred to onViewCreated, so it runs after the root is in place. The
 * fragment's pause, resume and both destroy callbacks are forwarded to the view.
 */
package cc.brabetia.ribao.chsn.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.brabetia.ribao.chsn.helper.GenericHelper;
import cc.brabetia.ribao.chsn.view.IView;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment as presenter: creates the view named by the type argument and returns its root, then
 * calls the view's created/bindEvent and the fragment's own created(Bundle).
 */
public class FragmentPresenterImpl<T extends IView> extends RxFragment implements IPresenter<T> {

    protected T mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // create runs before mView exists, so an override must not use the view.
        create(savedInstanceState);
        try {
            // Reflection needs an accessible no-argument constructor on the view class; a failure
            // is rethrown unchecked.
            mView = getViewClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IView error", e);
        }
        mView.bindPresenter(this);
        // The container is handed to the view's create; the returned root becomes the fragment's
        // view.
        View view = mView.create(inflater, container);
        mView.created();
        mView.bindEvent();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the root, so subclasses get a fully created,
        // event-bound view.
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
    public void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the teardown of the view hierarchy to the view; the fragment itself can outlive
        // it and call onCreateView again.
        mView.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this forward checks for null, so onDestroy does not throw when onCreateView never
        // ran.
        if (mView != null)
            mView.onDestroy();
    }
}
