/*
 * Shows the URL passed under PARAMS in a JtWebView, with a progress bar, a title taken from the
 * page and a retry panel. init reads the URL and closes the screen at once if it is empty. It then
 * configures the settings and installs a chrome client for progress and title and a view client
 * for errors and link handling. onCreate then either restores saved WebView state or loads the
 * URL. The back key and the back button bring HomeActivity to the front, and onDestroy detaches
 * and destroys the WebView.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.util.WebViewHelper;
import org.zl.jtapp.view.JtWebView;

/**
 * 显示web页面
 */
public class WebActivity extends BaseActivity {

    public static final String PARAMS = "window_params";

    @BindView(R.id.webView)
    JtWebView webView;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    String url;
    /**
     * True until the first overridden navigation. That navigation is loaded here in place; later
     * ones are passed to PathUtil.parseUrlActionWeb.
     */
    private boolean isFirst = true;

    /**
     * Set by onReceivedError from isRequestHostUrl for the failing URL.
     */
    private boolean isRequestFail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (savedInstanceState != null) {
            // After recreation the saved history and page are restored instead of loading url
            // again.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
        }
    }

    protected void init() {

        url=getIntent().getStringExtra(PARAMS);
        if (TextUtils.isEmpty(url)){
            finish();
            return;
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings setting = webView.getSettings();
        setting.setSavePassword(false);
        //设置webview缓存模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setJavaScriptEnabled(true);
        // 不支持缩放
        setting.setSupportZoom(false);
        // Below KitKat, images stay off until onPageFinished turns them on, so the page text
        // appears before the images load.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            boolean titleFlag;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Forwards the page title to the tvTitle view.
                if (mContext instanceof WebActivity) {
                    ((WebActivity) mContext).onReceivedTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and reappears when a new load reports 0.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
                progressbar.setProgress(newProgress);
                if (newProgress == 0)
                    progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.message() != null && consoleMessage.message().startsWith("Uncaught")) {
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load, so pages with certificate errors are not shown.
                handler.cancel();
            }

            public void onPageFinished(WebView view, String url) {
                if (webView != null) {
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only failures whose URL counts as a page under isRequestHostUrl switch to a
                // blank page and the error panel. Other failed resources are ignored.
                isRequestFail = isRequestHostUrl(failingUrl);
                if (isRequestFail) {
                    toast(getString(R.string.network_error));
                    WebViewHelper.loadBlank(webView);
                    showErrorLayout();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("click web url", "url:" + url);
                if (!isFirst) {
                    PathUtil.parseUrlActionWeb(WebActivity.this, url);
                } else {
                    isFirst = false;
                    // mailto, geo and tel links go to an external app through ACTION_VIEW. All
                    // other links load inside the view via WebViewHelper.
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebActivity.this.startActivity(intent);
                    } else {
                        WebViewHelper.loadUrl(view, url);
                    }
                }
                // Always returns true, so the WebView never follows a link itself; every
                // navigation goes through the branches above.
                return true;
            }
        });
        progressbar.setProgress(0);
        progressbar.setMax(100);

    }


    private void showErrorLayout() {
        findViewById(R.id.llError).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_request)
    public void onClick(View view) {
        // Hides the error panel and loads the original url again, not the last page visited.
        findViewById(R.id.llError).setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    private boolean isRequestHostUrl(String failingUrl) {
        // Any URL containing .html also contains .htm, so this is true exactly when .html appears.
        // For example, a.com/x.html gives true and a.com/x.htm gives false.
        return failingUrl.indexOf(".html") != -1 && failingUrl.indexOf(".htm") != -1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    public void onReceivedTitle(final String title) {
        // Runs through runOnUiThread so the title view is only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
                tvTitle.setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. Home is then brought to the front, reusing an
        // instance already in the task.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    @OnClick(R.id.btn_back)
    public void finishActivity() {

        // Brings an existing HomeActivity in the task to the front instead of creating another.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /***
     * 刷新web
     */
    public void reload() {
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }
}
