/*
 * Lists the signed-in user's favorite messages and keeps that list current. created registers on
 * RxBus and builds a FavoriteAdapter, which loadFavorites fills from the server. When the stream
 * completes, the view switches to its empty or content state. Tapping an item opens the detail
 * screen. The add_favorite and delete_favorite events posted from that screen change the list
 * without a reload.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import org.bridalor.cityscape.adapter.FavoriteAdapter;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.views.FavoriteView;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoriteActivity extends SwipeBackActivityPresenterImpl<FavoriteView> implements View.OnClickListener, OnItemClickListener<Message> {
    /**
     * Replaced by a new instance on each retry. The event handlers always act on the current one.
     */
    private FavoriteAdapter adapter;

    @Override
    public void onItemClick(Message message) {
        // The 1 becomes the detail screen's type.
        IntentUtil.openDetail(this, message, 1);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        RxBus.get().register(this);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new FavoriteAdapter();
        adapter.setMessageOnItemClickListener(this);
        mView.fetchAdapter(adapter);
        loadFavorites();
    }

    private void loadFavorites() {
        // Expects a signed-in user, since uid and signkey are read straight from the stored user.
        User user = SPUtils.getCurrentUser(this);
        RestNet.listFavorite(user.getUid(), user.getSignkey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        // The empty or content choice is made on completion, after every emitted
                        // list has been added.
                        if (adapter.isEmpty()) {
                            mView.empty();
                        } else {
                            mView.restore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("listFavorite" + e.toString());
                        // Shows only the error layout. Its click goes through onClick, which
                        // retries the load.
                        mView.error();
                    }

                    @Override
                    public void onNext(List<Message> favorites) {
                        handleFavoriteList(favorites);
                    }

                    public void handleFavoriteList(List<Message> favorites) {
                        adapter.addAll(favorites);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.error_layout_msg:
                // Retry from the error layout: show loading, then request the list again into a
                // fresh adapter, so what an earlier load added is not shown twice.
                mView.loading();
                initAdapter();
                break;
            default:
                break;
        }
    }

    @Subscribe(tags = {@Tag("delete_favorite")})
    public void onDeleteFavoriteEvent(Message message) {
        LogUtil.d("onDeleteFavoriteEvent--->" + message.toString());
        // Removes the entry first and then checks emptiness, so deleting the last favorite shows
        // the empty state.
        adapter.removeMessage(message);
        if (adapter.isEmpty()) {
            mView.empty();
        }
    }

    @Subscribe(tags = {@Tag("add_favorite")})
    public void onAddFavoriteEvent(Message message) {
        // Always switches to the content state, since the list has at least one entry after the
        // add.
        adapter.addMessage(message);
        mView.restore();
    }
}
