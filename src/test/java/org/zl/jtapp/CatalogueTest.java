/*
 * Drives the browsing side of the app under Robolectric: categories, the product list with paging,
 * sorting, price filter and grid view, the search screen and its history, product detail with
 * comments and recommendations, and favourites. Lists are read through their adapters, so rows off
 * screen count. Refresh layouts are driven by simulated finger drags. Tests grow mall.data() with
 * copied products, comments or favourites to get more than one page, and point the jtapp.base_url
 * property at OFFLINE to make a load fail. The paging checks show a first page of 20 rows, with
 * later pages appended.
 */
package org.zl.jtapp;

import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.zl.jtapp.controller.CommentListActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SearchActivity;
import org.zl.jtapp.controller.fragment.FindFragment;
import org.zl.jtapp.controller.fragment.MineFragment;
import org.zl.jtapp.controller.fragment.SortFragment;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.personal.CollectActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.view.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The catalogue: categories, the product list, search, product detail, comments and favourites. */
public class CatalogueTest extends MallTestBase {

    /** The texts of the rows' views with this id, as the list's adapter builds them. */
    private static List<String> texts(View list, int id) {
        // Calls getView with a null convertView for every position, so rows that aren't laid out
        // are included. The cast is unchecked and fails at run time if the view isn't an
        // AdapterView.
        ListAdapter adapter = ((AdapterView<ListAdapter>) list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, (ViewGroup) list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static int count(View list) {
        // Counts the adapter's rows, not the laid-out children.
        return ((AdapterView<?>) list).getAdapter().getCount();
    }

    private static JsonObject copy(String json) {
        // Parsing the text builds a fresh tree, so changes to the copy leave the mall's element as
        // it was.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static void tapRow(View list, int position) throws Exception {
        ((AdapterView<?>) list).performItemClick(row(list, position), position, position);
        settle();
    }

    /** A finger drag over the refresh layout by dy pixels (down is positive), its content scrolled to that end. */
    private static void pull(View layout, float dy) throws Exception {
        // Before dragging, the content is moved to the end the drag pulls from: the top for a
        // downward pull, the bottom for an upward one.
        idleFor(50);
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof NestedScrollView) {
            // A NestedScrollView is scrolled by its child's height, while a list jumps by
            // selection to its first or last row.
            content.scrollTo(0, dy > 0 ? 0 : ((ViewGroup) content).getChildAt(0).getHeight());
        } else {
            ((AbsListView) content).setSelection(dy > 0 ? 0 : ((AbsListView) content).getCount() - 1);
        }
        idleFor(50);
        // The drag is a down event at the centre, then ten moves 10 ms apart, each adding a tenth
        // of dy, then an up event at 110 ms. For dy = -400 that is 40 px per step, ending 400 px
        // above the start.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Adds n more products like 土豆 (cheapest, 2 yuan), to give the list more than one page. */
    private static void addPotatoes(int n) {
        // Each copy of products[1] gets product id 200+i, sku id 2000+i, a matching sku
        // product_id, and the name 土豆 followed by i. For example, 17 copies plus the 8 seed
        // products make 25.
        JsonArray products = mall.data().getAsJsonArray("products");
        for (int i = 0; i < n; i++) {
            JsonObject p = copy(products.get(1).toString());
            p.addProperty("id", 200 + i);
            p.addProperty("name", "土豆" + i);
            JsonObject k = p.getAsJsonArray("skus").get(0).getAsJsonObject();
            k.addProperty("id", 2000 + i);
            k.addProperty("product_id", 200 + i);
            products.add(p);
        }
    }

    private static int collects() {
        return mall.data().getAsJsonArray("collects").size();
    }

    private static View findTab(HomeActivity home) throws Exception {
        selectTab(home, 2);
        return tab(home, FindFragment.class);
    }

    /** Opens the detail of the product list's row at this position (tab 2, no filters). */
    private CommodityDetailActivity openDetail(HomeActivity home, int position) throws Exception {
        // Row positions follow the list's default order, with no sort or filter applied.
        View find = findTab(home);
        tapRow(find.findViewById(R.id.recycleGoods), position);
        CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        settle();
        return detail;
    }

    @Test
    public void categoriesShowSubCategoriesAndOpenTheirProducts() throws Exception {
        HomeActivity home = startHome();
        selectTab(home, 1);
        View sort = tab(home, SortFragment.class);
        View left = sort.findViewById(R.id.lv_left);
        // The left list holds the top categories, with the first one's indicator shown. The right
        // list shows the selected category's sub-categories.
        View right = sort.findViewById(R.id.lvRight);
        assertEquals(Arrays.asList("蔬菜", "水果", "粮油"), texts(left, R.id.tv_sort));
        assertEquals(View.VISIBLE, row(left, 0).findViewById(R.id.img_indicator).getVisibility());
        assertEquals(Arrays.asList("叶菜类", "根茎类"), texts(right, R.id.tv_sort_sub));

        tapRow(left, 1);
        assertEquals(View.VISIBLE, row(left, 1).findViewById(R.id.img_indicator).getVisibility());
        assertEquals(Arrays.asList("苹果梨", "柑橘"), texts(right, R.id.tv_sort_sub));

        // Tapping a sub-category switches home to page 2, filtered to that sub-category; img_back
        // returns to page 1.
        row(right, 1).performClick();
        settle();
        assertEquals(2, page(home));
        View find = tab(home, FindFragment.class);
        assertEquals(Arrays.asList("赣南脐橙"), texts(find.findViewById(R.id.recycleGoods), R.id.tv_name));
        tap(find, R.id.img_back);
        assertEquals(1, page(home));
    }

    @Test
    public void productListPagesRefreshesAndOpensDetail() throws Exception {
        addPotatoes(17);
        HomeActivity home = startHome();
        View find = findTab(home);
        View list = find.findViewById(R.id.recycleGoods);
        View refresh = find.findViewById(R.id.refreshLayout);
        // 25 products in the mall, of which the first page shows 20.
        assertEquals(20, count(list));
        // logged out, prices are masked
        assertEquals("***", text(row(list, 0), R.id.tv_prices));
        assertEquals("￥***", text(row(list, 0), R.id.tv_old_prices));

        // Pulling up at the bottom appends the remaining 5 rows, the last being 土豆16 at index 24.
        // Pulling down refreshes back to page 1's 20 rows.
        pull(refresh, -400);
        assertEquals(25, count(list));
        assertEquals("土豆16", texts(list, R.id.tv_name).get(24));
        pull(refresh, 400);
        assertEquals(20, count(list));

        tapRow(list, 3);
        // Row 3 opens the detail with the product id and the sku id passed as string extras.
        CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra("_id"));
        assertEquals("1006", detail.getIntent().getStringExtra("_product_sku_id"));
        settle();
        assertEquals("红富士苹果", text(detail.getWindow().getDecorView(), R.id.tvCommodityName));
    }

    @Test
    public void productListSortsFiltersAndSwitchesToGrid() throws Exception {
        HomeActivity home = startHome();
        View find = findTab(home);
        View list = find.findViewById(R.id.recycleGoods);
        tap(find, R.id.ll_sales);
        assertEquals(Arrays.asList("东北大米", "红富士苹果", "土豆", "菠菜", "花生油", "赣南脐橙", "玉米油", "胡萝卜"),
                texts(list, R.id.tv_name));
        // The first tap on price puts 花生油 first, and the second reverses the order, so the
        // cheapest, 土豆, leads.
        tap(find, R.id.ll_prices);
        assertEquals("花生油", texts(list, R.id.tv_name).get(0));
        tap(find, R.id.ll_prices);
        assertEquals(Arrays.asList("土豆", "胡萝卜", "菠菜"), texts(list, R.id.tv_name).subList(0, 3));

        // min above max is refused and the popup stays
        tap(find, R.id.ll_filter);
        View filter = popup().getContentView();
        ((EditText) filter.findViewById(R.id.et_min)).setText("50");
        ((EditText) filter.findViewById(R.id.et_max)).setText("20");
        tap(filter, R.id.btn_ok);
        assertEquals("请输入正确的价格区间", lastToast());
        assertTrue(popup().isShowing());
        ((EditText) filter.findViewById(R.id.et_min)).setText("20");
        ((EditText) filter.findViewById(R.id.et_max)).setText("50");
        // A range of 20 to 50 leaves three products.
        tap(filter, R.id.btn_ok);
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("红富士苹果", "赣南脐橙", "东北大米"), texts(list, R.id.tv_name));
        // a max beyond the int range is taken as typed
        tap(find, R.id.ll_filter);
        ((EditText) popup().getContentView().findViewById(R.id.et_min)).setText("50");
        ((EditText) popup().getContentView().findViewById(R.id.et_max)).setText("10000000000");
        // 10000000000 is past Integer.MAX_VALUE (2147483647), yet the filter still applies and
        // leaves 花生油 and 玉米油.
        tap(popup().getContentView(), R.id.btn_ok);
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("花生油", "玉米油"), texts(list, R.id.tv_name));

        tap(find, R.id.ll_filter);
        ((EditText) popup().getContentView().findViewById(R.id.et_min)).setText("100");
        // A minimum of 100 matches nothing, so the list is empty and the empty layout shows.
        tap(popup().getContentView(), R.id.btn_ok);
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_empty_layout).getVisibility());

        // 综合 drops every filter
        tap(find, R.id.ll_all);
        // All eight products come back, and the empty layout hides again.
        tap(popup().getContentView(), R.id.tv_all);
        assertEquals(8, count(list));
        assertEquals(View.GONE, find.findViewById(R.id.ll_empty_layout).getVisibility());

        // img_change hides the list and shows the grid with the same eight products; the grid's
        // cells hide the sub name.
        tap(find, R.id.img_change);
        View grid = find.findViewById(R.id.gvGoods);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(8, count(grid));
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.tv_sub_name).getVisibility());
    }

    @Test
    public void searchKeepsHistoryAndShowsResults() throws Exception {
        HomeActivity home = startHome();
        selectTab(home, 1);
        tap(tab(home, SortFragment.class), R.id.ll_search);
        SearchActivity search = follow(SearchActivity.class);
        settle();
        View screen = search.getWindow().getDecorView();
        // The hot tags are listed, and the history starts empty.
        assertEquals(Arrays.asList("苹果", "大米", "菠菜", "花生油"), texts(screen.findViewById(R.id.gv_hot), R.id.tv_tag));
        assertEquals(0, count(screen.findViewById(R.id.gv_history)));

        ((EditText) screen.findViewById(R.id.et_search)).setText("苹果");
        // Searching switches home to page 2 and copies the query into the list screen's search
        // box.
        tap(screen, R.id.btn_search);
        assertEquals(2, page(home));
        View find = tab(home, FindFragment.class);
        View list = find.findViewById(R.id.recycleGoods);
        assertEquals("苹果", text(find, R.id.etSearch));
        assertEquals(Arrays.asList("红富士苹果"), texts(list, R.id.tv_name));

        // the history is kept when the search screen is opened again
        search.onBackPressed();
        tap(find, R.id.ll_search);
        search = follow(SearchActivity.class);
        settle();
        screen = search.getWindow().getDecorView();
        assertEquals(Arrays.asList("苹果"), texts(screen.findViewById(R.id.gv_history), R.id.tv_tag));

        // Tapping hot tag 1 or history entry 0 runs that search again on the same list.
        tapRow(screen.findViewById(R.id.gv_hot), 1);
        assertEquals(Arrays.asList("东北大米"), texts(list, R.id.tv_name));
        tapRow(screen.findViewById(R.id.gv_history), 0);
        assertEquals(Arrays.asList("红富士苹果"), texts(list, R.id.tv_name));

        // Clearing the history empties the grid, and it stays empty when the screen is opened
        // again.
        tap(screen, R.id.ll_clear);
        assertEquals(0, count(screen.findViewById(R.id.gv_history)));
        search.onBackPressed();
        tap(find, R.id.ll_search);
        screen = follow(SearchActivity.class).getWindow().getDecorView();
        assertEquals(0, count(screen.findViewById(R.id.gv_history)));
    }

    @Test
    public void emptySearchKeepsNoHistoryAndListsEverything() throws Exception {
        HomeActivity home = startHome();
        View find = findTab(home);
        // The sales sort is set first so the search can be shown to reset it: the default order
        // puts 菠菜 first.
        tap(find, R.id.ll_sales);
        tap(find, R.id.ll_search);
        SearchActivity search = follow(SearchActivity.class);
        View screen = search.getWindow().getDecorView();
        tap(screen, R.id.btn_search);
        assertEquals(0, count(screen.findViewById(R.id.gv_history)));
        // the search drops the sales sort
        assertEquals(8, count(find.findViewById(R.id.recycleGoods)));
        assertEquals("菠菜", texts(find.findViewById(R.id.recycleGoods), R.id.tv_name).get(0));
    }

    @Test
    public void productDetailShowsProductCommentsAndRecommendations() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        CommodityDetailActivity detail = openDetail(home, 3);
        View screen = detail.getWindow().getDecorView();
        // Values for the apple: price ¥25.0, old price ¥80.0, the 5斤装 sku chosen, two indicator
        // dots, one comment, already a favourite, and the cart number 4 from the seed cart.
        assertEquals("红富士苹果", text(screen, R.id.tvCommodityName));
        assertEquals("¥25.0", text(screen, R.id.tvPrice));
        assertEquals("¥80.0", text(screen, R.id.tvOldPrice));
        assertEquals("选择规格  已选5斤装", text(screen, R.id.tvChooseStyle));
        assertTrue(text(screen, R.id.tvCommodityInfo).contains("供应商　　　　　烟台果园"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvWeb).getVisibility());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_indicators)).getChildCount());
        assertEquals("商品评价 (1)", text(screen, R.id.tvMarkCommentLabel));
        assertEquals(Arrays.asList("苹果很甜，下次还买。"), texts(screen.findViewById(R.id.listComment), R.id.tvCommentContent));
        assertTrue(screen.findViewById(R.id.tvCollectionStatus).isSelected());
        assertEquals("4", text(screen, R.id.tvCartNum));

        // the tabs follow the scroll (Robolectric lays no WebView out, so only the comment section is told apart)
        assertTrue(screen.findViewById(R.id.tvCommodity).isSelected());
        idleFor(50);
        tap(screen, R.id.tvComment);
        assertTrue(screen.findViewById(R.id.tvComment).isSelected());
        assertFalse(screen.findViewById(R.id.tvCommodity).isSelected());

        View grid = screen.findViewById(R.id.gridRecommend);
        // The recommendations grid lists four other products, and clicking one opens a second
        // detail screen.
        assertEquals(Arrays.asList("菠菜", "土豆", "胡萝卜", "赣南脐橙"), texts(grid, R.id.tvRecommendName));
        row(grid, 0).performClick();
        CommodityDetailActivity other = follow(CommodityDetailActivity.class);
        settle();
        assertEquals("菠菜", text(other.getWindow().getDecorView(), R.id.tvCommodityName));
    }

    @Test
    public void allCommentsRefreshReplacesAndLoadMoreAppends() throws Exception {
        // 24 copies of comments[1] (ids 7100+i) join the apple's one seed comment, for 25 in all.
        JsonArray comments = mall.data().getAsJsonArray("comments");
        for (int i = 0; i < 24; i++) {
            JsonObject c = copy(comments.get(1).toString());
            c.addProperty("id", 7100 + i);
            c.addProperty("content", "评价" + i);
            c.addProperty("create_time", "2024-04-01 10:00:00");
            comments.add(c);
        }
        HomeActivity home = startHome();
        CommodityDetailActivity detail = openDetail(home, 3);
        // the label counts every comment, not the three the detail carries
        assertEquals("商品评价 (25)", text(detail.getWindow().getDecorView(), R.id.tvMarkCommentLabel));
        tap(detail.getWindow().getDecorView(), R.id.tvViewMoreComment);
        CommentListActivity all = follow(CommentListActivity.class);
        settle();
        RecyclerView list = all.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = all.findViewById(R.id.swipeLayout);
        assertEquals(20, list.getAdapter().getItemCount());
        // a load-more that fails is asked for again by the next one
        System.setProperty("jtapp.base_url", OFFLINE);
        swipe.setLoadingMore(true);
        settle();
        assertEquals(all.getString(R.string.network_error_please_check), lastToast());
        System.setProperty("jtapp.base_url", mall.baseUrl());
        swipe.setLoadingMore(true);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        swipe.setRefreshing(true);
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void favouriteOnDetailThenListOpensIt() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        CommodityDetailActivity detail = openDetail(home, 0);
        View screen = detail.getWindow().getDecorView();
        // The seed has one favourite. Taps take the count from 1 to 2, back to 1, and to 2 again,
        // so 菠菜 stays a favourite when the detail closes.
        assertFalse(screen.findViewById(R.id.tvCollectionStatus).isSelected());
        tap(screen, R.id.flCollection);
        assertEquals("收藏成功", lastToast());
        assertTrue(screen.findViewById(R.id.tvCollectionStatus).isSelected());
        assertEquals(2, collects());
        tap(screen, R.id.flCollection);
        assertEquals("已取消收藏", lastToast());
        assertFalse(screen.findViewById(R.id.tvCollectionStatus).isSelected());
        assertEquals(1, collects());
        tap(screen, R.id.flCollection);
        detail.finish();

        selectTab(home, 4);
        tap(tab(home, MineFragment.class), R.id.ll_collect);
        CollectActivity collect = follow(CollectActivity.class);
        settle();
        View list = collect.findViewById(R.id.recycleGoods);
        // The favourites list shows 菠菜 and then the apple, and 菠菜's detail opens already marked as
        // a favourite.
        assertEquals(Arrays.asList("菠菜", "红富士苹果"), texts(list, R.id.tv_name));
        tapRow(list, 0);
        detail = follow(CommodityDetailActivity.class);
        settle();
        assertEquals("菠菜", text(detail.getWindow().getDecorView(), R.id.tvCommodityName));
        assertTrue(detail.findViewById(R.id.tvCollectionStatus).isSelected());
    }

    @Test
    public void detailLoggedOutMasksPricesGatesFavouriteAndToastsAMissingProduct() throws Exception {
        HomeActivity home = startHome();
        CommodityDetailActivity detail = openDetail(home, 3);
        View screen = detail.getWindow().getDecorView();
        // Logged out, both prices are masked, and the favourite button leads to login without
        // adding a favourite.
        assertEquals("￥***", text(screen, R.id.tvPrice));
        assertEquals("￥***", text(screen, R.id.tvOldPrice));
        assertFalse(screen.findViewById(R.id.tvCollectionStatus).isSelected());
        tap(screen, R.id.flCollection);
        follow(LoginActivity.class);
        assertEquals(1, collects());

        // products[0] is removed after the list has loaded, so opening the first row gets the
        // 商品不存在 toast.
        mall.data().getAsJsonArray("products").remove(0);
        openDetail(home, 0);
        assertEquals("商品不存在", lastToast());
    }

    @Test
    public void favouritesPageOnAndEmptyOneGoesHome() throws Exception {
        JsonArray all = mall.data().getAsJsonArray("collects");
        for (int i = 0; i < 24; i++) {
            // 24 copies of the single favourite make 25: 20 on the first page, and 25 after one
            // pull up.
            all.add(copy(all.get(0).toString()));
        }
        HomeActivity home = startHomeLoggedIn();
        selectTab(home, 4);
        View mine = tab(home, MineFragment.class);
        tap(mine, R.id.ll_collect);
        CollectActivity collect = follow(CollectActivity.class);
        settle();
        View list = collect.findViewById(R.id.recycleGoods);
        assertEquals(20, count(list));
        View layout = collect.findViewById(R.id.refreshLayout);
        // a load-more that fails is asked for again by the next pull
        System.setProperty("jtapp.base_url", OFFLINE);
        pull(layout, -400);
        assertEquals(collect.getString(R.string.network_error_please_check), lastToast());
        System.setProperty("jtapp.base_url", mall.baseUrl());
        pull(layout, -400);
        assertEquals(25, count(list));
        // a refresh that finds no favourites left empties the list
        mall.data().add("collects", new JsonArray());
        // An empty favourites array, picked up by a refresh, clears the list and shows the empty
        // layout.
        pull(layout, 400);
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_empty_layout).getVisibility());
        collect.finish();

        tap(mine, R.id.ll_collect);
        collect = follow(CollectActivity.class);
        settle();
        // Reopened with no favourites, the screen shows the empty layout at once. tv_main finishes
        // it and sends home to page 0, though tab 2 was selected.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_empty_layout).getVisibility());
        selectTab(home, 2);
        tap(collect.getWindow().getDecorView(), R.id.tv_main);
        assertTrue(collect.isFinishing());
        assertEquals(0, page(home));
    }

    @Test
    public void productListLoadsMoreAfterAFailedPageAndAfterAnEmptyList() throws Exception {
        addPotatoes(17);
        HomeActivity home = startHome();
        View find = findTab(home);
        View list = find.findViewById(R.id.recycleGoods);
        View refresh = find.findViewById(R.id.refreshLayout);
        // a load-more that fails loads the same page next time
        System.setProperty("jtapp.base_url", OFFLINE);
        // The failed pull while offline doesn't stop the next pull from reaching 25 rows.
        pull(refresh, -400);
        System.setProperty("jtapp.base_url", mall.baseUrl());
        pull(refresh, -400);
        assertEquals(25, count(list));

        // a filter with no match, a pull up on it, then the tab again lists everything from page 1, and its page 2 loads
        tap(find, R.id.ll_filter);
        ((EditText) popup().getContentView().findViewById(R.id.et_min)).setText("100");
        tap(popup().getContentView(), R.id.btn_ok);
        assertEquals(0, count(list));
        // A pull up on the empty filtered list, then leaving and reselecting tab 2, reloads the
        // unfiltered list at 20 rows, and its page 2 still loads to 25.
        pull(refresh, -400);
        selectTab(home, 0);
        selectTab(home, 2);
        assertEquals(20, count(list));
        pull(refresh, -400);
        assertEquals(25, count(list));
    }
}
