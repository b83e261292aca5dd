/*
 * Shows the favorites list inside a MultiStateView whose state the presenter sets through restore,
 * empty, error and loading. restore and empty both select the content state and differ only in the
 * hint over the list: empty shows it and restore hides it. So restore has to follow an earlier
 * empty once items arrive. Clicks on the back arrow and on the error state's message go to the
 * presenter, which also supplies the list adapter through fetchAdapter.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import org.bridalor.cityscape.adapter.FavoriteAdapter;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

/**
 * Favorites list inside a MultiStateView: content, error (tap to retry) and loading; the empty
 * state is the content with a hint over the empty list.
 */
public class FavoriteView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView mTvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView mIvTitleArrow;
    @BindView(R.id.favorite_list) RecyclerView mFavoriteList;
    @BindView(R.id.favorite_root) MultiStateView mFavoriteRoot;
    @BindView(R.id.tv_favorite_empty) TextView mTvFavoriteEmpty;

    @Override public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override public void created() {
        mTvTitleName.setText(R.string.profile_favorite);
        // The default LinearLayoutManager lays items out vertically; it is set here, before any
        // adapter arrives.
        mFavoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFavoriteList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override public void bindEvent() {
        super.bindEvent();
        // The retry target is searched in the error-state view that MultiStateView returns, not in
        // the root.
        EventHelper.click(mPresenter, mIvTitleArrow,
                mFavoriteRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    public void fetchAdapter(FavoriteAdapter adapter) {
        mFavoriteList.setAdapter(adapter);
    }

    public void restore() {
        mTvFavoriteEmpty.setVisibility(View.GONE);
        // Switching back to content covers the case where error or loading was showing.
        mFavoriteRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void error() {
        mFavoriteRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void empty() {
        mTvFavoriteEmpty.setVisibility(View.VISIBLE);
        mFavoriteRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void loading() {
        mFavoriteRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }
}
