/*
 * Drives the app's cart screens under Robolectric against the mall's JSON data, checking both what
 * the views show and what the mall's cart records hold after each tap. Most tests log in, open the
 * home screen, then go through the product detail, the SKU popup, the count dialog or the cart
 * tab's edit mode. The cart lines are then read back with line(). Several tests change mall.data()
 * in place before the screen starts, so the screens load the changed stock, price or cart. The
 * seed cart for member 1 holds sku 1001 ×2 at ¥3.5, 1006 ×1 at ¥25 and 1010 ×1 at ¥39.9, and the
 * tests' totals and badges are traced from these.
 */
package org.zl.jtapp;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart: add from the detail or the product list, the cart tab, quantity, SKU change, delete, go to the cart. */
public class CartTest extends MallTestBase {

    // ------------------------------------------------------------ helpers

    /** The demo member's cart line of a sku in the mall, or null. */
    private static JsonObject line(int skuId) {
        // Scans the whole cart array, whoever owns it, and keeps only member 1's line. The first
        // match is returned, and null means the sku has no line; tests use that null to prove that
        // a delete or a SKU change removed a line.
        for (JsonElement e : mall.data().getAsJsonArray("cart")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("member_id").getAsInt() == 1 && c.get("sku_id").getAsInt() == skuId) return c;
        }
        return null;
    }

    /**
     * Searches every product's skus and returns the live element itself, so a test can change its
     * stock or price with addProperty before the screen loads. An unknown id fails the test
     * instead of returning null.
     */
    private static JsonObject sku(int skuId) {
        for (JsonElement p : mall.data().getAsJsonArray("products")) {
            for (JsonElement k : p.getAsJsonObject().getAsJsonArray("skus")) {
                if (k.getAsJsonObject().get("id").getAsInt() == skuId) return k.getAsJsonObject();
            }
        }
        throw new AssertionError("no sku " + skuId);
    }

    /**
     * Reads the dot on the tab at index 3, the cart tab. A hidden dot gives "", which is how an
     * empty cart is checked. The shown number is the sum of quantities: the seed's 2 + 1 + 1 gives
     * "4", and adding 2 of sku 1002 gives "6".
     */
    private static String badge(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tablayout);
        TextView dot = tabs.getTabAt(3).getCustomView().findViewById(R.id.nav_tv_dot);
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : "";
    }

    /** The row of the product list showing a product, as on screen. */
    private static View productRow(HomeActivity home, String name) {
        // Finds the product's position by name in the list's data, then returns its row as laid
        // out, so a tap reaches the views the list actually shows.
        ListView list = home.findViewById(R.id.recycleGoods);
        return shownRow(list, productIndex(list, name));
    }

    /**
     * Logs in, opens home and selects the tab at index 3, so the cart list is loaded before the
     * test touches it.
     */
    private HomeActivity cartTab() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        selectTab(home, 3);
        return home;
    }

    /** The cart row (child view) of a product, as the list shows it. */
    private static View cartRow(HomeActivity home, String name) {
        // Walks every group and child and turns each (group, child) pair into the list's flat
        // position. A laid-out child is taken from the screen; otherwise the adapter builds a
        // detached view with no convertView, so rows out of sight can still be found. Names must
        // match exactly, and a name with no match fails the test.
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                View v = list.getChildAt(flat - list.getFirstVisiblePosition());
                if (v == null) v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (text(v, R.id.tvGoodsName).equals(name)) return v;
            }
        }
        throw new AssertionError("no cart row " + name);
    }

    private static View groupRow(HomeActivity home, int g) {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        // Same flat-position lookup as cartRow, but for a group header, which is built as expanded
        // when it isn't on screen.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        View v = list.getChildAt(flat - list.getFirstVisiblePosition());
        return v != null ? v : list.getExpandableListAdapter().getGroupView(g, true, null, list);
    }

    private static GridView skuGrid() {
        return popup().getContentView().findViewById(R.id.gridSku);
    }

    private static void pickSku(String value) throws Exception {
        GridView grid = skuGrid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = row(grid, i);
            if (text(v, R.id.tvItem).equals(value)) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no sku " + value);
    }

    /** Whether the grid, as laid out, shows a sku's cell as chosen. */
    private static boolean shownChosen(String value) throws Exception {
        // settle() first lets the grid lay itself out again after a pick. Only laid-out children
        // are checked, so the answer reflects what is drawn, not the adapter's data.
        settle();
        GridView grid = skuGrid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.tvItem);
            if (cell.getText().toString().equals(value)) return cell.isSelected();
        }
        throw new AssertionError("no sku cell " + value);
    }

    /** Taps the popup's 确定 and lets it slide away. */
    private static void confirmPopup() throws Exception {
        tap(popup().getContentView().findViewById(R.id.tvSure));
        idleFor(300);
        settle();
    }

    /** Types a count in the open count dialog and taps 确定. */
    private static Dialog typeCount(String count) throws Exception {
        // Works on the most recent dialog, so the count dialog must be the last one opened. The
        // dialog is returned because a refused count leaves it showing, and callers check that.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etCount)).setText(count);
        tap(d.findViewById(R.id.btnSure));
        return d;
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void addToCartFromDetail() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        assertEquals("4", badge(home));
        // Before any change, the detail's cart number agrees with the tab badge at 4.
        CommodityDetailActivity d = detail(home, "菠菜");
        assertEquals("4", text(d, R.id.tvCartNum));
        tap(d.findViewById(R.id.tvAddToCart));
        View pop = popup().getContentView();
        assertTrue(popup().isShowing());
        // 菠菜 has two SKUs. Before a pick the popup shows stock 100; picking 1kg switches it to
        // that sku's ¥6.5 and stock 50.
        assertEquals(2, skuGrid().getAdapter().getCount());
        assertEquals("库存 100", text(pop, R.id.tvSkuStock));
        pickSku("1kg");
        assertTrue(shownChosen("1kg"));
        assertEquals("¥6.5", text(pop, R.id.tvSkuPrice));
        assertEquals("库存 50", text(pop, R.id.tvSkuStock));
        assertEquals("已选  1kg", text(pop, R.id.tvHasCheck));
        // The count starts at 1, so two adds and one reduce leave 2.
        tap(pop.findViewById(R.id.ivAdd));
        tap(pop.findViewById(R.id.ivAdd));
        tap(pop.findViewById(R.id.ivReduce));
        assertEquals("2", text(pop, R.id.tvCount));
        confirmPopup();

        // Confirming puts 2 of sku 1002 in the cart. The detail's cart number and the badge both
        // go from 4 to 6, and the detail's own count shows 2.
        assertEquals("加入购物车成功", lastToast());
        assertFalse(popup().isShowing());
        assertEquals(2, line(1002).get("qty").getAsInt());
        assertEquals("6", text(d, R.id.tvCartNum));
        assertEquals("2", text(d, R.id.tvCount));
        assertEquals("6", badge(home));
    }

    @Test
    public void quickAddFromProductList() throws Exception {
        HomeActivity home = cartTab();
        // The cart tab was loaded first, so the quick add on tab 2 must refresh the cart list
        // without the cart tab being opened again.
        selectTab(home, 2);
        tap(productRow(home, "赣南脐橙").findViewById(R.id.img_cash));
        assertEquals("加入购物车成功", lastToast());
        assertEquals(1, line(1009).get("qty").getAsInt());
        // the cart tab reloaded on BuyNowEvent
        ExpandableListView cart = home.findViewById(R.id.expandableListView);
        // Group 0 grows from two lines to three, and the badge from 4 to 5 with the one added
        // orange.
        assertEquals(3, cart.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("5", badge(home));
        // one piece of a sku already in the cart keeps its quantity
        tap(productRow(home, "菠菜").findViewById(R.id.img_cash));
        assertEquals(2, line(1001).get("qty").getAsInt());
    }

    @Test
    public void cartTabSelectsLinesSellersAndAll() throws Exception {
        HomeActivity home = cartTab();
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        CheckBox all = home.findViewById(R.id.cbCheckAll);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        String shown = texts(list);
        assertTrue(shown, shown.contains("绿源农场|") && shown.contains("丰收粮油|") && shown.contains("规格：500g|")
                && shown.contains("×2|") && shown.contains("¥3.5|"));
        // In the seed, 菠菜 (2 × 3.5 = 7.0) and 红富士苹果 (1 × 25 = 25.0) are checked and 东北大米 is not.
        // The total is therefore ¥32.0 and the all box is off.
        assertEquals("¥32.0", text(home, R.id.tvAmount));
        assertFalse(all.isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.flSettle).getVisibility());

        // Checking 东北大米 adds its ¥39.9 for ¥71.9. With every line now checked, the all box turns
        // on by itself, and the mall stores checked = 1.
        tap(cartRow(home, "东北大米").findViewById(R.id.cbChild));
        assertEquals("¥71.9", text(home, R.id.tvAmount));
        assertTrue(all.isChecked());
        assertEquals(1, line(1010).get("checked").getAsInt());

        // Unchecking group 0's box unchecks both of its lines in the mall as well, leaving only
        // ¥39.9.
        tap(groupRow(home, 0).findViewById(R.id.cbGroup));
        assertEquals("¥39.9", text(home, R.id.tvAmount));
        assertFalse(all.isChecked());
        assertEquals(0, line(1001).get("checked").getAsInt());
        assertEquals(0, line(1006).get("checked").getAsInt());

        tap(all);
        assertEquals("¥71.9", text(home, R.id.tvAmount));
        assertTrue(((CheckBox) groupRow(home, 0).findViewById(R.id.cbGroup)).isChecked());
        assertEquals(1, line(1006).get("checked").getAsInt());
        tap(all);
        assertEquals("¥0.0", text(home, R.id.tvAmount));
        for (int sku : new int[]{1001, 1006, 1010}) assertEquals(0, line(sku).get("checked").getAsInt());
    }

    @Test
    public void emptyCartShowsItsNotice() throws Exception {
        // Replaces the cart array with an empty one before the screen loads, so the cart comes
        // back with no lines.
        mall.data().add("cart", new JsonArray());
        HomeActivity home = cartTab();
        assertEquals(0, ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
        // With no groups, the notice shows while the settle bar, the edit button and the badge dot
        // are hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.flSettle).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvEdit).getVisibility());
        assertEquals("", badge(home));
    }

    @Test
    public void quantityInEditMode() throws Exception {
        HomeActivity home = cartTab();
        // Edit mode changes the button text and shows each row's edit area. Plus and minus write
        // the new quantity to the mall at once: 2 → 3 → 2.
        tap(home.findViewById(R.id.tvEdit));
        assertEquals("完成", text(home, R.id.tvEdit));
        View row = cartRow(home, "菠菜");
        assertEquals(View.VISIBLE, row.findViewById(R.id.llEditArea).getVisibility());
        tap(row.findViewById(R.id.ivAdd));
        assertEquals("3", text(row, R.id.tvEditCount));
        assertEquals(3, line(1001).get("qty").getAsInt());
        tap(row.findViewById(R.id.ivReduce));
        assertEquals(2, line(1001).get("qty").getAsInt());

        tap(row.findViewById(R.id.tvEditCount));
        // 菠菜's stock is 100, so 101 is refused with one toast and 0 with another. Both leave the
        // dialog open and the mall at 2; a count of 5 closes the dialog and is saved.
        Dialog d = typeCount("101");
        assertEquals("不能购买超过库存数量", lastToast());
        assertTrue(d.isShowing());
        assertEquals(2, line(1001).get("qty").getAsInt());
        typeCount("0");
        assertEquals("购买数量不能为0", lastToast());
        assertTrue(d.isShowing());
        assertEquals(2, line(1001).get("qty").getAsInt());
        typeCount("5");
        assertFalse(d.isShowing());
        assertEquals(5, line(1001).get("qty").getAsInt());
        assertEquals("5", text(row, R.id.tvEditCount));
        // Leaving edit mode gives the total again: 5 × 3.5 = 17.5, plus the apple's 25.0, makes
        // ¥42.5.
        tap(home.findViewById(R.id.tvEdit));
        assertEquals("¥42.5", text(home, R.id.tvAmount));
        assertTrue(texts(cartRow(home, "菠菜")).contains("×5|"));
    }

    @Test
    public void changeSkuInEditMode() throws Exception {
        HomeActivity home = cartTab();
        tap(home.findViewById(R.id.tvEdit));
        assertEquals(View.VISIBLE, cartRow(home, "红富士苹果").findViewById(R.id.tvChooseStyle).getVisibility());
        // The apple has three SKUs. Changing from 1006 to 礼盒装 replaces the cart line: 1006
        // disappears, and 1008 appears with the same quantity 1 and a matching row label.
        tap(cartRow(home, "红富士苹果").findViewById(R.id.tvChooseStyle));
        View pop = popup().getContentView();
        assertEquals(3, skuGrid().getAdapter().getCount());
        pickSku("礼盒装");
        assertTrue(shownChosen("礼盒装"));
        assertEquals("库存 10", text(pop, R.id.tvSkuStock));
        assertEquals("已选  礼盒装", text(pop, R.id.tvHasCheck));
        confirmPopup();
        assertNull(line(1006));
        assertEquals(1, line(1008).get("qty").getAsInt());
        assertEquals("礼盒装", text(cartRow(home, "红富士苹果"), R.id.tvChooseStyle));
        // the count is now bounded by the new SKU's stock of 10
        tap(cartRow(home, "红富士苹果").findViewById(R.id.tvEditCount));
        Dialog d = typeCount("11");
        assertEquals("不能购买超过库存数量", lastToast());
        assertTrue(d.isShowing());
        d.dismiss();
        assertEquals(1, line(1008).get("qty").getAsInt());

        // the same SKU sends nothing: an off-shelf product would make the mall refuse a change
        JsonObject apple = mall.data().getAsJsonArray("products").get(3).getAsJsonObject();
        apple.addProperty("status", 0);
        // Counting toasts shows that confirming with the already chosen SKU sends nothing, since a
        // request would be refused with a toast.
        int toasts = ShadowToast.shownToastCount();
        tap(cartRow(home, "红富士苹果").findViewById(R.id.tvChooseStyle));
        confirmPopup();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A real change to another SKU then meets the refusal: the mall's message shows, and the
        // line stays sku 1008 with quantity 1.
        tap(cartRow(home, "红富士苹果").findViewById(R.id.tvChooseStyle));
        pickSku("10斤装");
        confirmPopup();
        assertEquals("商品已下架", lastToast());
        assertEquals(1, line(1008).get("qty").getAsInt());
    }

    @Test
    public void deleteOneAndDeleteSelected() throws Exception {
        HomeActivity home = cartTab();
        tap(home.findViewById(R.id.tvEdit));
        // Deleting a single row asks first. The line is still in the mall until the dialog is
        // confirmed.
        tap(cartRow(home, "红富士苹果").findViewById(R.id.btnDelete));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(1, line(1006).get("qty").getAsInt());
        confirm(true);
        assertNull(line(1006));
        // Removing the apple's 1 unit takes the badge from 4 to 3 and leaves group 0 with one
        // child. The total is ¥7.0 from 菠菜's 2 × 3.5, because 东北大米 is still unchecked.
        assertEquals("3", badge(home));
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("¥7.0", text(home, R.id.tvAmount));

        // none selected: a toast and no dialog
        View delete = home.findViewById(R.id.flSettle).findViewById(R.id.btnDelete);
        // Unchecking 菠菜 leaves no line checked. The latest dialog is compared before and after the
        // tap to show that no new one opened.
        tap(cartRow(home, "菠菜").findViewById(R.id.cbChild));
        Dialog last = ShadowDialog.getLatestDialog();
        tap(delete);
        assertEquals("请选择要删除的商品", lastToast());
        assertEquals(last, ShadowDialog.getLatestDialog());
        // Checking all and deleting removes both remaining lines, after which the empty notice
        // shows and the badge dot hides.
        tap(home.findViewById(R.id.cbCheckAll));
        tap(delete);
        confirm(true);
        assertNull(line(1001));
        assertNull(line(1010));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("", badge(home));
    }

    @Test
    public void goToCartFromDetail() throws Exception {
        HomeActivity home = startHomeLoggedIn();
        CommodityDetailActivity d = detail(home, "土豆");
        // flCart finishes the detail and switches the still running home screen to page 3, whose
        // cart list has loaded both seller groups.
        tap(d.findViewById(R.id.flCart));
        assertTrue(d.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(3, page(home));
        assertEquals(2, ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
    }

    // ------------------------------------------------------------ rules

    @Test
    public void guestsAreSentToLogin() throws Exception {
        // As a guest, each cart entry point leads to login: the cart tab (home stays on page 0),
        // the list's quick add (with prices masked), and the detail's add and cart buttons. The
        // detail stays open, and the mall still has its three cart lines.
        HomeActivity home = startHome();
        selectTab(home, 3);
        follow(LoginActivity.class);
        assertEquals(0, page(home));
        selectTab(home, 2);
        assertEquals("***", text(productRow(home, "菠菜"), R.id.tv_prices));
        tap(productRow(home, "菠菜").findViewById(R.id.img_cash));
        follow(LoginActivity.class);
        CommodityDetailActivity d = detail(home, "菠菜");
        for (int id : new int[]{R.id.tvAddToCart, R.id.flCart}) {
            tap(d.findViewById(id));
            follow(LoginActivity.class);
        }
        assertFalse(d.isFinishing());
        assertEquals(3, mall.data().getAsJsonArray("cart").size());
    }

    @Test
    public void countsAreKeptWithinStock() throws Exception {
        // The orange's sku stock is lowered to 3 before the screen loads.
        sku(1009).addProperty("stock_num", 3);
        HomeActivity home = startHomeLoggedIn();
        CommodityDetailActivity d = detail(home, "赣南脐橙");
        tap(d.findViewById(R.id.tvAddToCart));
        View pop = popup().getContentView();
        // The orange's popup shows no SKU grid to pick from.
        assertEquals(View.GONE, skuGrid().getVisibility());
        // a typed count above stock is cut to the stock
        tap(pop.findViewById(R.id.tvCount));
        typeCount("25");
        // Unlike the edit-mode dialog, which refuses a count over stock, this popup cuts 25 down
        // to the stock of 3.
        assertEquals("3", text(pop, R.id.tvCount));
        // the mall refuses more than its stock in the cart
        confirmPopup();
        assertEquals("加入购物车成功", lastToast());
        // A second add would take the line past the stock of 3, so the mall refuses it and the
        // line stays at 3.
        tap(d.findViewById(R.id.tvAddToCart));
        confirmPopup();
        assertEquals("库存不足", lastToast());
        assertEquals(3, line(1009).get("qty").getAsInt());
        // with no stock left any count is refused
        tap(d.findViewById(R.id.tvAddToCart));
        tap(pop.findViewById(R.id.tvCount));
        // Even 0 now gets the over-stock toast rather than the zero toast, and the dialog stays
        // open.
        Dialog dialog = typeCount("0");
        assertEquals("不能购买超过库存数量", lastToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void popupKeepsShowingTheRetailPriceOfThePickedSku() throws Exception {
        // A different pf_price is written on sku 1002. The popup still shows ¥3.5 for the default
        // sku and ¥6.5 after picking 1kg, and the detail's price follows the picked sku.
        sku(1002).addProperty("pf_price", 6.0);
        CommodityDetailActivity d = detail(startHomeLoggedIn(), "菠菜");
        tap(d.findViewById(R.id.tvAddToCart));
        assertEquals("¥3.5", text(popup().getContentView(), R.id.tvSkuPrice));
        pickSku("1kg");
        assertEquals("¥6.5", text(popup().getContentView(), R.id.tvSkuPrice));
        assertEquals("¥6.5", text(d, R.id.tvPrice));
    }
}
