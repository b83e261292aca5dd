/*
 * Lists subscription channels and their categories under a looping banner header. Users can
 * subscribe or unsubscribe a category, open a topic, or open a banner's article. Categories load
 * from the server when the activity is created, and banners load once that completes.
 * Pull-to-refresh merges server order states and counts into the stored categories, then redraws
 * from the database. The header stays attached only while banners loaded, and its auto-scroll
 * follows resume and pause. Order results come back over the RxBus on the "order" and "unorder"
 * tags and redraw one item.
 */
package org.bridalor.cityscape.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.bridalor.cityscape.R;
import org.bridalor.cityscape.adapter.ChannelAdapter;
import org.bridalor.cityscape.adapter.LoopViewPagerAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.bean.Banner;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.bean.CategoryInfo;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.bean.User;
import org.bridalor.cityscape.database.DBHelper;
import cc.brabetia.ribao.chsn.event.OrderEvent;
import org.bridalor.cityscape.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.utils.SPUtils;
import org.bridalor.cityscape.views.OrderView;
import cc.brabetia.ribao.chsn.wraper.OnItemClickListener;
import cc.brabetia.ribao.chsn.wraper.OnMultItemClickListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderActivity extends SwipeBackActivityPresenterImpl<OrderView>
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    OnItemClickListener<Banner>, OnMultItemClickListener<Category> {

  private ChannelAdapter channelAdapter;
  private LoopViewPagerAdapter bannerAdapter;
  private SmartRecyclerAdapter recyclerAdapter;

  /**
   * Kept as a field so the banner header can be attached again after a failed banner load removed
   * it.
   */
  private View headerView;

  @Override protected void onDestroy() {
    RxBus.get().unregister(this);
    super.onDestroy();
  }

  @Override public void created(Bundle savedInstance) {
    super.created(savedInstance);
    // Registering before the first load ensures order results posted on the bus reach this
    // activity.
    RxBus.get().register(this);
    mView.setOnRefreshListener(this);
    setupAdapters();
    loadCategories();
  }

  /**
   * SmartRecyclerAdapter wraps the channel adapter to add a header and a footer. The header holds
   * the banner pager and its indicator row. It is attached here before any banner exists, and
   * loadBanners removes it if the banners fail to load.
   */
  private void setupAdapters() {
    channelAdapter = new ChannelAdapter();
    channelAdapter.setLayoutManager(mView.getLayoutManager());
    channelAdapter.setItemClickListener(this);
    recyclerAdapter = new SmartRecyclerAdapter(channelAdapter);
    mView.fetchAdapter(recyclerAdapter);
    headerView =
        LayoutInflater.from(this).inflate(R.layout.activity_subscribe_view_pager, null);
    ViewPager viewPager =
        (ViewPager)headerView.findViewById(R.id.subscribe_viewPager);
    ViewGroup indicators =
        (ViewGroup)headerView.findViewById(R.id.subscribe_indicators);
    recyclerAdapter.setHeaderView(headerView);
    View footerView = LayoutInflater.from(this).inflate(R.layout.channel_footer, null);
    recyclerAdapter.setFooterView(footerView);

    bannerAdapter = new LoopViewPagerAdapter(Glide.with(this), viewPager, indicators);
    bannerAdapter.setBannerOnItemClickListener(this);
    viewPager.setAdapter(bannerAdapter);
    // The banner adapter also listens for page changes on its own pager.
    viewPager.addOnPageChangeListener(bannerAdapter);
  }

  /**
   * Banners are reloaded on refresh only when the header is missing, which happens after an
   * earlier banner load failed or came back empty.
   */
  @Override public void onRefresh() {
    discoverCategories();
    if (!recyclerAdapter.hasHeader()) {
      loadBanners();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Auto-scroll runs only while the header is attached; onPause stops it under the same check.
    if (recyclerAdapter.hasHeader()) {
      bannerAdapter.start();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (recyclerAdapter.hasHeader()) {
      bannerAdapter.stop();
    }
  }

  /**
   * Uses the channels stored in the database when there are any, then refreshes them and the
   * banners. An empty store falls back to the full network load.
   */
  private void loadLocalChannels() {
    List<Channel> channels = queryChannels();
    if (channels == null || channels.size() == 0) {
      loadCategories();
    } else {
      channelAdapter.addAll(channels);
      mView.restore();
      discoverCategories();
      loadBanners();
    }
  }

  /**
   * Shows the loading state and fetches categories for the current user and device. Completion
   * loads banners and restores the normal view; an error shows the error view, and a click on its
   * message calls this again.
   */
  private void loadCategories() {
    mView.showLoading();
    RestNet.getCategory(currentUid(), DeviceUtils.getUUID(this))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {
            LogUtil.d("getCategory onCompleted");
            loadBanners();
            mView.restore();
          }

          @Override public void onError(Throwable e) {
            LogUtil.d("getCategory error"+e.toString());
            mView.showError();
          }

          @Override public void onNext(Object o) {
            LogUtil.d("getCategory onNext"+((List<Channel>)o).size());
            onCategoriesLoaded((List<Channel>)o);
          }

          public void onCategoriesLoaded(List<Channel> channels) {
            channelAdapter.addAll(channels);
          }
        });
  }

  /**
   * The doOnNext step runs on the IO thread. It copies order state and counts from the server onto
   * categories already in the database and writes them back. The map step ignores the server list
   * and returns every channel from the database, so a null or empty response still redraws from
   * stored data. Both completion and error end the refresh indicator.
   */
  private void discoverCategories() {
    RestNet.discover(currentUid(), DeviceUtils.getUUID(this))
        .doOnNext(new Action1<List<CategoryInfo>>() {
          @Override public void call(List<CategoryInfo> categoryInfos) {
            if (categoryInfos == null || categoryInfos.size() == 0) {
              return;
            }
            List<Category> categories = new ArrayList<Category>();
            for (CategoryInfo info : categoryInfos) {
              String cid = info.getCid();
              Category category = DBHelper.getCategoryManager().query(cid);
              // A category that is not stored yet has no row to update here.
              if (category == null) continue;
              category.setIsorder(info.getIsorder());
              category.setOrders(info.getOrders());
              category.setArticles(info.getArticles());
              categories.add(category);
            }
            DBHelper.getCategoryManager().insertOrReplace(categories);
          }
        })
        .map(new Func1<List<CategoryInfo>, List<Channel>>() {
          @Override public List<Channel> call(List<CategoryInfo> categoryInfos) {
            return queryChannels();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {
            LogUtil.d("discover onCompleted");
            mView.refreshFinished();
          }

          @Override public void onError(Throwable e) {
            LogUtil.d("discover onError"+e.toString());
            mView.refreshFinished();
          }

          @Override public void onNext(Object o) {
            LogUtil.d("discover onNext"+((List<Channel>)o).size());
            addChannels((List<Channel>)o);
          }

          public void addChannels(List<Channel> channels) {
            channelAdapter.addAll(channels);
          }
        });
  }

  /**
   * An empty or null banner list is turned into an error, so onError detaches the header and stops
   * the scroll rather than showing an empty pager.
   */
  private void loadBanners() {
    RestNet.discoverBanner()
        .map(new Func1<List<Banner>, List<Banner>>() {
          @Override public List<Banner> call(List<Banner> banners) {
            if (banners == null || banners.size() == 0) {
              throw new RuntimeException("bannner size ==0");
            }
            return banners;
          }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            LogUtil.d("discoverBanner onError  " + e.toString());
            if (recyclerAdapter.hasHeader()) {
              recyclerAdapter.removeHeaderView();
              bannerAdapter.stop();
            }
          }

          @Override public void onNext(Object o) {
            LogUtil.d("discoverBanner onNext "+((List<Banner>)o).size());
            addBanners((List<Banner>)o);
          }

          public void addBanners(List<Banner> banners) {
            // Banners arriving after an earlier failure attach the header again and restart the
            // scroll before the items are added.
            if (!recyclerAdapter.hasHeader()) {
              recyclerAdapter.setHeaderView(headerView);
              bannerAdapter.start();
            }
            bannerAdapter.addAll(banners);
          }
        });
  }

  private String currentUid() {
    User user = SPUtils.getCurrentUser(this);
    // When no user is stored, the uid sent to the server is "0".
    return user != null ? user.getUid() : "0";
  }

  /**
   * Each channel from the database gets its categories filled in by a separate query on its
   * channel id.
   */
  @NonNull private List<Channel> queryChannels() {
    List<Channel> channels = DBHelper.getChannelManager().queryAll();
    for (Channel channel : channels) {
      channel.setCategories(DBHelper.getCategoryManager().selectByChannelId(channel.getId()));
    }
    return channels;
  }

  @Override public void onClick(View v) {
    if (!FastClickUtil.isFastClick()) {
      switch (v.getId()) {
        case R.id.iv_title_arrow://返回按钮
          finish();
          break;
        case R.id.error_layout_msg://加载失败view
          loadCategories();
          break;
      }
    }
  }

  @Subscribe(
      tags = {
          @Tag("order"), @Tag("unorder")
      }
  )
  public void orderEvent(OrderEvent event) {
    channelAdapter.notifyItem(event.getPosition(),
        recyclerAdapter.hasHeader(), event.getCategory());
    if (!event.isSuccess()) {
      showOrderError();
    }
  }

  @Override public void onItemClick(Banner banner) {
    IntentUtil.openDetail(this, toMessage(banner), 1);
  }

  @Override public void onItemClick(View v, int position, Category data) {
    switch (v.getId()) {
      case R.id.rl_topic:
        openTopic(data.getCid());
        break;
      case R.id.fl_topic_order:
        // isorder 0 sends a subscribe request, and any other value sends an unsubscribe. The
        // result comes back through orderEvent instead of a callback here.
        if (data.getIsorder() == 0) {
          RestNet.order(this, position, data, DeviceUtils.getUUID(this), currentUid());
        } else {
          RestNet.unorder(this, position, data, DeviceUtils.getUUID(this), currentUid());
        }
        break;
    }
  }

  private void showOrderError() {
    DialogUtils.showHintDialog(this, false, "操作失败,网络异常");
  }

  /**
   * Returns null for a null banner. Otherwise it maps svalue to the summary, desc to the
   * description, and firstimg to the images.
   */
  private Message toMessage(Banner banner) {
    Message message = null;
    if (banner == null) {
      message = null;
    } else {
      message = new Message();
      message.setMsgid(banner.getMsgid());
      message.setChannelid(banner.getChannelid());
      message.setTitle(banner.getTitle());
      message.setSummary(banner.getSvalue());
      message.setDescription(banner.getDesc());
      message.setImages(banner.getFirstimg());

    }
    return message;
  }

  /**
   * The topic screen receives the category id under the "cid" extra.
   */
  private void openTopic(String cid) {
    Intent intent = new Intent(this, TopicActivity.class);
    intent.putExtra("cid", cid);
    startActivity(intent);
  }
}
