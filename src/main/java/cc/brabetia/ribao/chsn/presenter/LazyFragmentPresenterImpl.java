package cc.brabetia.ribao.chsn.presenter;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.view.IView;

/**
 * Fragment presenter that loads its data lazily: initData runs once the view is created and the
 * fragment has been made visible to the user (a pager's current page); a fragment added directly
 * gets its data when its owner calls initData.
 */
public class LazyFragmentPresenterImpl<T extends IView> extends FragmentPresenterImpl<T> {

    private boolean isPrepared;
    private boolean isVisibleToUser;
    private boolean isLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && isVisibleToUser && !isLoaded) {
            isLoaded = true;
            initData();
        }
    }

    /**
     * Loads the fragment's data; subclasses override it.
     */
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        isLoaded = false;
        super.onDestroyView();
    }
}
