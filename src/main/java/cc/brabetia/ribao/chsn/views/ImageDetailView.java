/*
 * Shows one full-size zoomable image, with a spinner while it loads and a failure message if
 * loading fails. fetchData starts a Glide request that skips the memory cache, caches the
 * transformed result on disk and asks for the original size. On success its listener hides the
 * spinner. After a failure, it waits two seconds, then hides the spinner and shows the failure
 * text. onDestroyView detaches the listener, removes that pending task and clears the Glide
 * request before the base class tears the view down.
 */
package cc.brabetia.ribao.chsn.views;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.view.ViewImpl;
import cc.brabetia.ribao.chsn.widgets.ZoomImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageDetailView extends ViewImpl {

  @BindView(R.id.iv_zoom_image)
  ZoomImageView ivZoomImage;
  @BindView(R.id.pb_large_image_loading)
  ProgressBar pbLargeImageLoading;
  @BindView(R.id.tv_loading_failed)
  TextView tvLoadingFailed;
  private DrawableRequestBuilder<String> requestBuilder;
  /**
   * Kept in a field so onDestroyView can remove it if it is still waiting to run.
   */
  private Runnable loadFailedTask = new Runnable() {
    @Override
    public void run() {
      resetLoadingIndicator();
      showLoadingFailed();
    }
  };

  @Override
  public int getLayoutId() {
    return R.layout.fragment_image_detail;
  }

  @Override
  public void created() {
  }

  public void fetchData(RequestManager requestManager, String imageUrl) {
    // A null or empty URL starts no request, and the spinner stays as it is.
    if (!TextUtils.isEmpty(imageUrl)) {
      requestBuilder = requestManager.load(imageUrl)
          .skipMemoryCache(true) //不在内存中求情缓存
          .diskCacheStrategy(DiskCacheStrategy.RESULT);
      // Both callbacks return false, so Glide still performs its normal target handling after
      // them.
      requestBuilder.listener(new RequestListener() {
            @Override public boolean onException(Exception e, Object model, Target target,
                boolean isFirstResource) {
              return onLoadFailed(e, (String) model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                boolean isFromMemoryCache, boolean isFirstResource) {
              return onResourceLoaded((GlideDrawable) resource, (String) model, target,
                  isFromMemoryCache, isFirstResource);
            }

            public boolean onLoadFailed(Exception e, String model,
                Target<GlideDrawable> target, boolean isFirstResource) {
              // The failure UI is delayed by 2000 ms rather than shown at once.
              pbLargeImageLoading.postDelayed(loadFailedTask, 2000);
              return false;
            }

            public boolean onResourceLoaded(GlideDrawable resource, String model,
                Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              resetLoadingIndicator();
              return false;
            }
          }).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) //加载原图
          .into(ivZoomImage);
    }
  }

  @Override
  public void onDestroyView() {
    LogUtil.d("onDestroyView");
    if (requestBuilder != null) {
      requestBuilder.listener(null);
    }
    // Resource 0 clears the current image before Glide cancels the request below.
    ivZoomImage.setImageResource(0);
    ivZoomImage.setTag(null);
    ivZoomImage.removeCallbacks(loadFailedTask);
    Glide.clear(ivZoomImage);
    super.onDestroyView();
  }

  /**
   * Walks the tree depth-first, dropping each background drawable's callback and then removing the
   * children of every ViewGroup. AdapterView is excluded because it does not support
   * removeAllViews.
   */
  private void releaseViewTree(View view) {
    Drawable background = view.getBackground();
    if (background != null) {
      background.setCallback(null);
    }
    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
      for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
        releaseViewTree(((ViewGroup) view).getChildAt(index));
      }
      ((ViewGroup) view).removeAllViews();
    }
  }

  private void showLoadingFailed() {
    tvLoadingFailed.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the spinner and sets both its indeterminate and its progress drawable to icon_loading.
   */
  private void resetLoadingIndicator() {
    pbLargeImageLoading.setVisibility(View.GONE);
    pbLargeImageLoading.setIndeterminateDrawable(
        ContextCompat.getDrawable(getContext(), R.drawable.icon_loading));
    pbLargeImageLoading.setProgressDrawable(
        ContextCompat.getDrawable(getContext(), R.drawable.icon_loading));
  }
}
