/*
 * Shows the image URLs passed in the launching intent as a swipeable pager and saves the image on
 * screen when asked. Setup reads the URL array, finds the page whose URL matches the current-URL
 * extra, and hands the adapter and that start index to the view. Each page selection updates
 * currentIndex and the position indicator. The save button uses currentIndex to pick the URL,
 * which is saved off the main thread, and a hint dialog reports success or failure.
 */
package org.bridalor.cityscape.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.adapter.ImagePagerAdapter;
import cc.brabetia.ribao.chsn.network.RestNet;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.views.LargeImageBrowseView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LargeImageBrowseActivity extends SwipeBackActivityPresenterImpl<LargeImageBrowseView>
    implements ViewPager.OnPageChangeListener, View.OnClickListener {
  public static final String EXTRA_IMAGE_URLS = "image_urls";
  public static final String EXTRA_CURRENT_IMAGE_URL = "current_image_url";
  public static final String EXTRA_IMAGE_INDEX = "image_index";
  private static final String STATE_POSITION_KEY = "STATE_POSITION";
  private static final String cityfunDir =
      Environment.getExternalStorageDirectory() + "/cityfun/";

  private String[] imageUrls;
  private int currentIndex;
  private ImagePagerAdapter pagerAdapter;

  @Override public void created(Bundle savedInstance) {
    super.created(savedInstance);
    setupPager();
  }

  private void setupPager() {
    imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
    // The start index must be known before the view receives the adapter, because fetchData takes
    // both together.
    currentIndex = findCurrentIndex();
    pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
    mView.fetchData(pagerAdapter, currentIndex, this);
  }

  /**
   * Searches from the front, so the first matching URL wins. It returns 0 when the array is null
   * or empty or no entry matches, so the pager then opens on the first image.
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

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * The indicator is one-based: selecting position 2 of a five-page adapter passes 3 and 5 to the
   * format string. currentIndex keeps the zero-based value for saving.
   */
  @Override public void onPageSelected(int position) {
    String indexText = getString(R.string.large_image_browse_viewpager_indicator,
        position + 1, pagerAdapter.getCount());
    currentIndex = position;
    mView.updateIndex(indexText);
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  @Override public void onClick(View v) {
    // Clicks that FastClickUtil reports as fast are dropped, so a double tap can't finish twice or
    // start two saves.
    if (!FastClickUtil.isFastClick()) {
      switch (v.getId()) {
        case R.id.img_left_arrow:
          finish();
          break;
        case R.id.img_right_save:
          // Saves the page selected last, or the start page if no swipe has happened yet.
          saveImage(imageUrls[currentIndex]);
          break;
      }
    }
  }

  private void saveImage(String imageUrl) {
    // The download runs on the IO scheduler, and the callbacks return to the main thread so the
    // dialogs can be shown. bindToLifecycle ends the subscription with the activity.
    RestNet.saveImageAndGetPathObservable(this, imageUrl)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {
            DialogUtils.showHintDialog(LargeImageBrowseActivity.this, true, "已保存");
          }

          @Override public void onError(Throwable e) {
            DialogUtils.showHintDialog(LargeImageBrowseActivity.this, false, "保存失败");
          }

          @Override public void onNext(Object o) {
            // The stream delivers a Uri, but onImageSaved is empty. The only feedback the user
            // sees comes from onCompleted or onError.
            onImageSaved((Uri)o);
          }

          public void onImageSaved(Uri uri) { }
        });
  }
}
