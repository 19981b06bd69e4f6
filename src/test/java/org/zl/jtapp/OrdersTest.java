/*
 * Drives the order, review, refund and logistics screens through their widgets under Robolectric
 * and checks two things: what the lists show, and the JSON that `mall.data()` holds. Tests edit
 * that JSON before a screen opens, or while it is open, to stage seller-side changes such as
 * shipping or refusing. Screens are reached through `MallTestBase` helpers, and `settle()` follows
 * each step that loads or changes data. The `home` and `orders` fields are set by the opening
 * helpers and read again later in the same test. A load-more failure is staged by pointing the
 * `jtapp.base_url` system property at `OFFLINE` and then back at `mall.baseUrl()`.
 */
package org.zl.jtapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zl.jtapp.controller.CommentListActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.LogsticCheckActivity;
import org.zl.jtapp.controller.MyCommentListActivity;
import org.zl.jtapp.controller.OrderPayActivity;
import org.zl.jtapp.controller.ordermanger.ComfigeOrderActivity;
import org.zl.jtapp.controller.ordermanger.CommitRefundActivity;
import org.zl.jtapp.controller.ordermanger.OrderDetailsActivity;
import org.zl.jtapp.controller.ordermanger.OrderMangerActivity;
import org.zl.jtapp.controller.ordermanger.OrderPraiseActivity;
import org.zl.jtapp.controller.ordermanger.RefundDetailsActivity;
import org.zl.jtapp.controller.ordermanger.ReturnActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.view.RatingBar;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and after-sales, from the Mine and Home entries to the mall and back. The seed gives the demo member
 * 5001 待付款, 5002 待发货, 5003 待收货 (with a position), 5004 待评价 (lines 6005, 6006 reviewed), 5005 已取消.
 */
public class OrdersTest extends MallTestBase {

    /**
     * Set by `openOrders`, `openLogisticsQuery` and tests that log in themselves; `openFromMine`
     * needs it to reach the Mine entries.
     */
    private HomeActivity home;
    /**
     * Set only by `openOrders`. `reviewProduct` and `applyForRefund` read `tabList(orders, 4)`
     * after a child screen closes, so they rely on `openReview` or `openRefund` having called
     * `openOrders` first.
     */
    private OrderMangerActivity orders;

    /**
     * The Mine entry chosen decides which tab is selected; `ll_deliver`, for example, lands on tab
     * 2.
     */
    private OrderMangerActivity openOrders(int mineEntry) throws Exception {
        home = startHomeLoggedIn();
        orders = openFromMine(home, mineEntry, OrderMangerActivity.class);
        return orders;
    }

    /**
     * Tabs as the tests use them: 0 all, 1 unpaid, 2 awaiting shipment, 3 awaiting receipt, 4
     * awaiting review. The page's root view is reached through the fragment that the pager's
     * adapter returns for that index.
     */
    private static View tab(OrderMangerActivity a, int tab) {
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPage)).getAdapter()).getItem(tab).getView();
    }

    private static ListView tabList(OrderMangerActivity a, int tab) {
        return tab(a, tab).findViewById(R.id.recycleGoods);
    }

    /** A product line of an order row. */
    private static View line(ListView orders, int order, int line) {
        // Each order row holds its own inner `list_item` list of product lines. For example,
        // `line(tabList(s, 4), 0, 1)` is the second product of the first order awaiting review.
        return row((ListView) row(orders, order).findViewById(R.id.list_item), line);
    }

    private static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    /**
     * Gson returns the object held inside the array rather than a copy, so `addProperty` on the
     * result changes the mall's data in place. An unknown id throws `AssertionError`, so a
     * mistyped id fails the test with a clear message.
     */
    private static JsonObject order(long id) {
        for (JsonElement e : mall.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Relies on new records being appended at the end. An empty collection makes `get(-1)` throw.
     */
    private static JsonObject last(String coll) {
        JsonArray all = mall.data().getAsJsonArray(coll);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** In the photo sheet just opened picks 从相册选择, returns a picture (or an empty file) and waits for the upload. */
    private static void pickPicture(Activity a, boolean empty) throws Exception {
        // The photo sheet is a dialog; settling first makes it the latest dialog before its label
        // is clicked.
        settle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.photo_album));
        // The album choice must have started a pick intent; its result is handed back on the same
        // activity's shadow.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The `nanoTime` name keeps each picked file distinct, so two picks in one test never
        // share a file.
        File file = new File(a.getCacheDir(), System.nanoTime() + ".png");
        // An empty file is how the tests get an upload refused, which shows as "请选择图片" in
        // `refundChecksAndUploadErrors`.
        if (empty) file.createNewFile(); else writePng(file);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // This second settle lets the upload finish and the slot update before the caller asserts.
        settle();
    }

    /**
     * Searches depth-first and clicks the first `TextView` whose text equals `text` exactly.
     * `performClick` returns false when the view has no click listener, so the search then goes on
     * to later siblings. The callers ignore the result.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Touches a rating bar at its first star (1) or its last (5). */
    private static void rate(Activity a, int bar, boolean full) {
        // The touch lands one pixel in from the left edge, or one pixel short of the right edge at
        // `width - 1`. This needs the bar to be laid out with a width above zero.
        RatingBar view = a.findViewById(bar);
        touch(view, MotionEvent.ACTION_DOWN, full ? view.getWidth() - 1 : 1, 1);
        touch(view, MotionEvent.ACTION_UP, full ? view.getWidth() - 1 : 1, 1);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0. `recycle` returns the event to Android's
        // pool, so it must not be touched after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Scrolls a list to its end and drags it up there, the load-more gesture. */
    private static void pullUp(ListView list) throws Exception {
        // Selecting the last adapter position puts the list at its end, which the load-more
        // gesture requires.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        // Touches go to the list's parent, the pull container, not to the list. The drag starts 10
        // pixels above the bottom and moves up 40 and then 500 pixels, so the container sees the
        // drag begin before the long pull.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, x, y - 40);
        touch(layout, MotionEvent.ACTION_MOVE, x, y - 500);
        touch(layout, MotionEvent.ACTION_UP, x, y - 500);
        settle();
    }

    // ---------------------------------------------------------------- jobs

    /** Adds 20 older copies of the unpaid order 5001, so lists of it take two pages. */
    private static void addTwentyUnpaidOrders() {
        // Each copy is reparsed from text so it is an independent object; adding one object 20
        // times would share a single id. Ids run 8000 to 8019 and the older `create_time` places
        // them after the seeded orders. With the five seeded orders that makes 25, which is 20 on
        // page one and 5 on page two.
        JsonArray orders = mall.data().getAsJsonArray("orders");
        for (int i = 0; i < 20; i++) {
            JsonObject copy = new JsonParser().parse(order(5001).toString()).getAsJsonObject();
            copy.addProperty("id", 8000 + i);
            copy.addProperty("create_time", "2024-01-01 09:00:00");
            orders.add(copy);
        }
    }

    @Test
    public void ordersByStatus() throws Exception {
        // The all tab first shows a full page of 20; one pull up adds the last 5.
        addTwentyUnpaidOrders();
        OrderMangerActivity screen = openOrders(R.id.ll_deliver);
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        ListView deliver = tabList(screen, 2);
        assertEquals(1, deliver.getAdapter().getCount());
        assertEquals("待发货", text(row(deliver, 0), R.id.tv_state));
        ListView all = tabList(screen, 0);
        assertEquals(20, all.getAdapter().getCount());
        pullUp(all);
        assertEquals(25, all.getAdapter().getCount());

        // the seller ships 5002; a RefreshOrderEvent reloads every tab
        order(5002).addProperty("status", 3);
        // Posting the event is what prompts the reload. Editing the data alone leaves the lists as
        // they were, and the tests in this class rely on that.
        EventBus.getDefault().post(new Events.RefreshOrderEvent());
        settle();
        assertEquals(0, deliver.getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(tab(screen, 2), R.id.ll_empty_layout));
        // Tab 3 now holds the seeded 5003 plus the newly shipped 5002.
        assertEquals(2, tabList(screen, 3).getAdapter().getCount());
    }

    @Test
    public void orderDetail() throws Exception {
        // The first row of the awaiting-receipt tab is 5003, the seeded order with a position.
        OrderMangerActivity screen = openOrders(R.id.ll_get);
        row(tabList(screen, 3), 0).findViewById(R.id.btn_check).performClick();
        OrderDetailsActivity detail = follow(OrderDetailsActivity.class);
        settle();
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.viewPage)).getCurrentItem());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_send).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_complete).getVisibility());
        BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
        // The single overlay is the marker at the order's seeded position, and the map is centred
        // on it.
        assertEquals(1, map.getOverlays().size());
        assertEquals(39.9219, map.getOverlays().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4436, map.getMapStatus().target.longitude, 1e-9);
        // the details tab
        assertEquals("订单号：5003", text(detail.getWindow().getDecorView(), R.id.tv_order_num));
        // These checks read the decor view, because the details tab lives in the same window as
        // the status page.
        assertEquals(2, ((ListView) detail.findViewById(R.id.list_product)).getAdapter().getCount());
    }

    @Test
    public void cancelAndConfirmReceipt() throws Exception {
        // In the all tab, row 0 is 5001 and row 2 is 5003.
        OrderMangerActivity screen = openOrders(R.id.ll_all);
        ListView all = tabList(screen, 0);
        assertEquals("待付款", text(row(all, 0), R.id.tv_state));
        row(all, 0).findViewById(R.id.btn_cancel).performClick();
        confirm(true);
        assertEquals("取消订单成功", lastToast());
        assertEquals(5, order(5001).get("status").getAsInt());
        // The row updates in place after the cancel, and the unpaid tab (1) empties.
        assertEquals("已取消", text(row(all, 0), R.id.tv_state));
        assertEquals(0, tabList(screen, 1).getAdapter().getCount());

        assertEquals("待收货", text(row(all, 2), R.id.tv_state));
        row(all, 2).findViewById(R.id.btn_recevie).performClick();
        confirm(true);
        assertEquals("确认收货成功", lastToast());
        assertEquals(4, order(5003).get("status").getAsInt());
        assertEquals("待评价", text(row(all, 2), R.id.tv_state));
        // The awaiting-review tab now holds 5004 and 5003.
        assertEquals(2, tabList(screen, 4).getAdapter().getCount());
    }

    @Test
    public void buyAgain() throws Exception {
        // Buying again copies both lines of 5004 into the confirm screen; committing appends a new
        // order with status 0.
        OrderMangerActivity screen = openOrders(R.id.ll_praise);
        row(tabList(screen, 4), 0).findViewById(R.id.btn_again).performClick();
        ComfigeOrderActivity again = follow(ComfigeOrderActivity.class);
        assertEquals(2, ((ListView) again.findViewById(R.id.listProduct)).getAdapter().getCount());
        again.findViewById(R.id.btnCommit).performClick();
        settle();
        assertEquals("下单成功", lastToast());
        assertTrue(again.isFinishing());
        JsonObject copy = last("orders");
        assertEquals(0, copy.get("status").getAsInt());
        assertEquals(2, copy.getAsJsonArray("products").size());
        // Six orders in all and two unpaid (5001 and the new one) show that the still-open order
        // screen reloaded after the purchase.
        assertEquals(6, tabList(screen, 0).getAdapter().getCount());
        assertEquals(2, tabList(screen, 1).getAdapter().getCount());
    }

    /** Opens the review screen of line 6005 from the 待评价 tab (6006 is reviewed already). */
    private OrderPraiseActivity openReview() throws Exception {
        OrderMangerActivity screen = openOrders(R.id.ll_praise);
        assertEquals(View.GONE, shown(line(tabList(screen, 4), 0, 1), R.id.btn_comment));
        line(tabList(screen, 4), 0, 0).findViewById(R.id.btn_comment).performClick();
        OrderPraiseActivity praise = follow(OrderPraiseActivity.class);
        settle();
        // Android asks for the picture permissions; once they are allowed nothing is said
        int toasts = ShadowToast.shownToastCount();
        answerPermissions(praise, true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        return praise;
    }

    private static void addReviewPicture(OrderPraiseActivity praise) throws Exception {
        // Clicking grid cell 0 opens the photo sheet. After the upload, the first cell's
        // `fl_show1` becomes visible.
        GridView photos = praise.findViewById(R.id.customGrid);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        pickPicture(praise, false);
        assertEquals(View.VISIBLE, shown(row(photos, 0), R.id.fl_show1));
    }

    @Test
    public void reviewProduct() throws Exception {
        OrderPraiseActivity praise = openReview();
        ((EditText) praise.findViewById(R.id.et_desc)).setText("很新鲜，还会再买");
        addReviewPicture(praise);
        // A full touch gives 5 and a first-star touch gives 1, which is why `desc_score` is 5 and
        // `logistics_score` is 1.
        rate(praise, R.id.ratingBarDesc, true);
        rate(praise, R.id.ratingBarDeliver, false);
        rate(praise, R.id.ratingBarService, true);
        praise.findViewById(R.id.btnCommit).performClick();
        settle();
        assertEquals("评价成功", lastToast());
        assertTrue(praise.isFinishing());
        JsonObject comment = last("comments");
        assertEquals(6005, comment.get("order_product_id").getAsInt());
        assertEquals("很新鲜，还会再买", comment.get("content").getAsString());
        assertEquals(5, comment.get("desc_score").getAsInt());
        assertEquals(1, comment.get("logistics_score").getAsInt());
        // The stored image id is the address of the uploaded picture under the mall's `/uploads/`
        // path.
        assertTrue(comment.getAsJsonArray("image_ids").get(0).getAsString().startsWith(mall.baseUrl() + "/uploads/"));
        assertEquals(View.GONE, shown(line(tabList(orders, 4), 0, 0), R.id.btn_comment));

        // My reviews now lists the seeded review and the new one, newest first.
        MyCommentListActivity reviews = openFromMine(home, R.id.ll_my_praise, MyCommentListActivity.class);
        ListView list = reviews.findViewById(R.id.recycleGoods);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("很新鲜，还会再买", text(row(list, 0), R.id.tvCommentContent));
    }

    /** Opens the refund screen of line 6006 from the 待评价 tab. */
    private CommitRefundActivity openRefund() throws Exception {
        // Permissions are granted before the screen opens, so no permission answer is needed here,
        // unlike in `openReview`.
        grantPictures();
        openOrders(R.id.ll_praise);
        line(tabList(orders, 4), 0, 1).findViewById(R.id.btn_refund).performClick();
        CommitRefundActivity refund = follow(CommitRefundActivity.class);
        settle();
        return refund;
    }

    @Test
    public void applyForRefund() throws Exception {
        CommitRefundActivity refund = openRefund();
        ListView products = refund.findViewById(R.id.list_item);
        // The refund screen lists only the tapped line, and its name must match 5004's second
        // product.
        assertEquals(1, products.getAdapter().getCount());
        assertEquals(order(5004).getAsJsonArray("products").get(1).getAsJsonObject().get("name").getAsString(),
                text(row(products, 0), R.id.tv_name));
        ((EditText) refund.findViewById(R.id.etDesc)).setText("少发了一瓶");
        // `ll_contatin2` is the second picture slot, so its preview is `fl_show2`.
        refund.findViewById(R.id.ll_contatin2).performClick();
        pickPicture(refund, false);
        assertEquals(View.VISIBLE, refund.findViewById(R.id.fl_show2).getVisibility());
        refund.findViewById(R.id.btnCommit).performClick();
        settle();
        assertEquals("提交成功", lastToast());
        assertTrue(refund.isFinishing());
        JsonObject record = last("refunds");
        assertEquals(6006, record.get("order_product_id").getAsInt());
        assertEquals("少发了一瓶", record.get("refund_desc").getAsString());
        assertEquals(1, record.getAsJsonArray("refund_image_ids").size());
        assertEquals(View.GONE, shown(line(tabList(orders, 4), 0, 1), R.id.btn_refund));
        assertEquals(View.VISIBLE, shown(line(tabList(orders, 4), 0, 0), R.id.btn_refund));
    }

    @Test
    public void refundRecordsAndDetail() throws Exception {
        for (int i = 0; i < 21; i++) {
            // Gson's `JsonParser` reads leniently, which lets this text use unquoted keys and
            // single quotes.
            JsonObject r = new JsonParser().parse("{member_id:1, product_image_ids:'{base}/static/orange.png',"
                    + " refund_money:12.5, refund_num:1, status_name:'审核中', refund_image_ids:['{base}/static/orange.png',"
                    + " '{base}/static/orange.png']}").getAsJsonObject();
            r.addProperty("id", 7100 + i);
            r.addProperty("name", "退款商品" + i);
            r.addProperty("refund_desc", "破损" + i);
            // Each record is a day later than the one before, so index 20 is newest and comes
            // first.
            r.addProperty("create_time", String.format("2024-05-%02d 10:00:00", i + 1));
            mall.data().getAsJsonArray("refunds").add(r);
        }
        home = startHomeLoggedIn();
        ReturnActivity records = openFromMine(home, R.id.ll_record, ReturnActivity.class);
        ListView list = records.findViewById(R.id.recycleGoods);
        // There are 21 records, so the first page holds 20 and the 21st needs a load-more.
        assertEquals(20, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("退款商品20", text(first, R.id.tv_name));
        // a load-more that fails is asked for again by the next pull
        System.setProperty("jtapp.base_url", OFFLINE);
        pullUp(list);
        assertEquals(records.getString(R.string.network_error_please_check), lastToast());
        System.setProperty("jtapp.base_url", mall.baseUrl());
        pullUp(list);
        assertEquals(21, list.getAdapter().getCount());

        // The click uses the first row's view at position 0, so the detail shown is record
        // "退款商品20". Its grid shows both `refund_image_ids`.
        list.performItemClick(first, 0, 0);
        RefundDetailsActivity detail = follow(RefundDetailsActivity.class);
        settle();
        View screen = detail.getWindow().getDecorView();
        assertEquals("退款商品20", text(screen, R.id.tv_name));
        assertEquals("审核中", text(screen, R.id.tv_state));
        assertEquals("破损20", text(screen, R.id.tv_des));
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_img)).getAdapter().getCount());
    }

    @Test
    public void myReviews() throws Exception {
        home = startHomeLoggedIn();
        MyCommentListActivity reviews = openFromMine(home, R.id.ll_my_praise, MyCommentListActivity.class);
        ListView list = reviews.findViewById(R.id.recycleGoods);
        // Only one seeded review belongs to the logged-in member.
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("油很香，包装完好。", text(first, R.id.tvCommentContent));
        first.findViewById(R.id.ll_product).performClick();
        CommodityDetailActivity product = follow(CommodityDetailActivity.class);
        settle();
        product.findViewById(R.id.tvViewMoreComment).performClick();
        CommentListActivity comments = follow(CommentListActivity.class);
        settle();
        // The product page's view-more link opens that product's full comment list, which holds
        // one comment.
        assertEquals(1, ((RecyclerView) comments.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void myReviewRowsShowTheirOwnImages() throws Exception {
        JsonArray comments = mall.data().getAsJsonArray("comments");
        // The second seeded comment is reassigned to member 1. A copy of the first comment gets
        // four extra copies of its first image, giving five images.
        comments.get(1).getAsJsonObject().addProperty("member_id", 1);
        JsonObject five = new JsonParser().parse(comments.get(0).toString()).getAsJsonObject();
        five.addProperty("id", 7003);
        five.addProperty("create_time", "2024-05-01 08:00:00");
        for (int i = 0; i < 4; i++) five.getAsJsonArray("image_ids").add(five.getAsJsonArray("image_ids").get(0));
        comments.add(five);
        home = startHomeLoggedIn();
        ListView list = openFromMine(home, R.id.ll_my_praise, MyCommentListActivity.class).findViewById(R.id.recycleGoods);
        // Three rows: one image, none, and five, in that order.
        assertEquals(3, list.getAdapter().getCount());
        // the row of a one-image review recycled for a review of none, then for one of five
        int[] slots = {R.id.ivDescImage, R.id.ivDescImage2, R.id.ivDescImage3, R.id.ivDescImage4};
        View recycled = row(list, 0);
        // Row 0's view is passed back as `convertView` for the other rows. This checks that the
        // adapter resets every image slot, not only the slots it fills.
        list.getAdapter().getView(1, recycled, list);
        for (int id : slots) assertEquals(View.GONE, shown(recycled, id));
        list.getAdapter().getView(2, recycled, list);
        for (int id : slots) assertEquals(View.VISIBLE, shown(recycled, id));
    }

    /** Opens the logistics query from the home tab, logged in. */
    private LogsticCheckActivity openLogisticsQuery() throws Exception {
        home = startHomeLoggedIn();
        // Tab 0 of home is the home tab, where the logistics query link sits.
        selectTab(home, 0);
        home.findViewById(R.id.tvLogisticsQuery).performClick();
        LogsticCheckActivity query = follow(LogsticCheckActivity.class);
        settle();
        return query;
    }

    @Test
    public void logisticsQuery() throws Exception {
        addTwentyUnpaidOrders();
        LogsticCheckActivity query = openLogisticsQuery();
        ListView list = query.findViewById(R.id.recycleGoods);
        // The query lists three seeded orders plus the 20 copies, 20 per page, so one pull up
        // makes 23.
        assertEquals(20, list.getAdapter().getCount());
        pullUp(list);
        assertEquals(23, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.btn_pay).performClick();
        OrderPayActivity pay = follow(OrderPayActivity.class);
        // The pay screen receives the id as a string extra named `orderId`.
        assertEquals("9001", pay.getIntent().getStringExtra("orderId"));

        // Unlike the order screen, cancel and receive here are asserted with no `confirm` step in
        // between.
        row(list, 1).findViewById(R.id.btn_cancel).performClick();
        settle();
        assertEquals("取消订单成功", lastToast());
        assertEquals(5, order(5002).get("status").getAsInt());
        row(list, 2).findViewById(R.id.btn_recevie).performClick();
        settle();
        assertEquals("确认收货成功", lastToast());
        assertEquals(4, order(5003).get("status").getAsInt());
    }

    // ---------------------------------------------------------------- rules

    private static void commitSays(Activity a, String toast) throws Exception {
        // Both the review screen and the refund screen use `btnCommit`, so this helper serves
        // both.
        a.findViewById(R.id.btnCommit).performClick();
        settle();
        assertEquals(toast, lastToast());
    }

    @Test
    public void reviewChecksRunInOrder() throws Exception {
        // Each message appears only after every earlier check passes, so the messages come in the
        // order they are asserted.
        OrderPraiseActivity praise = openReview();
        commitSays(praise, "请输入评价内容");
        ((EditText) praise.findViewById(R.id.et_desc)).setText("好");
        commitSays(praise, "请至少选择一张图片");
        addReviewPicture(praise);
        commitSays(praise, "请先进行描述评价");
        rate(praise, R.id.ratingBarDesc, true);
        commitSays(praise, "请先对物流进行评价");
        rate(praise, R.id.ratingBarDeliver, true);
        commitSays(praise, "请先对服务进行评价");
        // The comment count stays at the two seeded comments, and the screen stays open.
        assertEquals(2, mall.data().getAsJsonArray("comments").size());
        assertFalse(praise.isFinishing());
    }

    @Test
    public void refundChecksAndUploadErrors() throws Exception {
        // The seed holds no refunds, so the count of 0 checked at the end means nothing was
        // stored.
        CommitRefundActivity refund = openRefund();
        commitSays(refund, "请输入描述内容");
        ((EditText) refund.findViewById(R.id.etDesc)).setText("坏了");
        commitSays(refund, "请至少选择一张图片");
        // the mall refuses an empty picture: its message shows and the slot stays empty
        refund.findViewById(R.id.ll_contatin1).performClick();
        pickPicture(refund, true);
        assertEquals("请选择图片", lastToast());
        assertEquals(View.GONE, refund.findViewById(R.id.fl_show1).getVisibility());
        // a picture taken out again does not count
        refund.findViewById(R.id.ll_contatin1).performClick();
        pickPicture(refund, false);
        assertEquals(View.VISIBLE, refund.findViewById(R.id.fl_show1).getVisibility());
        // `img_del1` removes the first slot's picture, after which the commit again asks for one.
        refund.findViewById(R.id.img_del1).performClick();
        settle();
        assertEquals(View.GONE, refund.findViewById(R.id.fl_show1).getVisibility());
        commitSays(refund, "请至少选择一张图片");
        assertEquals(0, mall.data().getAsJsonArray("refunds").size());
    }

    @Test
    public void cancelDeclinedOrRefused() throws Exception {
        // `confirm(false)` dismisses the dialog and leaves 5002 at status 2.
        ListView deliver = tabList(openOrders(R.id.ll_deliver), 2);
        View row = row(deliver, 0);
        row.findViewById(R.id.btn_cancel).performClick();
        confirm(false);
        assertEquals(2, order(5002).get("status").getAsInt());
        // the seller ships it meanwhile: the mall refuses, the message shows, nothing reloads
        order(5002).addProperty("status", 3);
        row.findViewById(R.id.btn_cancel).performClick();
        confirm(true);
        assertEquals("当前订单状态不能进行此操作", lastToast());
        assertEquals(3, order(5002).get("status").getAsInt());
        // The row still reads 待发货 while the data says 3. This is how the test sees that a refused
        // cancel triggers no reload.
        assertEquals("待发货", text(row(deliver, 0), R.id.tv_state));
    }

    @Test
    public void detailStepsAndMarkerFollowStatus() throws Exception {
        // Logging in is the only purpose here; blanking 5003's latitude makes its detail show no
        // marker.
        startHomeLoggedIn();
        order(5003).addProperty("lat", "");
        long[] ids = {5001, 5002, 5003, 5004, 5005};
        int[] steps = {R.id.ll_wait, R.id.ll_accept, R.id.ll_send, R.id.ll_complete, R.id.ll_cancel};
        // `ids` and `steps` are parallel, so each order's status must show its own step view. Only
        // 5004 is expected to show a marker.
        for (int i = 0; i < ids.length; i++) {
            OrderDetailsActivity detail = launch(OrderDetailsActivity.class, new Intent().putExtra("orderID", "" + ids[i]));
            settle();
            assertEquals(View.VISIBLE, detail.findViewById(steps[i]).getVisibility());
            BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
            assertEquals(ids[i] == 5004 ? 1 : 0, map.getOverlays().size());
        }
    }

    /** Drags a list down at its top, the refresh gesture. */
    private static void pullDown(ListView list) throws Exception {
        // Touches start 10 pixels below the container's top and drag 500 pixels down. There is no
        // scroll to the top first, so the list must already be there.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, 10);
        touch(layout, MotionEvent.ACTION_MOVE, x, 50);
        touch(layout, MotionEvent.ACTION_MOVE, x, 510);
        touch(layout, MotionEvent.ACTION_UP, x, 510);
        settle();
    }

    @Test
    public void logisticsFirstEmptyThenRefreshedShowsTheOrders() throws Exception {
        // The original array is kept so it can be put back after the screen opens empty.
        JsonArray all = mall.data().getAsJsonArray("orders");
        mall.data().add("orders", new JsonArray());
        LogsticCheckActivity query = openLogisticsQuery();
        View empty = query.findViewById(R.id.ll_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        mall.data().add("orders", all);
        ListView list = query.findViewById(R.id.recycleGoods);
        pullDown(list);
        // After the pull down, the three listed orders appear and the empty layout hides.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void myReviewsLoadMoreAfterAFailureLoadsTheFailedPage() throws Exception {
        JsonArray comments = mall.data().getAsJsonArray("comments");
        // All 40 copies belong to the same member as the seeded review, so that member has 41.
        // Pages of 20 give 20 and then 40 after one successful load-more.
        for (int i = 0; i < 40; i++) {
            JsonObject c = new JsonParser().parse(comments.get(0).toString()).getAsJsonObject();
            c.addProperty("id", 7100 + i);
            comments.add(c);
        }
        home = startHomeLoggedIn();
        MyCommentListActivity reviews = openFromMine(home, R.id.ll_my_praise, MyCommentListActivity.class);
        ListView list = reviews.findViewById(R.id.recycleGoods);
        assertEquals(20, list.getAdapter().getCount());
        System.setProperty("jtapp.base_url", OFFLINE);
        pullUp(list);
        assertEquals(reviews.getString(R.string.network_error_please_check), lastToast());
        System.setProperty("jtapp.base_url", mall.baseUrl());
        pullUp(list);
        assertEquals(40, list.getAdapter().getCount());
    }

    @Test
    public void ordersLoadMoreAfterAFailedPageAndAfterAReload() throws Exception {
        addTwentyUnpaidOrders();
        // The 25 orders span two pages: 20 and then 5.
        ListView all = tabList(openOrders(R.id.ll_all), 0);
        // a load-more that fails loads the same page next time
        System.setProperty("jtapp.base_url", OFFLINE);
        pullUp(all);
        System.setProperty("jtapp.base_url", mall.baseUrl());
        pullUp(all);
        assertEquals(25, all.getAdapter().getCount());

        // at the end a pull up finds no more; cancelling an order reloads from page 1, and page 2 loads again
        pullUp(all);
        row(all, 0).findViewById(R.id.btn_cancel).performClick();
        confirm(true);
        assertEquals(20, all.getAdapter().getCount());
        pullUp(all);
        assertEquals(25, all.getAdapter().getCount());
    }
}
