/*
 * Hosts a web page fragment for a URL passed in the launching intent. onCreate reads the "url"
 * extra and adds a VideoWebFragment tagged with its class name, and onKeyDown finds it again by
 * that tag to offer it key presses. The back image closes the screen.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import butterknife.OnClick;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.fragment.FragmentKeyDown;
import org.zl.jtapp.controller.fragment.VideoWebFragment;

public class WebViewVideoActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is still placed in the fragment's bundle.
        final String url = getIntent().getStringExtra("url");
        initFragment(url);
    }

    private void initFragment(String url) {
        Bundle mBundle = new Bundle();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The address is re-keyed from the intent's "url" to "url_key" for the fragment's
        // arguments.
        mBundle.putString("url_key",url);
        // This tag is the one onKeyDown looks up, so changing one without the other breaks key
        // handling.
        ft.add(R.id.webView_fragment, VideoWebFragment.getInstance(mBundle), VideoWebFragment.class.getName());
        ft.commit();
    }

    /**
     * The fragment gets the key first, so back steps back in the page before it closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentKeyDown fragment = (FragmentKeyDown) getSupportFragmentManager().findFragmentByTag(VideoWebFragment.class.getName());
        return fragment.onFragmentKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.img_back)
    public void finishActivity() {
        finish();
    }
}
