/*
 * Shows the user's subscribable channels and categories in a recycler list, with a looping banner
 * pager as the list header and a fixed footer. On creation it registers with RxBus, builds the
 * adapters and loads the category list from the network. Pull-to-refresh re-fetches order state,
 * writes it into the local database and reloads channels from there. The banner header is attached
 * only while banner data exists; it is removed on a banner failure and re-added by a later
 * successful load. Order and unorder taps go through RestNet, and results arrive as RxBus events
 * that update the tapped row.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.ChannelAdapter;
import cc.brabetia.ribao.chsn.adapter.LoopViewPagerAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.CategoryInfo;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import cc.brabetia.ribao.chsn.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.utils.SPUtils;
import cc.brabetia.ribao.chsn.views.OrderView;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;
import cc.brabetia.ribao.chsn.wraper.OnMultItemClickListener;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderActivity extends SwipeBackActivityPresenterImpl<OrderView>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        OnItemClickListener<Banner>, OnMultItemClickListener<Category> {

    /**
     * Holds the channel items and is wrapped by recyclerAdapter, which adds the header and footer
     * around it.
     */
    private ChannelAdapter channelAdapter;
    /**
     * Drives the looping banner pager and its indicator dots; its start and stop calls follow
     * whether the header is attached.
     */
    private LoopViewPagerAdapter bannerAdapter;
    private SmartRecyclerAdapter recyclerAdapter;
    /**
     * Kept as a field so loadBanners can re-attach the same header after a failed banner load has
     * removed it.
     */
    private View headerView;

    @Override
    protected void onDestroy() {
        // Unregistering before super stops orderEvent from being delivered to an activity that is
        // being torn down.
        RxBus.get().unregister(this);
        super.onDestroy();

    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Registration is what lets orderEvent receive the "order" and "unorder" events.
        RxBus.get().register(this);
        mView.setOnRefreshListener(this);

        // Views must exist before loadCategories, because its callbacks write into channelAdapter
        // and mView.
        setupViews();
        loadCategories();
    }


    /**
     * Wires channel adapter, header and footer into the list, and connects the banner adapter to
     * the pager and indicator group inside the header.
     */
    private void setupViews() {

        channelAdapter = new ChannelAdapter();
        channelAdapter.setLayoutManager(mView.getLayoutManager());
        channelAdapter.setItemClickListener(this);
        recyclerAdapter = new SmartRecyclerAdapter(channelAdapter);
        mView.fetchAdapter(recyclerAdapter);

        //添加Header
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.activity_subscribe_view_pager, null);
        ViewPager pager = (ViewPager) headerView.findViewById(R.id.subscribe_viewPager);
        ViewGroup group = (ViewGroup) headerView.findViewById(R.id.subscribe_indicators);
        // The header is attached before any banner has loaded, so the pager shows up first and is
        // removed only if the banner load fails.
        recyclerAdapter.setHeaderView(headerView);

        //添加Footer
        View view = LayoutInflater.from(this).inflate(R.layout.channel_footer, null);
        recyclerAdapter.setFooterView(view);

        bannerAdapter = new LoopViewPagerAdapter(Glide.with(this), pager, group);
        bannerAdapter.setBannerOnItemClickListener(this);
        pager.setAdapter(bannerAdapter);
        // The banner adapter is also the page-change listener, so it sees every page switch,
        // including manual swipes.
        pager.addOnPageChangeListener(bannerAdapter);
    }

    @Override
    public void onRefresh() {
        // Banners are re-requested only when the header is gone, which happens after an earlier
        // banner load failed; otherwise the current banners stay.
        discoverCategories();
        if (!recyclerAdapter.hasHeader())
            loadBanners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The banner pager only cycles while the header is attached, and is paused in onPause to
        // match.
        if (recyclerAdapter.hasHeader()) {
            bannerAdapter.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerAdapter.hasHeader()) {
            bannerAdapter.stop();
        }
    }

    /**
     * With nothing cached it falls back to the full network load; otherwise it shows the cached
     * channels at once and then refreshes order state and banners in the background.
     */
    private void loadCachedChannels() {

        List<Channel> channels = loadChannelsFromDb();
        if (channels == null || channels.size() == 0) {
            loadCategories();
            return;
        } else {
            channelAdapter.addAll(channels);
            mView.restore();
            discoverCategories();
            loadBanners();
        }
    }


    /**
     * The loading view is shown first; onError switches to the error view, whose tap on
     * error_layout_msg calls this method again. The subscription is dropped when the activity is
     * destroyed.
     */
    private void loadCategories() {
        mView.showLoading();
        RestNet.getCategory(currentUserId(), DeviceUtils.getUUID(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("getCategory onCompleted");
                        // Banners are requested only after the category list has completed, so the
                        // header is filled after the list exists.
                        loadBanners();
                        mView.restore();

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("getCategory error" + e.toString());
                        mView.showError();
                    }

                    @Override
                    public void onNext(Object o) {
                        List<Channel> channels = (List<Channel>) o;
                        LogUtil.d("getCategory onNext" + channels.size());
                        addChannels(channels);
                    }

                    private void addChannels(List<Channel> channels) {
                        channelAdapter.addAll(channels);
                    }
                });
    }


    /**
     * The doOnNext step runs on the io thread, before map, so the database already holds the new
     * order flags, order counts and article counts when map reads the channels back. The server
     * list only updates rows; it is not shown directly.
     */
    private void discoverCategories() {
        RestNet.discover(currentUserId(), DeviceUtils.getUUID(this))
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        List<CategoryInfo> categories = (List<CategoryInfo>) o;
                        saveCategories(categories);
                    }

                    private void saveCategories(List<CategoryInfo> categories) {

                        // An empty or null server list writes nothing, but map still reloads and
                        // shows whatever the database holds.
                        if (categories == null || categories.size() == 0) {
                            return;
                        }

                        List<Category> newCategories = new ArrayList<>();
                        for (CategoryInfo category : categories) {
                            String cid = category.getCid();
                            Category dbCategory = DBHelper.getCategoryManager().query(cid);
                            // A category that is not stored yet has no row to update here.
                            if (dbCategory == null) continue;
                            dbCategory.setIsorder(category.getIsorder());
                            dbCategory.setOrders(category.getOrders());
                            dbCategory.setArticles(category.getArticles());
                            newCategories.add(dbCategory);
                        }
                        // All updated rows are written in one batch after the loop instead of one
                        // write per category.
                        DBHelper.getCategoryManager().insertOrReplace(newCategories);
                    }
                })
                .map(new Func1() {

                    @Override
                    public Object call(Object o) {
                        List<CategoryInfo> categories = (List<CategoryInfo>) o;
                        return loadChannels(categories);
                    }

                    private List<Channel> loadChannels(List<CategoryInfo> categories) {

                        // The categories argument is ignored; the result always comes from the
                        // database just updated.
                        return loadChannelsFromDb();

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("discover onCompleted");
                        // refreshFinished is called on both completion and error, so the refresh
                        // spinner always stops.
                        mView.refreshFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("discover onError" + e.toString());
                        mView.refreshFinished();
                    }

                    @Override
                    public void onNext(Object o) {
                        List<Channel> channels = (List<Channel>) o;
                        LogUtil.d("discover onNext" + channels.size());
                        addChannels(channels);
                    }

                    private void addChannels(List<Channel> channels) {
                        channelAdapter.addAll(channels);
                    }
                });
    }

    private void loadBanners() {
        RestNet.discoverBanner()
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        List<Banner> bannerList = (List<Banner>) o;
                        return validateBanners(bannerList);

                    }

                    // A null or empty list becomes an error so that onError removes the banner
                    // header, rather than leaving an empty pager in the list.
                    private List<Banner> validateBanners(List<Banner> bannerList) {
                        if (bannerList != null && bannerList.size() != 0) {
                            return bannerList;
                        }
                        throw new RuntimeException("bannner size ==0");
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("discoverBanner onError  " + e.toString());
                        // The check keeps a second failure from removing a header that is already
                        // gone or stopping the pager twice.
                        if (recyclerAdapter.hasHeader()) {
                            recyclerAdapter.removeHeaderView();
                            bannerAdapter.stop();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        List<Banner> banners = (List<Banner>) o;
                        LogUtil.d("discoverBanner onNext " + banners.size());
                        showBanners(banners);
                    }

                    private void showBanners(List<Banner> banners) {
                        // After a failure had removed the header, the saved headerView is put back
                        // and cycling restarts before the new banners are added.
                        if (!recyclerAdapter.hasHeader()) {
                            recyclerAdapter.setHeaderView(headerView);
                            bannerAdapter.start();
                        }
                        bannerAdapter.addAll(banners);
                    }
                });
    }

    private String currentUserId() {
        User user = SPUtils.getCurrentUser(this);
        // With no saved user, "0" is sent as the user id, so requests are still made for a
        // signed-out device.
        return user != null ? user.getUid() : "0";
    }

    @NonNull
    private List<Channel> loadChannelsFromDb() {
        List<Channel> channels = DBHelper.getChannelManager().queryAll();
        for (Channel channel : channels) {
            List<Category> categories = DBHelper.getCategoryManager()
                    .selectByChannelId(channel.getId());
            channel.setCategories(categories);
        }
        return channels;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped before any action runs.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            // This is the error view shown by loadCategories; tapping it repeats the whole load.
            case R.id.error_layout_msg:
                loadCategories();
                break;

        }
    }


    @Subscribe(tags = {
            @Tag(value = "order"),
            @Tag(value = "unorder")
    })
    public void orderEvent(OrderEvent event) {
        // The row is updated even when the request failed, and the error dialog is shown on top of
        // it.
        channelAdapter.notifyItem(event.getPosition(),
                recyclerAdapter.hasHeader(), event.getCategory());
        if (!event.isSuccess())
            showOrderError();
    }


    @Override
    public void onItemClick(Banner data) {
        // The banner is turned into a Message so the detail screen can be opened from banner data.
        IntentUtil.openDetail(this, toMessage(data), 1);
    }


    @Override
    public void onItemClick(View v, int position, Category category) {
        switch (v.getId()) {
            case R.id.rl_topic:
                openTopic(category.getCid());
                break;

            case R.id.fl_topic_order:
                // An isorder value of 0 sends an order request; any other value sends an unorder
                // request. The position and category go along with the request.
                if (category.getIsorder() == 0) {
                    RestNet.order(this, position, category, DeviceUtils.getUUID(this), currentUserId());
                } else
                    RestNet.unorder(this, position, category, DeviceUtils.getUUID(this), currentUserId());
                break;

        }
    }

    private void showOrderError() {
        DialogUtils.showHintDialog(this, false, "操作失败,网络异常");
    }

    private Message toMessage(Banner banner) {
        // A null banner gives a null Message. Note the field mapping: svalue becomes the summary,
        // desc the description and firstimg the images.
        if (banner == null) return null;
        Message message = new Message();
        message.setMsgid(banner.getMsgid());
        message.setChannelid(banner.getChannelid());
        message.setTitle(banner.getTitle());
        message.setSummary(banner.getSvalue());
        message.setDescription(banner.getDesc());
        message.setImages(banner.getFirstimg());
        return message;
    }

    private void openTopic(String cid) {
        Intent intent = new Intent(this, TopicActivity.class);
        // The topic screen reads the category id from the "cid" extra.
        intent.putExtra("cid", cid);
        startActivity(intent);
    }


}
