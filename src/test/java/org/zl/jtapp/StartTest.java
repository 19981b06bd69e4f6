/*
 * Runs the launch flow under Robolectric: each test starts SplashActivity as the launcher would,
 * then reaches HomeActivity by letting the slideshow run, pressing skip, or emptying the mall's
 * welcome list first. assertHomeWithFiveTabs is the shared end check: it takes the activity Splash
 * started and compares its five tab titles in order.
 */
package org.zl.jtapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: the welcome slideshow of the mall's images, then Home with its five tabs. */
public class StartTest extends MallTestBase {

    private SplashActivity splash() {
        return launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private void assertHomeWithFiveTabs() {
        HomeActivity home = follow(HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"首页", "分类", "新品", "购物车", "我的"};
        for (int i = 0; i < 5; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            assertEquals(titles[i], title.getText().toString());
        }
    }

    @Test
    public void slideshowShowsEachWelcomeImageThenOpensHome() throws Exception {
        int images = mall.data().getAsJsonArray("welcome").size();
        assertTrue(images > 1);
        final SplashActivity splash = splash();
        // the first image is laid out full screen once the mall answers
        waitUntil(() -> splash.findViewById(R.id.img_bg).getLayoutParams().width > 0);
        // Stops 100 ms short of 3000 ms per image: with 3 images, 8900 ms pass and nothing may
        // have started yet; the next 200 ms cross 9000 and Home must start.
        idleFor(3000L * images - 100);
        assertNull(peekStarted());
        idleFor(200);
        assertTrue(splash.isFinishing());
        assertHomeWithFiveTabs();
    }

    @Test
    public void skipOpensHomeAtOnce() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_skip).performClick();
        assertTrue(splash.isFinishing());
        assertHomeWithFiveTabs();
    }

    @Test
    public void withNoWelcomeImagesHomeStillOpens() throws Exception {
        // Replaces the welcome list before launch, so Splash gets no images and must still open
        // Home after one 3000 ms wait.
        mall.data().add("welcome", new JsonArray());
        final SplashActivity splash = splash();
        settle();
        assertNull(peekStarted());
        idleFor(3000);
        assertHomeWithFiveTabs();
    }
}
