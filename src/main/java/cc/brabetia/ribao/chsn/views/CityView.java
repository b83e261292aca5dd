/*
 * Builds the city picker. It is a RecyclerView list with a header for location and hot cities, a
 * text footer and an A–Z side index. A MultiStateView around it shows loading, error or content.
 * created prepares the sidebar, header and list manager. The presenter then supplies adapters
 * through fetchAdapter, a section touch listener and the located city. Clicks on the title, arrow,
 * location row and error message all go to the presenter. Section jumps come back through
 * scrollTo, which offsets by one for the header.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.CityAdapter;
import org.bridalor.cityscape.adapter.HotAdpter;
import cc.brabetia.ribao.chsn.adapter.SmartRecyclerAdapter;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.MultiStateView;

import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

public class CityView extends ViewImpl {
    @BindView(R.id.tv_title_name) TextView mTvTitleName;
    @BindView(R.id.iv_title_arrow) ImageView mIvTitleArrow;
    @BindView(R.id.city_list) RecyclerView mCityList;
    @BindView(R.id.section_sidebar) EasyRecyclerViewSidebar mSectionSidebar;
    @BindView(R.id.section_floating_tv) TextView mSectionFloatingTv;
    @BindView(R.id.city_root) MultiStateView mCityRoot;

    /**
     * These header views are inflated by hand in setupHotHeader rather than bound, so they are
     * null until created has run.
     */
    private RecyclerView hotRecycler;
    private TextView locationText, locationStatus;
    private View hotHeaderView;
    private LinearLayoutManager cityLayoutManager;
    private View locationLayout;

    @Override public int getLayoutId() {
        return R.layout.activity_city;
    }

    /**
     * locationLayout is assigned in setupHotHeader, so this relies on created having run before
     * bindEvent.
     */
    @Override public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter,
                mIvTitleArrow,
                mTvTitleName,
                locationLayout,
                mCityRoot.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.error_layout_msg));
    }

    /**
     * The header must be built here because fetchAdapter later attaches hotHeaderView and sets an
     * adapter on hotRecycler.
     */
    @Override public void created() {
        mTvTitleName.setText("城市选择");
        setupSidebar();
        setupHotHeader();
        setupCityList();
    }

    private void setupHotHeader() {
        // The header is inflated with a null parent, so its layout's own root params are dropped.
        // These full-width, wrap-height params replace them.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        hotHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_hot, null);
        locationLayout = hotHeaderView.findViewById(R.id.ll_location);
        hotRecycler = (RecyclerView) hotHeaderView.findViewById(R.id.hot_recycler);
        // The hot cities are laid out as a grid of four per row, so eight cities take two rows.
        hotRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        hotRecycler.setHasFixedSize(true);

        locationText = (TextView) hotHeaderView.findViewById(R.id.tv_location);
        locationStatus = (TextView) hotHeaderView.findViewById(R.id.tv_location_start);
        hotHeaderView.setLayoutParams(params);
    }

    private void setupSidebar() {
        // The index always has the 26 Latin letters, whether or not any city falls under a letter.
        String[] letters =
                new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
                        "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
        List<EasySection> sectionList = new ArrayList<>();
        for (String letter : letters) {
            sectionList.add(new EasySection(letter));
        }
        mSectionSidebar.setSections(sectionList);
        // While a letter is touched, the sidebar uses this TextView as its floating indicator.
        mSectionSidebar.setFloatView(mSectionFloatingTv);
    }

    private void setupCityList() {
        cityLayoutManager = new LinearLayoutManager(getContext());
        mCityList.setLayoutManager(cityLayoutManager);
        mCityList.setItemAnimator(new DefaultItemAnimator());
    }

    public void fetchTouchListener(EasyRecyclerViewSidebar.OnTouchSectionListener onTouchSectionListener) {
        mSectionSidebar.setOnTouchSectionListener(onTouchSectionListener);
    }

    /**
     * Wraps the city adapter in SmartRecyclerAdapter so the hot header comes before the cities and
     * a note footer follows them. It needs created to have run first.
     */
    public void fetchAdapter(CityAdapter adapter, HotAdpter hotAdapter) {
        hotRecycler.setAdapter(hotAdapter);
        SmartRecyclerAdapter smartAdapter = new SmartRecyclerAdapter(adapter);
        smartAdapter.setHeaderView(hotHeaderView);
        TextView footerView = new TextView(getContext());
        // Integer layout sizes are pixels, so the footer is 100 px tall regardless of screen
        // density.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("我们正在努力为更多城市提供服务");
        footerView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTopicUnSelect));
        // setTextSize with one argument is in scaled pixels, so this is 12sp.
        footerView.setTextSize(12);
        smartAdapter.setFooterView(footerView);
        mCityList.setAdapter(smartAdapter);
    }

    public void showLoading() {
        mCityRoot.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError() {
        mCityRoot.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    /**
     * True only while the content state is shown. Loading and error both return false.
     */
    public boolean isRestore() {
        return mCityRoot.getViewState() == MultiStateView.VIEW_STATE_CONTENT;
    }

    public void restore() {
        mCityRoot.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    public void scrollTo(int sectionPostion) {
        LogUtil.d("scrollTo" + sectionPostion);
        // The header takes adapter position 0, so each section index moves up by one. Section 2
        // scrolls to position 3, placed at the top with no offset.
        cityLayoutManager.scrollToPositionWithOffset(sectionPostion + 1, 0);
    }

    /**
     * A null city hides the city name and shows a failure status. Otherwise it shows the name with
     * a GPS status.
     */
    public void fetchLocation(City location) {
        if (location == null) {
            locationText.setVisibility(View.GONE);
            locationStatus.setText("定位失败");
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(location.getCityname());
            locationStatus.setText("GPS定位");
        }
    }
}
