/*
 * Extends WebView with an overlay progress bar and passes page events to one optional
 * OnActionListener. The constructor adds the bar as a child, enables JavaScript and DOM storage,
 * and exposes ActionBridge to page scripts under the name app. It also installs a WebViewClient
 * and a WebChromeClient whose callbacks update the bar and the error flag and call the listener.
 * The flag is cleared at each page start and set at the first main-frame failure, so loadingError
 * is reported at most once per load.
 */
package org.bridalor.cityscape.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cc.brabetia.ribao.chsn.utils.AppLinkUtil;

/**
 * Web view with a thin progress bar along its top edge. It reports page start, progress, finish,
 * load errors, scrolling and clicks from the page's script ("app.actionClick(text)") to its
 * OnActionListener, and hands app links in the page to AppLinkUtil.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    private OnActionListener actionListener;
    private boolean error;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3dp tall, e.g. 9 px at density 3.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's own layout params: full width, the given height, placed at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // Hidden until the first progress report.
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Page scripts reach ActionBridge as the object app.
        addJavascriptInterface(new ActionBridge(), "app");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The web view loads the URL itself only when AppLinkUtil.open returns false.
                return AppLinkUtil.open(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset so a failure in this new load is reported again.
                error = false;
                if (actionListener != null) {
                    actionListener.loadingStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden here too, in case progress never reported 100.
                progressBar.setVisibility(View.GONE);
                if (actionListener != null) {
                    actionListener.loadingFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both error overloads may see the same failure; the flag in onLoadingError keeps
                // it to one loadingError call.
                super.onReceivedError(view, errorCode, description, failingUrl);
                onLoadingError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
                super.onReceivedError(view, request, err);
                // Only a failure of the page itself counts, not of one of its images or scripts.
                if (request.isForMainFrame()) {
                    onLoadingError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Visible only below 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (actionListener != null) {
                    actionListener.loading(newProgress);
                }
            }
        });
    }

    /**
     * Reports only the first failure since the last page start.
     */
    private void onLoadingError() {
        if (!error) {
            error = true;
            if (actionListener != null) {
                actionListener.loadingError();
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * True from a failed load of the page until the next page starts loading.
     */
    public boolean isError() {
        return error;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (actionListener != null) {
            // t is the new vertical scroll offset in pixels.
            actionListener.scrollChanged(t);
        }
    }

    private class ActionBridge {
        @JavascriptInterface
        public void actionClick(final String clickStr) {
            // JavaScript interface calls arrive on a WebView background thread, so the listener
            // call is posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (actionListener != null) {
                        actionListener.actionClick(clickStr);
                    }
                }
            });
        }
    }

    public interface OnActionListener {
        void loadingStart();

        void loading(int progress);

        void loadingFinished();

        void loadingError();

        void actionClick(String clickStr);

        void scrollChanged(int scrollY);
    }
}
