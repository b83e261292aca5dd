/*
 * Base MVP view. create() inflates the layout named by getLayoutId() and binds the @BindView
 * fields of the concrete subclass against that root. findViewById, getRootView and getContext all
 * read mRootView, so create must run before any of them. The presenter arrives through
 * bindPresenter and is kept for subclasses to route clicks to. created, bindEvent and the
 * lifecycle hooks do nothing here and are for subclasses to override.
 */
package cc.brabetia.ribao.chsn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cc.brabetia.ribao.chsn.presenter.IPresenter;

/**
 * MVP-view基础实现: inflates getLayoutId() and binds the fields through the view's generated
 * ButterKnife binder; the lifecycle hooks do nothing unless a view overrides them.
 */
public abstract class ViewImpl implements IView {

    protected View mRootView;
    protected IPresenter mPresenter;

    @Override
    public View create(LayoutInflater inflater, ViewGroup root) {
        // With attachToRoot false, root only supplies layout parameters; the caller adds the
        // returned view where it belongs.
        mRootView = inflater.inflate(getLayoutId(), root, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void created() {

    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void bindPresenter(IPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Context getContext() {
        return mRootView.getContext();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }
}
