/*
 * Shows one day's entry as a card: fetchData fills the date, title and source labels from a
 * BlogDay and starts a Glide image load, and bindEvent sends card clicks to the presenter.
 * LargeItemView_ViewBinding sets the view fields and its unbind nulls them, so fetchData works
 * only while the view is bound.
 */
package org.bridalor.cityscape.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;

public class LargeItemView extends ViewImpl {
    @BindView(R.id.stack_view_item_iv_pic)
    ImageView mStackViewItemIvPic;
    @BindView(R.id.stack_view_item_tv_day)
    TextView mStackViewItemTvDay;
    @BindView(R.id.stack_view_item_tv_years_month)
    TextView mStackViewItemTvYearsMonth;
    @BindView(R.id.stack_view_item_tv_title)
    TextView mStackViewItemTvTitle;
    @BindView(R.id.stack_view_item_tv_channel)
    TextView mStackViewItemTvChannel;
    @BindView(R.id.card_root)
    RelativeLayout mCardRoot;

    @Override
    public int getLayoutId() {
        return R.layout.item_stack;
    }

    @Override
    public void created() {

    }

    @Override
    public void bindEvent() {
        EventHelper.click(mPresenter, mCardRoot);
    }

    @Override
    public void onDestroyView() {
        // unbind() of LargeItemView_ViewBinding sets mCardRoot to null, so this check keeps
        // teardown from throwing if the binding was cleared first.
        if (mCardRoot != null) {
            mCardRoot.setOnClickListener(null);
        }

        super.onDestroyView();
    }

    public void fetchData(BlogDay model) {
        // The day string is converted once, and the same value feeds the day, month and year
        // labels.
        long dateLong = DateUtil.str2long(model.getDay());
        mStackViewItemTvDay.setText(DateUtil.date2dd(dateLong));
        mStackViewItemTvYearsMonth.setText(DateUtil.getMMM(dateLong) + "." + DateUtil.date2yyyy(dateLong));
        mStackViewItemTvTitle.setText(model.getTitle());
        mStackViewItemTvChannel.setText("专题：" + model.getSource());

        String url = "";
        if (!TextUtils.isEmpty(model.getImages())) {
            // Only the first comma-separated entry is used. For example, "a.jpg,b.jpg" gives
            // "a.jpg", while ",b.jpg" gives an empty string and is caught by the next check.
            url = model.getImages().split(",")[0];
        }

        if (TextUtils.isEmpty(url)) {
            // A missing images value and an empty first entry both end up here, so Glide always
            // gets a non-empty model.
            url = "1";
        }

        // The picture is decoded at the full device size and center-cropped. Its source is kept in
        // the disk cache, but the memory cache is skipped.
        Glide.with(getContext())
                .load(url)
                .override(DeviceUtils.getDeviceWidth(getContext()), DeviceUtils.getDeviceHeight(getContext()))
                .centerCrop()
                .error(R.drawable.top_five_error)
                .placeholder(R.drawable.top_five_loading)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .into(mStackViewItemIvPic);

        // Glide loads asynchronously, so this logs whatever drawable the ImageView holds when
        // into() returns, which is not necessarily the loaded picture.
        logBitmapSize(mStackViewItemIvPic);
    }

    private void logBitmapSize(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            LogUtil.d("BTM", " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        } else {
            LogUtil.d("BTM", "Drawable is null !");
        }
    }
}
