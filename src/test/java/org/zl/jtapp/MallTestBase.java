package org.zl.jtapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SplashActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.http.OKHttpUtil;
import org.zl.jtapp.mall.MallServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: one mall stand-in per test JVM (its state reset before each test),
 * HttpUtil pointed at it through the "jtapp.base_url" setting, and activities started the way Android
 * would start them, followed from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class MallTestBase {
    protected static final String DEMO_MOBILE = "13800000000";
    protected static final String DEMO_PASSWORD = "123456";
    protected static MallServer mall;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startMall() throws Exception {
        if (mall == null) {
            mall = new MallServer();
            mall.start(0);
        }
        mall.reset();
        System.setProperty("jtapp.base_url", mall.baseUrl());
    }

    @After
    public void closeActivities() {
        // runs what a last click posted (ButterKnife re-enables clicks that way) before the looper is reset
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the activity the app asked Android for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return launch(expected, next);
    }

    /** The app's start: the launcher opens SplashActivity, its skip button opens Home. */
    protected HomeActivity startHome() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ActivityController<?> splashRun = started.get(started.size() - 1);
        splash.findViewById(R.id.btn_skip).performClick();
        HomeActivity home = follow(HomeActivity.class);
        // Android destroys the finished splash, which drops its slideshow timer
        splashRun.pause().stop().destroy();
        settle();
        return home;
    }

    /** Selects a tab of Home as a tap on it would. */
    protected static void selectTab(HomeActivity home, int tab) throws Exception {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        settle();
    }

    /** Starts Home, then logs in through the Mine tab's login button and LoginActivity. */
    protected HomeActivity startHomeLoggedIn(String account, String password) throws Exception {
        HomeActivity home = startHome();
        logIn(home, account, password);
        return home;
    }

    /** Logs in through the Mine tab's login button and LoginActivity. */
    protected void logIn(HomeActivity home, String account, String password) throws Exception {
        selectTab(home, 4);
        home.findViewById(R.id.btn_login).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        settle();
    }

    protected HomeActivity startHomeLoggedIn() throws Exception {
        return startHomeLoggedIn(DEMO_MOBILE, DEMO_PASSWORD);
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no request to the mall is under way and nothing more is posted. */
    protected static void settle() throws Exception {
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 4) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = OKHttpUtil.getUtil().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                fail("requests still running");
            }
            Thread.sleep(25);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers the permission request started last from Android's dialog, all allowed or all denied. */
    protected static void answerPermissions(Activity a, boolean allow) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
