/*
 * Shows the page whose address comes in the "url" extra in a WebView, with toolbar buttons to
 * close, reload, go back and go forward. The WebViewClient keeps link navigation inside this view,
 * turns reload on once a page finishes and sets back and forward from the WebView history. The
 * WebChromeClient widens a bar across the screen as the page loads and hides it shortly after
 * loading completes.
 */
package com.talritro.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bravemex.android.core.activity.BaseActivity;
import com.bravemex.android.core.utils.DisplayUtils;
import com.talritro.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView   webView;

    private View progressView;
    private ImageButton btnList;
    private ImageButton btnRefresh;
    private ImageButton btnBackward;
    private ImageButton btnForward;

    public WebViewActivity() {
        super(R.layout.webview_activity);
    }

    @Override
    protected void onAssignValues() {

        // Relies on onInit having already created webView. Without the extra, nothing is loaded.
        String newLink = getIntent().getStringExtra("url");

        if (newLink != null) {
            webView.loadUrl(newLink);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onInit() {

        btnList = (ImageButton) findViewById(R.id.btnList);
        btnList.setOnClickListener(this);

        btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);
        // Reload, back and forward stay off until the first page finishes, when onPageFinished
        // turns them on as fits.
        btnRefresh.setEnabled(false);

        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        btnBackward.setOnClickListener(this);
        btnBackward.setEnabled(false);

        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnForward.setOnClickListener(this);
        btnForward.setEnabled(false);

        // Progress bar width per percent of page load
        final int progressStep = DisplayUtils.getDisplayWidth(this) / 100;

        progressView = findViewById(R.id.progressView);
        // Starts at zero width so no bar shows before the first progress report.
        progressView.getLayoutParams().width = 0;

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                btnRefresh.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                btnRefresh.setEnabled(true);

                btnBackward.setEnabled(view.canGoBack());
                btnForward.setEnabled(view.canGoForward());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress reports that arrive once the base context is null are ignored.
                if (getBaseContext() != null) {

                    if (progress < 100) {

                        if (progressView.getVisibility() == View.GONE) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        progressView.getLayoutParams().width = progressStep * progress;
                        progressView.requestLayout();

                    } else if (progress >= 100) {

                        // At 100 % the bar takes the full display width instead of progressStep *
                        // 100, which can fall short by the remainder, then it is hidden 100 ms
                        // later.
                        progressView.getLayoutParams().width = DisplayUtils.getDisplayWidth(getBaseContext());
                        progressView.requestLayout();

                        progressView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressView.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Stops any page still loading before the base class tears down the activity.
        webView.stopLoading();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if (view.equals(btnList)) {
            // Finishing sets no result, so MainActivity receives RESULT_CANCELED and ends its
            // refresh animation.
            finish();

        } else if (view.equals(btnRefresh)) {
            webView.reload();

        } else if (view.equals(btnBackward)) {
            webView.goBack();

        } else if (view.equals(btnForward)) {
            webView.goForward();
        }
    }
}
