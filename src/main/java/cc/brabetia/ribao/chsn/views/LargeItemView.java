/*
 * Fills a card from one BlogDay: the day number, the month and year, the title, the source topic
 * and the first of its comma-separated images. Clicks on the card root go to the presenter.
 * onDestroyView removes that click listener before the base teardown.
 */
package cc.brabetia.ribao.chsn.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.helper.EventHelper;
import cc.brabetia.ribao.chsn.utils.DateUtil;
import cc.brabetia.ribao.chsn.utils.DeviceUtils;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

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
    public void bindEvent() {
        EventHelper.click(mPresenter,mCardRoot);
    }

    @Override
    public void onDestroyView() {
        if(mCardRoot != null){
            mCardRoot.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void created() {

    }

    public void fetchData(BlogDay blogDay) {
        // The day string is converted to a time value once and reused for the day, month and year
        // fields.
        long time = DateUtil.str2long(blogDay.getDay());
        mStackViewItemTvDay.setText(DateUtil.date2dd(time));
        String mmm = DateUtil.getMMM(time);
        String yyyy = DateUtil.date2yyyy(time);
        // Month comes first and is joined to the year with a dot.
        mStackViewItemTvYearsMonth.setText(mmm + "." + yyyy);
        mStackViewItemTvTitle.setText(blogDay.getTitle());
        mStackViewItemTvChannel.setText("专题：" + blogDay.getSource());

        // Only the first comma-separated entry is used: "a.jpg,b.jpg" loads a.jpg.
        String imgs = "";
        if(!TextUtils.isEmpty(blogDay.getImages())){
            imgs = blogDay.getImages().split(",")[0];
        }
        // When that first entry is empty (no images, or a list starting with a comma), the literal
        // string "1" is loaded instead.
        String img = TextUtils.isEmpty(imgs) ? "1" : imgs;

        // The image is sized to the full device width and height and centre-cropped. The source is
        // cached on disk and the memory cache is skipped.
        Glide.with(getContext())
                .load(img)
                .override(DeviceUtils.getDeviceWidth(getContext()), DeviceUtils.getDeviceHeight(getContext()))
                .centerCrop()
                .error(R.drawable.top_five_error)
                .placeholder(R.drawable.top_five_loading)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .into(mStackViewItemIvPic);

        // Runs right after into(...) returns, so it logs whatever the view holds at that moment.
        logBitmapSize(mStackViewItemIvPic);
    }

    /**
     * Logs the width and height of the drawable's bitmap after casting it to BitmapDrawable. Logs
     * a fixed message if there is no drawable.
     */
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
