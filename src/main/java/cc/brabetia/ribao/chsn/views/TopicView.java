/*
 * Builds the category page and gives its presenter calls to fill and drive it. created puts a
 * linear layout manager on the list and makes the scrollable layout ask the list whether it can
 * still scroll. It also starts the page in the loading state. Then fetchAdapter wraps the message
 * adapter with the footer, and fetchHead fills the head. The footer and layout-manager queries let
 * the presenter decide when to load more and show how a load ended.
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
import cc.brabetia.ribao.chsn.adapter.MessageAdapter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.bean.Category;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.DiscoverFooter;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import org.bridalor.cityscape.utils.StringUtils;

import com.bumptech.glide.Glide;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * One category's page: its head (picture, name, counts and subscribe button) scrolls away above
 * its message list, which loads more at the bottom; a bottom button subscribes while the category
 * is not subscribed.
 */
public class TopicView extends ViewImpl {
    @BindView(R.id.topic_root)
    MultiStateView mTopicRoot;
    @BindView(R.id.topic_scrollable)
    ScrollableLayout mTopicScrollable;
    @BindView(R.id.iv_topic_head_img)
    ImageView mIvTopicHeadImg;
    @BindView(R.id.tv_topic_head_name)
    TextView mTvTopicHeadName;
    @BindView(R.id.tv_topic_head_text)
    TextView mTvTopicHeadText;
    @BindView(R.id.tv_topic_head_order)
    TextView mTvTopicHeadOrder;
    @BindView(R.id.topic_recycler_view)
    RecyclerView mTopicRecyclerView;
    @BindView(R.id.topic_fab_back)
    View mTopicFabBack;
    @BindView(R.id.iv_topic_footer_order)
    View mIvTopicFooterOrder;

    /**
     * Made in created, so the null checks below cover calls that come before it.
     */
    private DiscoverFooter footer;
    /**
     * The same manager the list uses, kept so the position queries need no cast.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void created() {
        layoutManager = new LinearLayoutManager(getContext());
        mTopicRecyclerView.setLayoutManager(layoutManager);
        mTopicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        footer = new DiscoverFooter(getContext());
        mTopicScrollable.setDraggableView(mTvTopicHeadName);
        // The scrollable layout learns from the list whether it has content left to scroll in the
        // given direction.
        mTopicScrollable.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return mTopicRecyclerView.canScrollVertically(direction);
            }
        });
        // When the layout reports a fling going past it, the list is smoothly scrolled by the
        // reported y pixels.
        mTopicScrollable.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                mTopicRecyclerView.smoothScrollBy(0, y);
            }
        });
        // Content stays hidden until the presenter calls restore; error shows the error view
        // instead.
        mTopicRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void bindEvent() {
        // The error state's message view is fetched from mTopicRoot, so this needs the bindings in
        // place; all four views send their clicks to the presenter.
        super.bindEvent();
        // view state 1: error
        EventHelper.click(mPresenter, mTopicFabBack, mTvTopicHeadOrder, mIvTopicFooterOrder,
                mTopicRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    /**
     * Needs created to have run, since it uses the footer made there; calling it again adds
     * another scroll listener next to the first one.
     */
    public void fetchAdapter(MessageAdapter adapter, RecyclerView.OnScrollListener listener) {
        SmartRecyclerAdapter smartAdapter = new SmartRecyclerAdapter(adapter);
        smartAdapter.setFooterView(footer);
        mTopicRecyclerView.setAdapter(smartAdapter);
        mTopicRecyclerView.addOnScrollListener(listener);
    }

    public void fetchHead(Category category) {
        mTvTopicHeadName.setText(category.getName());
        // The article and order counts are joined into one line by StringUtils.
        mTvTopicHeadText.setText(StringUtils.formatOrderNumAndArticleNum(category.getArticles(), category.getOrders()));
        // The placeholder shows while the picture loads and the error drawable shows if loading
        // fails; dontAnimate drops Glide's cross-fade, so the picture replaces the placeholder at
        // once.
        Glide.with(getContext())
                .load(category.getPic())
                .placeholder(R.drawable.icon_topic_placeholder)
                .error(R.drawable.icon_topic_load_error)
                .centerCrop()
                .dontAnimate()
                .into(mIvTopicHeadImg);
        switchState(category.getIsorder());
    }

    /**
     * 1 is subscribed: the head button says so and the bottom button goes away.
     */
    public void switchState(int isOrder) {
        // Any value other than 1, such as 0, counts as not subscribed.
        boolean ordered = isOrder == 1;
        mTvTopicHeadOrder.setText(ordered ? R.string.ordered : R.string.order);
        // For example, isOrder 1 gives the ordered text, a disabled head button and a gone bottom
        // button; 0 gives the order text, an enabled button and a visible bottom button.
        mTvTopicHeadOrder.setEnabled(!ordered);
        mIvTopicFooterOrder.setVisibility(ordered ? View.GONE : View.VISIBLE);
    }

    /**
     * These three only switch mTopicRoot, and setViewState ignores the state already shown, so
     * repeating a call changes nothing.
     */
    public void loading() {
        mTopicRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void error() {
        mTopicRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void restore() {
        mTopicRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    /**
     * Both footer queries return 0 before created has run; the measured height also stays 0 until
     * the footer has been measured.
     */
    public int getFooterHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    /**
     * The bottom edge is given in the coordinates of the footer's parent.
     */
    public int getFooterBottom() {
        return footer == null ? 0 : footer.getBottom();
    }

    /**
     * Both position queries return RecyclerView.NO_POSITION (-1) when no item qualifies.
     */
    public int findLastCompletelyVisibleItemPosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Does nothing before created has made the footer.
     */
    public void footerLoading() {
        if (footer != null) {
            footer.onUILoadingBegin();
        }
    }

    /**
     * The footer is reset; only when the load failed is the list scrolled by hide pixels.
     */
    public void footerLoadingFinish(boolean isLoadSuccess, int hide) {
        if (footer != null) {
            footer.onUIReset();
        }
        // After a failed load the list is scrolled by hide pixels as given, so the sign of hide
        // sets the direction; after a success it stays where it is.
        if (!isLoadSuccess) mTopicRecyclerView.smoothScrollBy(0, hide);
    }
}
