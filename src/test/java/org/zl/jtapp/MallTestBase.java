package org.zl.jtapp;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SplashActivity;
import org.zl.jtapp.controller.fragment.MineFragment;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.http.OKHttpUtil;
import org.zl.jtapp.mall.MallServer;
import org.zl.jtapp.util.SPUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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
    /** A base url on this machine where nothing listens: every request fails as a network error. */
    protected static final String OFFLINE = "http://127.0.0.1:1";
    protected static final String[] PICTURE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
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

    /** Starts Home, then logs the demo member in through the Mine tab's login button and LoginActivity. */
    protected HomeActivity startHomeLoggedIn() throws Exception {
        HomeActivity home = startHome();
        logIn(home, DEMO_MOBILE, DEMO_PASSWORD);
        return home;
    }

    /** Opens LoginActivity from the Mine tab's login button. */
    protected LoginActivity openLogin(HomeActivity home) throws Exception {
        selectTab(home, 4);
        home.findViewById(R.id.btn_login).performClick();
        return follow(LoginActivity.class);
    }

    /** Types the account and password into LoginActivity and taps its login button. */
    protected static void submitLogin(LoginActivity login, String account, String password) throws Exception {
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        tap(login.findViewById(R.id.btnLogin));
    }

    /** Logs in through the Mine tab's login button and LoginActivity. */
    protected void logIn(HomeActivity home, String account, String password) throws Exception {
        logIn(openLogin(home), account, password);
    }

    /** Logs in through LoginActivity and waits until it has closed. */
    protected static void logIn(LoginActivity login, String account, String password) throws Exception {
        submitLogin(login, account, password);
        waitUntil(login::isFinishing);
        settle();
    }

    /** Opens a screen from an entry of Home's Mine tab. */
    protected <T extends Activity> T openFromMine(HomeActivity home, int entry, Class<T> screen) throws Exception {
        selectTab(home, 4);
        tab(home, MineFragment.class).findViewById(entry).performClick();
        T opened = follow(screen);
        settle();
        return opened;
    }

    /** Opens the detail of the product of this name from the 新品 tab's list. */
    protected CommodityDetailActivity detail(HomeActivity home, String name) throws Exception {
        selectTab(home, 2);
        ListView list = home.findViewById(R.id.recycleGoods);
        int i = productIndex(list, name);
        list.performItemClick(shownRow(list, i), i, i);
        CommodityDetailActivity d = follow(CommodityDetailActivity.class);
        settle();
        return d;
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

    /** The activity the app asked Android for last, left for follow(). */
    protected static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The popup window shown last. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Answers the confirm dialog shown last with 是 or 否. */
    protected static void confirm(boolean yes) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** Grants the permissions the picture sheets ask for. */
    protected static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PICTURE_PERMISSIONS);
    }

    /** Writes a small PNG picture to the file. */
    protected static File writePng(File file) throws Exception {
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A value the app keeps with SPUtils, or orElse. */
    @SuppressWarnings("unchecked")
    protected static <T> T sp(String key, T orElse) {
        return (T) SPUtils.get(RuntimeEnvironment.getApplication(), key, orElse);
    }

    /** The view of the Home tab shown by a fragment of this class. */
    protected static View tab(HomeActivity home, Class<? extends Fragment> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The Home tab on screen. */
    protected static int page(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** A tap, then the main looper runs until no request to the mall is under way. */
    protected static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    /** Taps the view with this id under root. */
    protected static void tap(View root, int id) throws Exception {
        tap(root.findViewById(id));
    }

    /** A tap, then the main looper runs once (ButterKnife's click debounce re-arms there); requests may still run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the activity's field with this id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Every text shown in the view tree, joined with "|". */
    protected static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** A freshly bound row of an adapter view, with the listeners its adapter sets. */
    protected static View row(View list, int i) {
        return ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** The row view of an adapter view as shown on the screen, or as its adapter builds it. */
    protected static View shownRow(AdapterView<?> list, int i) {
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(i, null, list);
    }

    /** The position of the product list's row whose name is this. */
    protected static int productIndex(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(shownRow(list, i), R.id.tv_name).equals(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }
}
