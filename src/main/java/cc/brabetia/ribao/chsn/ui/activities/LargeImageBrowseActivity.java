/*
 * Shows a swipeable pager of full-size images passed in as a URL array, opening on the page whose
 * URL matches the current-image extra. created loads the intent data and hands an
 * ImagePagerAdapter, the start index and this activity, as page and click listener, to the view.
 * Page selections keep currentIndex in step and refresh the position label. The save button
 * downloads the image at currentIndex off the main thread and reports the outcome in a hint
 * dialog.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.adapter.ImagePagerAdapter;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.LargeImageBrowseView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LargeImageBrowseActivity extends SwipeBackActivityPresenterImpl<LargeImageBrowseView> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String statePositionKey = "STATE_POSITION";
    private static final String appDirectory = Environment.getExternalStorageDirectory() + "/cityfun/";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    //当前图片的url
    public static final String EXTRA_CURRENT_IMAGE_URL = "current_image_url";
    //当前图片的索引
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Index of the page on screen; set from the intent at load, then by onPageSelected, and read
     * by the save button.
     */
    private int currentIndex;
    private String[] imageUrls;
    private ImagePagerAdapter pagerAdapter;

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        loadData();
    }

    private void loadData() {
        imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // Must run after imageUrls is read, since the search walks that array.
        currentIndex = findCurrentIndex();
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        mView.fetchData(pagerAdapter, currentIndex, this);
    }

    /**
     * Returns the position of the first URL equal to the current-image extra, or 0 when the array
     * is null, empty or holds no match; for URLs [a, b, c] with current b it returns 1.
     */
    private int findCurrentIndex() {
        if (imageUrls != null && imageUrls.length > 0) {
            for (int i = 0; i < imageUrls.length; i++) {
                if (getIntent().getStringExtra(EXTRA_CURRENT_IMAGE_URL).equals(imageUrls[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the label gets position + 1 and the page count: selecting
        // position 2 of 5 pages formats with 3 and 5.
        String indexText = getString(R.string.large_image_browse_viewpager_indicator, position + 1, pagerAdapter.getCount());
        currentIndex = position;
        mView.updateIndex(indexText);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one, as judged by FastClickUtil, are dropped.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_left_arrow:
                finish();
                break;
            case R.id.img_right_save:
                saveImage(imageUrls[currentIndex]);
                break;
        }
    }

    private void saveImage(String url) {
        // The download runs on the IO scheduler and callbacks arrive on the main thread, where the
        // dialogs are shown; bindToLifecycle ties the subscription to this activity's lifecycle so
        // it ends with it.
        RestNet.saveImageAndGetPathObservable(this, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Uri>bindToLifecycle())
                .subscribe(new Subscriber<Uri>() {

                    @Override
                    public void onCompleted() {
                        DialogUtils.showHintDialog(LargeImageBrowseActivity.this, true, "已保存");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.showHintDialog(LargeImageBrowseActivity.this, false, "保存失败");
                    }

                    @Override
                    public void onNext(Uri uri) {
                        onSavedUri(uri);
                    }
                });
    }

    /**
     * Receives each Uri the save emits before completion; empty here, so the success dialog needs
     * nothing from it.
     */
    protected void onSavedUri(final Uri uri) {
    }

}
