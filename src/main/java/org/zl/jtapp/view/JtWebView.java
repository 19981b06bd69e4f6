/*
 * Extends WebView with helpers that run JavaScript in the loaded page and report vertical scroll.
 * Refresh and load-more go through performJs, which turns a function name into a javascript: URL
 * and posts it to the view's queue before handing it to WebViewHelper.loadUrl. consume instead
 * loads a script directly that calls a page function and reports back through window.control.
 * Scroll changes reach at most one listener, set with setOnScrollChangedListener.
 */
package org.zl.jtapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.zl.jtapp.util.WebViewHelper;

public class JtWebView extends WebView {

    public JtWebView(Context context) {
        super(context);
    }

    public JtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JtWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JtWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Loads a script that calls ls.<type>() and passes its result to window.control.putPrivate;
     * the finally block makes window.control.onEventConsume run for the type even when that call
     * throws.
     */
    public void consume(String type) {
        String js = "javascript:" +
                "var b = '" + type + "';" +
                "try {" +
                "var a = ls." + type + "();" +
                " window.control.putPrivate('" + type + "',a);" +
                "} catch(e) {" +
                "} finally {" +
                " window.control.onEventConsume('" + type + "');\n" +
                "}";
        loadUrl(js);
    }

    public interface OnScrollChangeListener {
        void onScroll(int i);
    }


    public void onRefresh() {
        performJs("OnRefresh");
    }

    public void onLoadMore() {
        performJs("OnLoadMore");
    }


    /**
     * Turns a bare name into a call URL: "OnRefresh" becomes "javascript:OnRefresh();", while a
     * name already ending in ")" or ");" is only prefixed. Null, empty or whitespace-only input
     * does nothing.
     */
    public void performJs(final String metodeName) {
        if (!TextUtils.isEmpty(metodeName)) {
            String methodeName = metodeName.trim();
            if (!TextUtils.isEmpty(methodeName)) {
                if (!methodeName.startsWith("javascript:")) {
                    methodeName = "javascript:" + methodeName;
                }
                if (!methodeName.endsWith(");") && !methodeName.endsWith(")")) {
                    methodeName = methodeName + "();";
                }
                final String fjs = methodeName;

                // Posting defers the load to the view's UI-thread queue, so the script runs after
                // the current work there finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewHelper.loadUrl(JtWebView.this, fjs);
                    }
                });
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical offset is reported; with no listener set, scroll changes are ignored.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScroll(getScrollY());
        }
    }

    JtWebView.OnScrollChangeListener mOnScrollChangeListener;

    public void setOnScrollChangedListener(JtWebView.OnScrollChangeListener li) {
        mOnScrollChangeListener = li;
    }

}
