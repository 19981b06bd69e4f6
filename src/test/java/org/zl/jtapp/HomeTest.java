/*
 * Drives HomeActivity and the screens it opens through Robolectric against the mall server that
 * MallTestBase starts and resets, checking the Home tab's carousel, hot row, ads, city choice,
 * market report, base videos, web pages and back handling. Small helpers find views inside a tab
 * fragment, read started intents and do what Android or the web engine would: find the carousel
 * page on screen, send a pull-down gesture, and fetch a WebView's page and images over HTTP before
 * reporting to the page's clients. Tests change the mall's JSON data before or during a run, then
 * settle so background requests finish before asserting. Setting "jtapp.base_url" to OFFLINE makes
 * requests fail, and a test sets it back to the mall's url before going online again.
 */
package org.zl.jtapp;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zl.jtapp.controller.BaseViewableListActivity;
import org.zl.jtapp.controller.CityListActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.LogsticCheckActivity;
import org.zl.jtapp.controller.QuickMessageActivity;
import org.zl.jtapp.controller.WebActivity;
import org.zl.jtapp.controller.WebViewVideoActivity;
import org.zl.jtapp.controller.fragment.FindFragment;
import org.zl.jtapp.controller.fragment.HomeFragment;
import org.zl.jtapp.controller.fragment.SortFragment;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab, the city, the market report, the base videos and the web pages they open. */
public class HomeTest extends MallTestBase {

    /**
     * Looks the view up inside the root view of the first fragment of this class; tab() throws
     * AssertionError when Home holds no such fragment. V is inferred from the caller's variable,
     * so a view of another type fails with ClassCastException there.
     */
    private static <V extends View> V in(HomeActivity home, Class<? extends Fragment> cls, int id) {
        return tab(home, cls).findViewById(id);
    }

    /**
     * Shorthand for views of HomeFragment, the first Home tab.
     */
    private static <V extends View> V in(HomeActivity home, int id) {
        return in(home, HomeFragment.class, id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call gives the one started
     * after it or null; assertNull(nextStarted()) thus checks that nothing was started since the
     * last read or follow().
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The carousel page on screen. */
    private static View shownPage(ViewPager pager) {
        // Runs what is posted to the main looper first, so a setCurrentItem just made has scrolled
        // the pager before child positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset:
            // with scrollX 720, the child laid out at left 720 is returned. Children are not in
            // item order, so position alone cannot find it.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Chosen over MallTestBase.row(View, int) whenever the argument is typed as a RecyclerView;
     * AdapterView arguments still go to the base version, which builds a fresh row.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for rows on screen and throws NullPointerException otherwise.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view with this id in a row of the list, or the row itself for id 0. */
    private static void tapRow(AdapterView<?> list, int position, int id) {
        // list is an AdapterView here, so this is the base row(): a row freshly built by the
        // adapter with its listeners, not the one on screen.
        View row = row(list, position);
        click(id == 0 ? row : row.findViewById(id));
    }

    private static void pressBack(android.app.Activity activity) {
        // A back press is delivered as a down event and then an up event, as a key press reaches
        // the activity on a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs what the press posted, such as a finish or a toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullDown(View layout) {
        // All events share one timestamp, and none is recycled after dispatch.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 300, 600};
        for (int i = 0; i < ys.length; i++) {
            // Down at y 10, then moves to y 300 and 600 at x 100: a 590 px drag downward from near
            // the top of the layout.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Asserts status 200 with the url as message before reading, so any failed page or image fails
     * the test.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter matches only at the start of input, so the whole body is one
            // token; an empty body has no token and gives "".
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Plays the web engine: fetches the page last loaded and its images, reports to the clients. */
    private static String showPage(WebView web, boolean online) throws Exception {
        // Uses the url the app loaded last; the page's WebViewClient gets the callbacks the engine
        // would send.
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (!online) {
            // Offline, only a host-lookup error is reported and null is returned, so no progress,
            // title or page-finished call reaches the app.
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
            settle();
            return null;
        }
        String html = fetch(url);
        // Only double-quoted src attributes are matched; each is opened with java.net.URL, which
        // needs an absolute url, and a relative one throws MalformedURLException.
        Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
        while (src.find()) {
            fetch(src.group(1));
        }
        // The lazy group takes the text of the first title; "." does not match line ends, so a
        // title split over lines is not found and no title is reported.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        // Progress 100 goes out before the title and onPageFinished, in the order the engine
        // reports a finished load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        if (title.find()) {
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        }
        client.onPageFinished(web, url);
        settle();
        // Returns the HTML so tapLink can find the page's links.
        return html;
    }

    /** A tap on the page's link with this text. */
    private static void tapLink(WebView web, String html, String label) {
        // The label goes into the pattern as is, so only an anchor written exactly as <a
        // href="...">label</a> with a double-quoted href matches.
        Matcher a = Pattern.compile("<a href=\"([^\"]+)\">" + label + "</a>").matcher(html);
        assertTrue(label, a.find());
        // Hands the url to the app's client as a tapped link; what the client returns is not
        // checked, only what it starts or loads.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a.group(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject banner(int id) {
        // Gson returns the array's own elements, so the object found can be changed or removed to
        // alter what the mall serves.
        for (com.google.gson.JsonElement e : mall.data().getAsJsonArray("banners")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        // The AssertionError names the banner id that is missing.
        throw new AssertionError(id);
    }

    private static int products(HomeActivity home) {
        // Counts the rows of the product list in FindFragment, the tab that hot items and list
        // links switch to.
        return ((AdapterView<?>) in(home, FindFragment.class, R.id.recycleGoods)).getAdapter().getCount();
    }

    @Test
    public void homeIndexFillsCarouselHotRowAndAdsAndPullDownReloads() throws Exception {
        HomeActivity home = startHome();
        ViewPager ads = in(home, R.id.vpAd);
        ViewGroup dots = in(home, R.id.ll_indicators);
        // Three banners give 300 carousel pages but three dots, one dot per banner.
        assertEquals(300, ads.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isActivated());
        // before the first ad comes the last one
        ads.setCurrentItem(ads.getCurrentItem() - 1, false);
        assertTrue(dots.getChildAt(2).isActivated());
        assertFalse(dots.getChildAt(0).isActivated());
        assertEquals(3, ((RecyclerView) in(home, R.id.recycleHot)).getAdapter().getItemCount());
        assertEquals(2, ((AdapterView<?>) in(home, R.id.listRecycle)).getAdapter().getCount());

        // Removing banner 6 on the server and pulling down leaves two hot items, so the reload
        // rebuilt the hot row from fresh data.
        mall.data().getAsJsonArray("banners").remove(banner(6));
        pullDown(in(home, R.id.swipeLayout));
        settle();
        assertEquals(2, ((RecyclerView) in(home, R.id.recycleHot)).getAdapter().getItemCount());
    }

    @Test
    public void bannerHotItemAndAdOpenTheirLinks() throws Exception {
        HomeActivity home = startHome();
        ViewPager ads = in(home, R.id.vpAd);
        // The first ad links to topic 1, opened in WebActivity.
        click(shownPage(ads));
        WebActivity topic = follow(WebActivity.class);
        assertEquals(mall.baseUrl() + "/product/topic/1.html", shadowOf((WebView) topic.findViewById(R.id.webView)).getLastLoadedUrl());

        // The first hot item switches Home to tab 2 with three products rather than starting a
        // screen.
        click(row(in(home, R.id.recycleHot), 0));
        settle();
        assertEquals(2, page(home));
        assertEquals(3, products(home)); // view 1: 菠菜, 红富士苹果, 玉米油
        click(in(home, FindFragment.class, R.id.img_back));
        assertEquals(0, page(home));

        tapRow(in(home, R.id.listRecycle), 1, 0);
        settle();
        assertEquals(2, page(home));
        assertEquals(2, products(home)); // 水果: 红富士苹果, 赣南脐橙

        // Two pages on from the first ad is the third ad, which opens product 104 with SKU 1007.
        ads.setCurrentItem(ads.getCurrentItem() + 2, false);
        click(shownPage(ads));
        CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra("_id"));
        assertEquals("1007", detail.getIntent().getStringExtra("_product_sku_id"));
        settle();
        assertEquals("红富士苹果", text(detail.findViewById(R.id.tvCommodityName)));
    }

    @Test
    public void defaultCityShowsItsShortcutTabsWhichOpenTheirPages() throws Exception {
        HomeActivity home = startHome();
        assertEquals("北京", text(in(home, R.id.tvCity)));
        // Nothing is stored under city_name yet, so 北京 is a default and not a saved choice.
        assertEquals("", sp("city_name", ""));
        ViewGroup tabs = in(home, R.id.llShortCut);
        assertEquals(View.VISIBLE, in(home, R.id.scrollTab).getVisibility());
        assertEquals(2, tabs.getChildCount());
        assertEquals("生鲜", text(tabs.getChildAt(0).findViewById(R.id.tvTab)));
        click(tabs.getChildAt(1).findViewById(R.id.tvTab));
        WebActivity page = follow(WebActivity.class);
        showPage(page.findViewById(R.id.webView), true);
        assertEquals("特产", text(page.findViewById(R.id.tvTitle)));
    }

    @Test
    public void changingCityReloadsHomeAndSortAndIsKeptForNextStart() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        // A fourth category added before the city change; the Sort tab's left list later shows 4,
        // proving that tab reloaded too.
        mall.data().getAsJsonArray("categories").add(new JsonParser().parse("{id:4, parent_id:0, name:'蛋品', img:''}"));

        click(in(home, R.id.tvCity));
        CityListActivity cities = follow(CityListActivity.class);
        settle();
        RecyclerView list = cities.findViewById(R.id.recyclerView);
        // Item 0 is the hot-city grid and items 1 to 4 are the letter sections, so row 2 is C.
        assertEquals(5, list.getAdapter().getItemCount()); // hot cities + B, C, G, S
        assertEquals("C", text(row(list, 2).findViewById(R.id.tvLabel)));
        AdapterView<?> hot = row(list, 0).findViewById(R.id.gridCity);
        assertEquals(3, hot.getAdapter().getCount());
        // The second hot city is 上海, city id 2.
        tapRow(hot, 1, R.id.tvCityName);
        settle();

        assertTrue(cities.isFinishing());
        // The choice is sent to the mall, which stores id 2 as the first member's chosen_city.
        assertEquals(2, mall.data().getAsJsonArray("members").get(0).getAsJsonObject().get("chosen_city").getAsInt());
        assertEquals("上海", text(in(home, R.id.tvCity)));
        assertEquals("上海", sp("city_name", ""));
        assertEquals(2L, (long) sp("city_id", 0L));
        ViewGroup tabs = in(home, R.id.llShortCut);
        assertEquals(1, tabs.getChildCount());
        assertEquals("海鲜", text(tabs.getChildAt(0).findViewById(R.id.tvTab)));
        // 上海 has one banner: a single page and no dots.
        assertEquals(1, ((ViewPager) in(home, R.id.vpAd)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) in(home, R.id.ll_indicators)).getChildCount());
        assertEquals(4, ((AdapterView<?>) in(home, SortFragment.class, R.id.lv_left)).getAdapter().getCount());

        // A fresh start reads the stored city and its shortcuts.
        HomeActivity next = startHome();
        assertEquals("上海", text(in(next, R.id.tvCity)));
        assertEquals("海鲜", text(((ViewGroup) in(next, R.id.llShortCut)).getChildAt(0).findViewById(R.id.tvTab)));
    }

    @Test
    public void marketReportShowsTheMallsHtmlAndRetriesAfterAnError() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        // Set after login, so only the report's own request fails.
        System.setProperty("jtapp.base_url", OFFLINE);
        click(in(home, R.id.tvFlashMarket));
        QuickMessageActivity report = follow(QuickMessageActivity.class);
        settle();
        assertEquals("行情快报", text(report.findViewById(R.id.tvTitle)));
        assertEquals(View.VISIBLE, report.findViewById(R.id.llError).getVisibility());
        assertEquals(report.getString(R.string.network_error_please_check), lastToast());

        // Back online before the retry.
        System.setProperty("jtapp.base_url", mall.baseUrl());
        click(report.findViewById(R.id.tvRefresh));
        // The error view hides on the tap itself, before the reload is answered.
        assertEquals(View.GONE, report.findViewById(R.id.llError).getVisibility());
        settle();
        String shown = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The report shown is the mall's "hqkb" HTML with {base} replaced by the mall's url.
        assertTrue(shown.contains(mall.data().get("hqkb").getAsString().replace("{base}", mall.baseUrl())));
    }

    @Test
    public void baseVideosOpenTheVideoPage() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        click(in(home, R.id.tvBaseVisibility));
        BaseViewableListActivity videos = follow(BaseViewableListActivity.class);
        settle();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 1).findViewById(R.id.ivBaseView));
        WebViewVideoActivity video = follow(WebViewVideoActivity.class);
        // The video page's WebView is the root view of the fragment in webView_fragment.
        WebView web = (WebView) video.getSupportFragmentManager().findFragmentById(R.id.webView_fragment).getView();
        assertEquals(mall.baseUrl() + "/static/video.html?v=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(showPage(web, true).contains("基地视频"));

        // back steps back in the page first, then closes the screen
        shadowOf(web).setCanGoBack(true);
        // While the page can go back, back calls goBack once and keeps the screen open.
        pressBack(video);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(video.isFinishing());
        shadowOf(web).setCanGoBack(false);
        pressBack(video);
        assertTrue(video.isFinishing());
    }

    @Test
    public void webPageLoadsWithTitleRetriesAndRoutesLaterLinks() throws Exception {
        HomeActivity home = startHome();
        click(((ViewGroup) in(home, R.id.llShortCut)).getChildAt(0).findViewById(R.id.tvTab));
        WebActivity page = follow(WebActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // Offline load: the page shows its error view.
        showPage(web, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llError).getVisibility());
        // The retry button hides the error view and loads again.
        click(page.findViewById(R.id.btn_request));
        assertEquals(View.GONE, page.findViewById(R.id.llError).getVisibility());
        String html = showPage(web, true);
        assertEquals("生鲜", text(page.findViewById(R.id.tvTitle)));

        // the first link loads in place
        tapLink(web, html, "当季专题");
        html = showPage(web, true);
        assertEquals("当季专题", text(page.findViewById(R.id.tvTitle)));
        // Loading in place starts no activity.
        assertNull(nextStarted());

        // The fruit list link returns to HomeActivity, reordered to the front, on tab 2 with two
        // products.
        tapLink(web, html, "全部水果");
        settle();
        Intent toHome = nextStarted();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals(2, page(home));
        assertEquals(2, products(home));
        // Back from that list starts WebActivity again.
        click(in(home, FindFragment.class, R.id.img_back));
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());

        tapLink(web, html, "红富士苹果");
        Intent detail = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A product link opens the detail with SKU 1006.
        assertEquals("1006", detail.getStringExtra("_product_sku_id"));
        // A topic link opens a new WebActivity instead of loading in place.
        tapLink(web, html, "粮油专题");
        WebActivity topic = follow(WebActivity.class);
        showPage(topic.findViewById(R.id.webView), true);
        assertEquals("粮油专题", text(topic.findViewById(R.id.tvTitle)));

        // Back closes the page and starts HomeActivity.
        pressBack(page);
        assertTrue(page.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() throws Exception {
        HomeActivity home = startHome();
        // The login strip opens LoginActivity and is hidden once the member has logged in.
        click(in(home, R.id.ll_login));
        logIn(follow(LoginActivity.class), DEMO_MOBILE, DEMO_PASSWORD);
        assertEquals(View.GONE, in(home, R.id.ll_login).getVisibility());

        click(in(home, R.id.tvLogisticsQuery));
        follow(LogsticCheckActivity.class);
        settle();

        // 全部商品 switches to tab 1, whose back button then shows and returns to tab 0.
        click(in(home, R.id.tvAllCommodity));
        settle();
        assertEquals(1, page(home));
        View back = in(home, SortFragment.class, R.id.img_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        assertEquals(0, page(home));
    }

    @Test
    public void backGoesToFirstTabThenAsksBeforeClosing() throws Exception {
        HomeActivity home = startHome();
        // t takes 1 then 4: back from a tab other than the first returns to tab 0 without closing.
        for (int t = 1; t <= 4; t += 3) {
            selectTab(home, t);
            pressBack(home);
            assertEquals(0, page(home));
        }
        // Opens a second screen so the test can check that closing Home also closes it.
        click(in(home, R.id.tvCity));
        CityListActivity cities = follow(CityListActivity.class);
        pressBack(home);
        assertEquals(home.getString(R.string.again_according_to_exit), lastToast());
        // Past 3 s the next press counts as a first press again and only toasts.
        idleFor(3000); // the first press is forgotten after 3 s
        pressBack(home);
        assertFalse(home.isFinishing());
        // A second press within the window, here 2.9 s, closes Home and the city list.
        idleFor(2900);
        pressBack(home);
        assertTrue(home.isFinishing());
        assertTrue(cities.isFinishing());
    }

    @Test
    public void loggedOutEntriesAskForLogin() throws Exception {
        HomeActivity home = startHome();
        // Each entry opens LoginActivity while logged out; nextStarted() takes each intent so
        // every entry is checked alone.
        for (int id : new int[]{R.id.tvFlashMarket, R.id.tvBaseVisibility, R.id.tvLogisticsQuery}) {
            click(in(home, id));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void singleBannerHasNoDotsCityWithoutShortcutsHidesTheRowOfflineToasts() throws Exception {
        JsonArray banners = mall.data().getAsJsonArray("banners");
        // Leaves one banner and no shortcuts: no dots, and the shortcut row is hidden.
        banners.remove(banner(2));
        banners.remove(banner(3));
        mall.data().add("shortcuts", new JsonArray());
        HomeActivity home = startHome();
        assertEquals(1, ((ViewPager) in(home, R.id.vpAd)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) in(home, R.id.ll_indicators)).getChildCount());
        assertEquals(View.GONE, in(home, R.id.scrollTab).getVisibility());

        // An offline pull-down shows the network error toast.
        System.setProperty("jtapp.base_url", OFFLINE);
        pullDown(in(home, R.id.swipeLayout));
        settle();
        assertEquals(home.getString(R.string.network_error_please_check), lastToast());
    }

    @Test
    public void listLinkTakesCategoryFirstAndOtherLinksOpenNothing() throws Exception {
        // Hot rows 0, 1 and 2 follow banners 4, 5 and 6; the urls use the {base} form the mall
        // data uses.
        banner(4).addProperty("url", "{base}/product_list.jsp?searchkey=x&category_id=2");
        banner(5).addProperty("url", "{base}/product/detail?id=104");
        banner(6).addProperty("url", "{base}/static/page.html");
        HomeActivity home = startHome();
        RecyclerView hot = in(home, R.id.recycleHot);
        // A plain page link on a hot item starts nothing and stays on tab 0.
        click(row(hot, 2));
        assertNull(nextStarted());
        assertEquals(0, page(home));
        click(row(hot, 1));
        Intent detail = nextStarted();
        assertEquals("104", detail.getStringExtra("_id"));
        // A detail link with no SKU passes only the product id.
        assertNull(detail.getStringExtra("_product_sku_id"));
        click(row(hot, 0));
        settle();
        // The list link opens category 2's two products and leaves the search field empty.
        assertEquals(2, products(home)); // category 2, the key is dropped
        assertEquals("", text(in(home, FindFragment.class, R.id.etSearch)));
    }

    @Test
    public void choosingACityTheMallDoesNotKnowToastsAndStays() throws Exception {
        HomeActivity home = startHome();
        click(in(home, R.id.tvCity));
        CityListActivity cities = follow(CityListActivity.class);
        settle();
        // The city is removed after the list is shown, so 上海 is still offered but the mall no
        // longer knows it.
        mall.data().getAsJsonArray("cities").remove(1);
        tapRow(row(cities.findViewById(R.id.recyclerView), 0).findViewById(R.id.gridCity), 1, R.id.tvCityName);
        settle();
        // The city list stays open and Home keeps 北京.
        assertEquals("城市不存在", lastToast());
        assertFalse(cities.isFinishing());
        assertEquals("北京", text(in(home, R.id.tvCity)));
    }
}
