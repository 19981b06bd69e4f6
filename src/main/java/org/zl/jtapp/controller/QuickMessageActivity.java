/*
 * Fetches an HTML fragment from the app service with the user's token, wraps it in a full page
 * with fixed styling, and shows it in a web view. A failed request or page load reveals an error
 * panel, and its refresh button fetches again. onCreate runs init before loadData, so the web
 * view's clients and progress range are in place before any content can arrive. The request runs
 * on the IO scheduler and delivers on the main thread, where the web view is touched. onDestroy
 * detaches and destroys the web view and then nulls the field.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.model.HtmlBean;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.util.WebViewHelper;
import org.zl.jtapp.view.JtWebView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuickMessageActivity extends BaseActivity {
    @BindView(R.id.webView)
    JtWebView webView;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Holds the result of the last isRequestHostUrl check made in onReceivedError.
     */
    private boolean isRequestFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first so the callbacks and progress bar range exist before loadData can
        // load content into the web view.
        init();
        loadData();
    }

    private void loadData() {
        // On error the error panel is shown and the message toasted. On success the body is
        // wrapped by formatHtml and loaded as UTF-8 text with no base URL, so relative links
        // inside it have no page to resolve against.
        Subscriber subscriber = new CallBack<HtmlBean>() {
            @Override
            public void _onError(String errorMsg) {
                showErrorLayout();
                toast(errorMsg);
            }

            @Override
            public void onNext(HtmlBean bean) {
                webView.loadDataWithBaseURL(null, formatHtml(bean.htmlContent), "text/html", "utf-8", null);
            }
        };
        addRequest(subscriber);
        // JtRequest builds the token-bearing request and Transformer unwraps the response through
        // flatMap. The call runs on the IO scheduler and results come back on the main thread, so
        // onNext may touch the web view.
        HttpUtil.getUtil().getService(AppService.class)
                .getQuickMessage(new JtRequest().addToken().build())
                .flatMap(new Transformer<HtmlBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds a complete document around the fragment: a gray background, break-word wrapping and
     * Arial on the body, with images and paragraphs stretched to full width so content fits the
     * screen. For example a body of <p>hi</p> becomes the doctype and the head with its style
     * block, followed by <body><p>hi</p></body></html>. A null body is joined in as the text null.
     */
    private String formatHtml(String body) {
        String codePrefixOne = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=\"><style type=\"text/css\">";
        String codePrefixTwo = "</style></head><body>";
        String codeSubfix = "</body></html>";
        return codePrefixOne + "*{background:#f5f5f5;}body{word-wrap:break-word;font-family:Arial} img{width:100%;} p{width:100%;}" + codePrefixTwo + body + codeSubfix;
    }

    protected void init() {
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((TextView) findViewById(R.id.tvTitle)).setText("行情快报");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and at 0 it is shown again, so a fresh load brings the
                // bar back; the progress value is recorded between the two checks.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
                progressbar.setProgress(newProgress);
                if (newProgress == 0) {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }

            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.message() != null && consoleMessage.message().startsWith("Uncaught")) {
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate fails validation instead of letting
                // it go on.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webView != null) {
                    // Switches automatic image loading back on if it was off when the page
                    // finished.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // The bar is hidden on page finish as well as at progress 100.
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only failures whose URL passes isRequestHostUrl blank the page and show the
                // error panel. Any other failure, for example an image at pic.png, is ignored
                // apart from updating the flag.
                isRequestFail = isRequestHostUrl(failingUrl);
                if (isRequestFail) {
                    toast(getString(R.string.network_error));
                    WebViewHelper.loadBlank(webView);
                    showErrorLayout();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto:, geo: and tel: links go to an external app through ACTION_VIEW, while
                // every other URL loads in this same web view through WebViewHelper. Returning
                // true in both cases tells the web view the navigation was handled here.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    WebViewHelper.loadUrl(view, url);
                }
                return true;
            }
        });
        // A range of 0 to 100 matches the values onProgressChanged reports.
        progressbar.setProgress(0);
        progressbar.setMax(100);
    }

    private void showErrorLayout() {
        findViewById(R.id.llError).setVisibility(View.VISIBLE);
    }

    /**
     * 错误界面点击重新刷新数据
     *
     * @param view
     */
    @OnClick(R.id.tvRefresh)
    public void onClick(View view) {
        // The panel is hidden before retrying, so a second failure can show it again.
        findViewById(R.id.llError).setVisibility(View.GONE);
        loadData();
    }


    private boolean isRequestHostUrl(String failingUrl) {
        // True only when the URL contains both .html and .htm. For example page.html passes, while
        // page.htm and api/data do not.
        return failingUrl.indexOf(".html") != -1 && failingUrl.indexOf(".htm") != -1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @OnClick(R.id.ivBack)
    public void finishActivity() {
        this.finish();
    }

    public void reload() {
        this.webView.reload();
    }

    protected void onDestroy() {
        // The web view is removed from its parent, stopped and destroyed, and the field is then
        // nulled, so the null checks here and in onPageFinished skip the destroyed view.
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
