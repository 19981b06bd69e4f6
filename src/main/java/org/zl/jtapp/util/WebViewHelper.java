/*
 * Small wrappers for loading content into a WebView and for opening a URL in WebActivity, which
 * receives it under the window_params extra.
 */
package org.zl.jtapp.util;

import android.content.Intent;
import android.webkit.WebView;

import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.WebActivity;

/**
 * @ClassName: WebViewHelper
 * @Description: 网页加载工具类
 */
public class WebViewHelper {

    /**
     * 加载网页的URL
     *
     * @param webView
     * @param url
     */
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadBlank(WebView webView) {
        // Loads an empty HTML document, which clears whatever the WebView was showing.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    public static void startWebPage(BaseActivity mContext, String jumpUrl) {
        mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("window_params", jumpUrl));
    }

}
