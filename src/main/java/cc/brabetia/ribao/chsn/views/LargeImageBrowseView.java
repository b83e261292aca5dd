/*
 * Full-screen pager for browsing images, with back and save buttons whose clicks go to the
 * presenter and a text indicator of the current position. fetchData sets up the pager and the
 * first indicator text. Later text arrives through updateIndex.
 */
package cc.brabetia.ribao.chsn.views;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.ImagePagerAdapter;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class LargeImageBrowseView extends ViewImpl {

    @BindView(R.id.indicator)
    TextView indicator;
    @BindView(R.id.img_right_save)
    ImageView imgRightSave;
    @BindView(R.id.large_image_browse_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.img_left_arrow)
    ImageView imgLeftArrow;
    @BindView(R.id.root)
    LinearLayout root;

    @Override
    public int getLayoutId() {
        return R.layout.activity_large_image_browse;
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
        EventHelper.click(mPresenter,imgLeftArrow,imgRightSave);
    }

    @Override
    public void created() {

    }

    public void fetchData(ImagePagerAdapter adapter,int index,ViewPager.OnPageChangeListener listener){
        // The listener is added before setCurrentItem, so it may also hear about the jump to
        // index.
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(index);
        // The indicator is 1-based: index 2 in a 5-page adapter formats the string with 3 and 5.
        String format = getContext().getString(R.string.large_image_browse_viewpager_indicator, index + 1, mViewPager.getAdapter().getCount());
        indicator.setText(format);
    }
    public void updateIndex(CharSequence sequence) {
        indicator.setText(sequence);
    }
}
