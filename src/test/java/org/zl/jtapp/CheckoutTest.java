/*
 * Robolectric tests that drive the checkout screens against a fake mall whose tables live in one
 * JSON object, mall.data(), which tests edit before acting and read afterwards to check what was
 * stored. Helpers start a logged-in Home, open the cart, settle or submit, and find rows by the
 * text they show. Each test clicks a view, calls settle(), takes the started screen with follow(),
 * and usually settles again before asserting. The mall data and HomeActivity.instance are shared
 * by the helpers and the tests.
 */
package org.zl.jtapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zl.jtapp.controller.AddressInfoActivity;
import org.zl.jtapp.controller.AddressManagerActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.OrderPayActivity;
import org.zl.jtapp.controller.SettleAccountsActivity;
import org.zl.jtapp.controller.fragment.OrderFragment;
import org.zl.jtapp.controller.ordermanger.OrderMangerActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.view.WheelPicker;
import org.zl.jtapp.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: settle, the order's address, the address book, submit, WeChat and Alipay (never paid), pay an unpaid order. */
public class CheckoutTest extends MallTestBase {

    /** The texts of every group and child row, as the list shows them when scrolled through. */
    private static String rowsOf(ExpandableListView list) {
        // Builds each row's view straight from the adapter with a null convertView and joins
        // texts() of every group header and then its children. The isLastChild flag is true only
        // for child n - 1.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        String out = "";
        for (int g = 0; g < a.getGroupCount(); g++) {
            // A collapsed group's children would still be counted by the adapter but hidden on
            // screen, so every group must be expanded for the string to match the screen.
            assertTrue(list.isGroupExpanded(g));
            out += texts(a.getGroupView(g, true, null, list));
            int n = a.getChildrenCount(g);
            for (int c = 0; c < n; c++) out += texts(a.getChildView(g, c, c == n - 1, null, list));
        }
        return out;
    }

    /**
     * Returns the adapter position of the first row whose shown view contains the text and throws
     * if none does, so a caller can also use it as an assertion and ignore the index.
     */
    private static int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(shownRow(list, i)).contains(text)) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches only the RecyclerView's attached child views, not its adapter, so a row scrolled
     * out of view is not found; returns the row view itself so a test can click it or its buttons.
     */
    private static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The mall's rows of a table whose key holds the value. */
    private static List<JsonObject> rows(String table, String key, String value) {
        // getAsString turns a numeric property into its text, so "1" also matches a stored number
        // 1. A row without the key yields null from get and the call throws. The returned objects
        // are the mall's own, so editing them changes the mall.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mall.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * Takes the last element of pay_orders, so it relies on a new pay order being appended at the
     * end; on an empty array get(-1) throws.
     */
    private static String lastPayOrderId() {
        JsonArray pays = mall.data().getAsJsonArray("pay_orders");
        return pays.get(pays.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** The cart tab of a logged-in Home, each line of the seed's cart (two sellers) checked or not. */
    private HomeActivity cart(int checked) throws Exception {
        // The checked flag is written into the mall's cart rows before Home starts, so the cart
        // tab loads with every line checked (1) or unchecked (0); tab index 3 is the cart.
        for (JsonObject c : rows("cart", "member_id", "1")) c.addProperty("checked", checked);
        HomeActivity home = startHomeLoggedIn();
        selectTab(home, 3);
        home.findViewById(R.id.btnBuy).performClick();
        settle();
        return home;
    }

    private SettleAccountsActivity settleFromCart() throws Exception {
        cart(1);
        // The buy click inside cart() started SettleAccountsActivity; settle() runs again so its
        // address and order lists are loaded before assertions.
        SettleAccountsActivity s = follow(SettleAccountsActivity.class);
        settle();
        return s;
    }

    private SettleAccountsActivity submit(int payButton) throws Exception {
        SettleAccountsActivity s = settleFromCart();
        // The pay-way radio button is clicked before Buy so the submitted pay order carries that
        // way.
        s.findViewById(payButton).performClick();
        s.findViewById(R.id.btnBuy).performClick();
        settle();
        return s;
    }

    private static ListView orderList(OrderMangerActivity orders, String status) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Only fragments already added to the manager are searched; the match is on the
            // "status" argument each OrderFragment was created with.
            if (f instanceof OrderFragment && status.equals(f.getArguments().getString("status"))) {
                return f.getView().findViewById(R.id.recycleGoods);
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private AddressManagerActivity addressBook() throws Exception {
        return openFromMine(startHomeLoggedIn(), R.id.ll_address, AddressManagerActivity.class);
    }

    private static View areaPopup(AddressInfoActivity info) throws Exception {
        // Clicking the area field shows the area popup; popup() then returns it and its content
        // view holds the wheels and buttons.
        info.findViewById(R.id.tvArea).performClick();
        settle();
        return popup().getContentView();
    }

    /** Drags a wheel up by whole rows, slowly, as a finger would. */
    private static void drag(WheelPicker wheel, int rows) {
        // Each row counts as 40 dp, converted to pixels by density; the minus sign moves the
        // finger up. At density 1.5, two rows give -120 px.
        float y = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are 1000 ms apart so the drag is slow and ends where the finger stops,
        // and idleFor lets the wheel settle on a row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(1000);
    }

    /** The intent the WeChat app sends back to WXPayEntryActivity after a payment, as the SDK reads it. */
    private static Intent weChatAnswer(int errCode) {
        // The errCode is serialised into the bundle by PayResp.toBundle, which is the form
        // WXPayEntryActivity receives.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token, content, SDK version and package extras are the fields the SDK checks on an
        // incoming message; the checksum is computed by the SDK's own routine from the same three
        // values so the check passes.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void settleFromCartAndFromBuyNow() throws Exception {
        // The seed cart holds lines of two sellers, so the checkout shows two groups; their
        // subtotals 32.0 + 39.9 give the amount ¥71.9.
        SettleAccountsActivity s = settleFromCart();
        ExpandableListView groups = s.findViewById(R.id.expandableListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        String shown = rowsOf(groups);
        assertTrue(shown, shown.startsWith("绿源农场|菠菜|") && shown.contains("×2|") && shown.contains("快递：¥0.0|小计：¥32.0|丰收粮油|")
                && shown.endsWith("快递：¥0.0|小计：¥39.9|"));
        assertEquals("¥71.9", text(s, R.id.tvAmount));

        // HomeActivity.instance is the Home started by settleFromCart; buying now from a detail
        // page gives a checkout with that one product at ¥30.0.
        CommodityDetailActivity detail = detail(HomeActivity.instance, "赣南脐橙");
        detail.findViewById(R.id.tvBuyNow).performClick();
        settle();
        SettleAccountsActivity now = follow(SettleAccountsActivity.class);
        settle();
        assertTrue(rowsOf(now.findViewById(R.id.expandableListView)).startsWith("绿源农场|赣南脐橙|"));
        assertEquals("¥30.0", text(now, R.id.tvAmount));
    }

    @Test
    public void orderAddressIsLoadedAndReplacedByThePickedOne() throws Exception {
        // The checkout first loads the member's default address, which shows 张三 at 建国路1号.
        SettleAccountsActivity s = settleFromCart();
        String buyer = text(s, R.id.tvBuyerInfo);
        assertTrue(buyer, buyer.contains("张三") && buyer.contains("建国路1号"));
        s.findViewById(R.id.tvBuyerInfo).performClick();
        AddressManagerActivity book = follow(AddressManagerActivity.class);
        settle();
        item(book.findViewById(R.id.recyclerView), "李四").performClick();
        // Picking a row in the book opened from checkout finishes the book instead of editing the
        // address.
        assertTrue(book.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the book's
        // result code and intent are handed to the checkout by hand.
        shadowOf(s).receiveResult(new Intent(s, AddressManagerActivity.class),
                shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        buyer = text(s, R.id.tvBuyerInfo);
        assertTrue(buyer, buyer.contains("李四") && buyer.contains("世纪大道2号"));
        // no pay way chosen: paid in cash
        s.findViewById(R.id.btnBuy).performClick();
        settle();
        follow(OrderMangerActivity.class);
        // Every order under the newest pay order must carry the picked address (id 2) and status
        // 2.
        for (JsonObject o : rows("orders", "pay_order_id", lastPayOrderId())) {
            assertEquals("2", o.get("address_id").getAsString());
            assertEquals(2, o.get("status").getAsInt());
        }
    }

    @Test
    public void addressBookListsDeletesEditsAndAdds() throws Exception {
        // The seed has two addresses for member 1; only the default one, 张三, shows the default
        // marker.
        AddressManagerActivity book = addressBook();
        RecyclerView list = book.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, item(list, "张三").findViewById(R.id.tvDefault).getVisibility());
        assertEquals(View.GONE, item(list, "李四").findViewById(R.id.tvDefault).getVisibility());

        // Deleting 李四 must remove both the list row and the mall row.
        item(list, "李四").findViewById(R.id.tvDelete).performClick();
        settle();
        assertEquals("删除成功", lastToast());
        assertEquals(1, list.getChildCount());
        assertEquals(1, rows("addresses", "member_id", "1").size());

        item(list, "张三").findViewById(R.id.tvEdit).performClick();
        AddressInfoActivity edit = follow(AddressInfoActivity.class);
        assertEquals("修改", text(edit, R.id.tvTitle));
        // The edit form shows the area as comma-separated names, while the list line joins area
        // and detail without commas.
        assertEquals("北京市,北京市,朝阳区", text(edit, R.id.tvArea));
        ((EditText) edit.findViewById(R.id.etAddressDetail)).setText("建国路9号");
        edit.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("保存成功", lastToast());
        assertTrue(edit.isFinishing());
        assertTrue(texts(list).contains("北京市北京市朝阳区建国路9号"));

        book.findViewById(R.id.tvNew).performClick();
        AddressInfoActivity add = follow(AddressInfoActivity.class);
        assertEquals("新增", text(add, R.id.tvTitle));
        ((EditText) add.findViewById(R.id.etAddressBelong)).setText("王五");
        ((EditText) add.findViewById(R.id.etMobile)).setText("13600000000");
        ((EditText) add.findViewById(R.id.etAddressDetail)).setText("麓山路3号");
        // Dragging the province wheel two rows also changes the city wheel, which now shows 长沙市;
        // the district wheel is then moved one row.
        View popup = areaPopup(add);
        drag(popup.findViewById(R.id.wpProvince), 2);
        assertEquals("长沙市", String.valueOf(((WheelPicker) popup.findViewById(R.id.wpCity)).getSelectedData()));
        drag(popup.findViewById(R.id.wpArea), 1);
        popup.findViewById(R.id.tvSure).performClick();
        idleFor(300);
        assertEquals("湖南省,长沙市,岳麓区", text(add, R.id.tvArea));
        ((CheckBox) add.findViewById(R.id.cbDefault)).performClick();
        add.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("添加成功", lastToast());
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, item(list, "王五").findViewById(R.id.tvDefault).getVisibility());
        assertEquals(View.GONE, item(list, "张三").findViewById(R.id.tvDefault).getVisibility());
        // The stored area_id and default_flag are checked on the mall row itself, not only on the
        // screen.
        JsonObject added = rows("addresses", "linkman", "王五").get(0);
        assertEquals("430104", added.get("area_id").getAsString());
        assertEquals(1, added.get("default_flag").getAsInt());
    }

    @Test
    public void submitPaidInCashMakesAnOrderPerSeller() throws Exception {
        // Submitting with cash finishes the checkout and opens the order manager on page 2, whose
        // list has status "2".
        SettleAccountsActivity s = submit(R.id.rbCash);
        assertTrue(s.isFinishing());
        OrderMangerActivity orders = follow(OrderMangerActivity.class);
        settle();
        List<JsonObject> made = rows("orders", "pay_order_id", lastPayOrderId());
        // One pay order gets one order per seller, so the two sellers in the cart give two orders,
        // and member 1's cart is emptied.
        assertEquals(2, made.size());
        assertTrue(rows("cart", "member_id", "1").isEmpty());
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPage)).getCurrentItem());
        ListView list = orderList(orders, "2");
        for (JsonObject o : made) {
            assertEquals(2, o.get("status").getAsInt());
            rowWith(list, "订单号：" + o.get("id").getAsString());
        }
        // The Home cart tab shows its empty view once the cart is gone.
        assertEquals(View.VISIBLE, HomeActivity.instance.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void weChatPayIsNotDeliveredAndTheAnswerEndsTheCheckout() throws Exception {
        // With WeChat chosen the pay order gets pay_way "2", the toast says "endpay", no activity
        // is started and the checkout stays open.
        SettleAccountsActivity s = submit(R.id.rbWxPay);
        String pay = lastPayOrderId();
        assertEquals("2", rows("pay_orders", "id", pay).get(0).get("pay_way").getAsString());
        assertEquals("endpay", lastToast());
        assertNull(peekStarted());
        assertFalse(s.isFinishing());

        // A non-zero errCode delivered to WXPayEntryActivity finishes both it and the checkout and
        // opens the order manager; orders stay at status 0 and the pay order stays unpaid.
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, weChatAnswer(-2));
        assertTrue(entry.isFinishing());
        assertTrue(s.isFinishing());
        follow(OrderMangerActivity.class);
        for (JsonObject o : rows("orders", "pay_order_id", pay)) assertEquals(0, o.get("status").getAsInt());
        assertEquals(0, rows("pay_orders", "id", pay).get(0).get("paid").getAsInt());
    }

    @Test
    public void aliPayAnswersNotPaidOnTheMainThread() throws Exception {
        SettleAccountsActivity s = submit(R.id.rbAliPay);
        // The Alipay answer arrives off the main thread, so the test waits for the checkout to
        // finish rather than asserting right after settle().
        waitUntil(s::isFinishing);
        assertEquals("用户取消", lastToast());
        follow(OrderMangerActivity.class);
        String pay = lastPayOrderId();
        // The pay order gets pay_way "3" and its orders stay at status 0.
        assertEquals("3", rows("pay_orders", "id", pay).get(0).get("pay_way").getAsString());
        for (JsonObject o : rows("orders", "pay_order_id", pay)) assertEquals(0, o.get("status").getAsInt());
    }

    @Test
    public void payAnUnpaidOrderFromTheOrderList() throws Exception {
        OrderMangerActivity orders = openFromMine(startHomeLoggedIn(), R.id.ll_pay, OrderMangerActivity.class);
        // The list of status "0" holds order 5001, whose pay button opens OrderPayActivity.
        ListView list = orderList(orders, "0");
        shownRow(list, rowWith(list, "订单号：5001")).findViewById(R.id.btn_pay).performClick();
        OrderPayActivity pay = follow(OrderPayActivity.class);
        // Paying before picking a way is refused with a toast.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", lastToast());
        settle();

        ListView ways = pay.findViewById(R.id.list_pay);
        // performItemClick is given the row view with both position and id set to 1.
        ways.performItemClick(shownRow(ways, 1), 1, 1);
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        // Row 1 ends in the 用户取消 toast, which may be posted later, so the test waits for it; the
        // pay page stays open.
        waitUntil(() -> "用户取消".equals(lastToast()));
        assertFalse(pay.isFinishing());

        // Row 0 starts nothing and leaves order 5001 unpaid.
        ways.performItemClick(shownRow(ways, 0), 0, 0);
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        assertNull(peekStarted());
        assertFalse(pay.isFinishing());
        assertEquals(0, rows("orders", "id", "5001").get(0).get("status").getAsInt());

        // were the billing service to mark it paid, WeChat's answer makes the list reload without it
        rows("orders", "id", "5001").get(0).addProperty("status", 2);
        // An errCode of 0 finishes the pay page, and after settle() the status "0" list reloads
        // from the mall, which now has no unpaid order to show.
        launch(WXPayEntryActivity.class, weChatAnswer(0));
        assertTrue(pay.isFinishing());
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    // ------------------------------------------------------------ rules

    @Test
    public void settleNeedsSelectedLinesAndACountOfAtLeastTheMinimum() throws Exception {
        // With every cart line unchecked, Buy only shows a toast and starts nothing.
        HomeActivity home = cart(0);
        assertEquals("请选择要结算的商品", lastToast());
        assertNull(peekStarted());

        // 胡萝卜 is sold from 2, the page starts at 1
        detail(home, "胡萝卜").findViewById(R.id.tvBuyNow).performClick();
        assertEquals("起订量为2", lastToast());
        settle();
        // The stock of product 105's first SKU is set to 0 in the mall before the detail page
        // opens, so Buy Now starts with a count of 0 and is refused.
        rows("products", "id", "105").get(0).getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("stock_num", 0);
        detail(home, "赣南脐橙").findViewById(R.id.tvBuyNow).performClick();
        assertEquals("购买数量不能为0", lastToast());
        settle();
        // Neither refused Buy Now started a screen.
        assertNull(peekStarted());
    }

    @Test
    public void withNoAddressTheCheckoutSaysSoAndTheMallRefusesTheOrder() throws Exception {
        // Replacing the addresses table with an empty array leaves the member with no address; the
        // order count is kept to prove no order is added.
        mall.data().add("addresses", new JsonArray());
        int orders = mall.data().getAsJsonArray("orders").size();
        SettleAccountsActivity s = settleFromCart();
        assertEquals("请先添加地址", lastToast());
        assertEquals("暂无地址，点击去添加", text(s, R.id.tvBuyerInfo));
        s.findViewById(R.id.btnBuy).performClick();
        settle();
        // Buy is refused with a toast, the orders table keeps its size, all three cart lines stay
        // and the checkout stays open.
        assertEquals("请选择收货地址", lastToast());
        assertEquals(orders, mall.data().getAsJsonArray("orders").size());
        assertEquals(3, rows("cart", "member_id", "1").size());
        assertFalse(s.isFinishing());
    }

    @Test
    public void addressFieldsAreCheckedInOrderAndTheAreasAreKeptInAFile() throws Exception {
        addressBook().findViewById(R.id.tvNew).performClick();
        AddressInfoActivity add = follow(AddressInfoActivity.class);
        int[] fields = {R.id.etAddressBelong, R.id.etMobile, R.id.etAddressDetail};
        String[] values = {"王五", "13600000000", "麓山路3号"};
        String[] checks = {"请填写联系人名称", "请填写联系人手机号", "请填写详细地址", "请选择地址所在区域"};
        // Each pass clicks Save, expects the i-th message and then fills the i-th field, so the
        // next Save fails on the next check; on the fourth pass there is no field to fill, so the
        // area check is the last one.
        for (int i = 0; i < checks.length; i++) {
            add.findViewById(R.id.tvSave).performClick();
            assertEquals(checks[i], lastToast());
            settle();
            if (i < fields.length) ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // None of the refused saves added an address.
        assertEquals(2, rows("addresses", "member_id", "1").size());

        View popup = areaPopup(add);
        // The first opening loads the areas; clicking bg closes the popup without choosing.
        popup.findViewById(R.id.bg).performClick();
        idleFor(300);
        // the second opening reads the areas from the file, not from the mall
        mall.data().add("areas", new JsonArray());
        // With the mall's areas emptied, the second popup still confirms 北京市,北京市,朝阳区, so its areas
        // did not come from the mall.
        areaPopup(add).findViewById(R.id.tvSure).performClick();
        idleFor(300);
        assertEquals("北京市,北京市,朝阳区", text(add, R.id.tvArea));
        add.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("添加成功", lastToast());
        // The default box was never clicked, so the new address is saved with default_flag 0.
        assertEquals(0, rows("addresses", "linkman", "王五").get(0).get("default_flag").getAsInt());
    }

    @Test
    public void aFailedAreaDownloadIsNotKeptSoTheNextOpeningAsksAgain() throws Exception {
        addressBook().findViewById(R.id.tvNew).performClick();
        AddressInfoActivity add = follow(AddressInfoActivity.class);
        // Removing the areas table makes the first opening's load fail before the popup is closed
        // through bg.
        JsonElement areas = mall.data().remove("areas");
        areaPopup(add).findViewById(R.id.bg).performClick();
        idleFor(300);
        // The table is restored; the next opening confirms 北京市,北京市,朝阳区, so the failed load was not
        // kept.
        mall.data().add("areas", areas);
        areaPopup(add).findViewById(R.id.tvSure).performClick();
        idleFor(300);
        assertEquals("北京市,北京市,朝阳区", text(add, R.id.tvArea));
    }
}
