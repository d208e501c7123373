/*
 * Robolectric tests of the my-orders screen against the shared test server: each test logs in,
 * builds `MyOrderActivity` and polls until the order list shows the expected ids, read straight
 * from the adapter's data. `orders()` stores the controller that `closeScreen()` later tears down,
 * so it is the one way a test should open the screen. Seed data edits such as `tenMoreLike` change
 * the server's live order array and must happen before the screen's first load. Orders are taken
 * or moved on through the app's own network service, then the screen is reloaded by a tap, a pull
 * or a tab change.
 */
package com.mx.norlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mx.norlario.bean.MyOrderListBean;
import com.mx.norlario.bean.NearOrderListBean;
import com.mx.norlario.ui.WelcomeActivity;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

/** My orders by status tab (paged, refreshed, empty) and leaving the orders screen. */
public class OrderListJobsTest extends AppTest {
    /**
     * Set only by `orders()`; it stays null in a test that never opens the screen, which
     * `closeScreen` checks before tearing down.
     */
    private ActivityController<MyOrderActivity> controller;

    @After
    public void closeScreen() {
        // the screen's fragments stop listening on the app-wide refresh bus
        if (controller != null) controller.pause().stop().destroy();
    }

    private MyOrderActivity orders(String mobile) {
        // Logging in first means the screen's very first request already runs as this runner.
        loginAs(mobile, PASSWORD);
        controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        return controller.get();
    }

    /** The order ids the list shows, or null before it has an adapter. */
    static String ids(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        // Null here, rather than an empty string, lets a test tell "no adapter yet" from an
        // adapter with no rows, which gives "".
        if (rv == null || rv.getAdapter() == null) return null;
        StringBuilder s = new StringBuilder();
        // Assumes the adapter is a `BaseQuickAdapter`; ids are joined with commas in row order,
        // with no leading or trailing comma.
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())
            s.append(s.length() == 0 ? "" : ",").append(orderId(o));
        return s.toString();
    }

    private static String orderId(Object o) {
        // Rows of any other type fail the cast with a `ClassCastException`.
        return o instanceof MyOrderListBean.DataBeanX.DataBean ? ((MyOrderListBean.DataBeanX.DataBean) o).getOrder_id()
                : ((NearOrderListBean.DataBeanX.DataBean) o).getOrder_id();
    }

    /** Lays the list out tall enough to bind every row and the load-more footer. */
    static RecyclerView laidOut(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        // A RecyclerView that is never measured and laid out has no child views, so
        // `getChildAt(0)` would return null; 480 by 4000 pixels exactly is tall enough for every
        // row to bind.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Ten more orders like the seed's order orderId, ids 110 down to 101 as the lists show them newest first. */
    static String tenMoreLike(int orderId) {
        // Appends to the server's own order array, so requests made later in the same test see the
        // new orders.
        JsonArray orders = server.data("orders").getAsJsonArray();
        JsonObject like = null;
        // If no seed order has that id, `like` stays null and `deepCopy` throws; if several match,
        // the last one is copied.
        for (JsonElement o : orders) if (o.getAsJsonObject().get("order_id").getAsInt() == orderId) like = o.getAsJsonObject();
        StringBuilder ids = new StringBuilder();
        for (int id = 101; id <= 110; id++) {
            JsonObject o = like.deepCopy();
            o.addProperty("order_id", id);
            orders.add(o);
            // Prepending builds the newest-first order: "101", then "102,101", and so on up to
            // "110,…,101".
            ids.insert(0, ids.length() == 0 ? "" + id : id + ",");
        }
        return ids.toString();
    }

    static void grab(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // The reply code 1 is taken as the order being taken; `blockingFirst` holds the test
        // thread until the reply arrives.
        assertEquals(1, NetUtils.getService().runOrderReceipt(map).blockingFirst().getCode());
    }

    @Test
    public void myOrdersByStatusTabLoadMoreEndsAndRowOpensOrder() {
        // Runs before the screen opens, so the completed tab's first page already holds the ten
        // copies.
        String newer = tenMoreLike(11);
        MyOrderActivity a = orders(MOBILE);
        waitUntil("orders to pick up", () -> "7".equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));
        a.findViewById(R.id.myorder_tab_yiwancheng).performClick();
        // Page 1 is exactly the ten copies, which is why the seed's own completed orders only
        // appear after loading more.
        waitUntil("completed orders", () -> newer.equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));
        // the footer asks for page 2, shown below page 1, then page 3, which is empty: the list ends without
        // repeating a page
        MyScreens.scrollToEnd(a.findViewById(R.id.myorder_recyclerview));
        // Thirteen ids in all: the ten copies on page 1, then 11, 10 and 9 from page 2, each
        // listed once.
        assertEquals(newer + ",11,10,9", ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview));

        a.findViewById(R.id.myorder_tab_peisong).performClick();
        waitUntil("orders on the way", () -> "8".equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));
        RecyclerView rv = laidOut(a.getWindow().getDecorView(), R.id.myorder_recyclerview);
        // Row 0 is order 8, the only order on the way, so the started screen must carry "8" as its
        // order id.
        rv.getChildAt(0).findViewById(R.id.itemlayout_myorder_layout).performClick();
        Intent next = nextStarted();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("orderid"));
    }

    @Test
    public void myOrdersEmptyStateRetriesAndPullToRefreshReloads() {
        // The second runner is prepared on the server before its screen opens, and its first load
        // ends in the empty view.
        server.reviewSigning("13800000002", true, "");
        MyOrderActivity a = orders("13800000002");
        waitUntil("empty state", () -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // An empty first load leaves the list with no adapter at all.
        assertNull(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview));

        grab("1");
        // Tapping the empty view reloads, picking up the order just taken.
        a.findViewById(R.id.nodata).performClick();
        waitUntil("the grabbed order", () -> "1".equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));
        assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());

        grab("2");
        pull(a.findViewById(R.id.myorder_swiperefreshlayout));
        // The pull replaces the rows rather than appending to them: newest first gives "2,1", not
        // "1,2,1".
        waitUntil("both orders, once each", () -> "2,1".equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));

        // both go out for delivery: a refresh finds none to pick up and the list no longer shows them
        for (String id : new String[] {"1", "2"}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("order_id", id);
            assertEquals(1, NetUtils.getService().runOrderHaveInHand(map).blockingFirst().getCode());
        }
        pull(a.findViewById(R.id.myorder_swiperefreshlayout));
        waitUntil("empty state", () -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // As on the first load, an empty reply leaves the list without an adapter, so `ids`
        // returns null again.
        assertNull(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview));
    }

    /** Pull to refresh: the spinner's view animation, which calls the listener, does not run here, so it is called as it would. */
    private static void pull(SwipeRefreshLayout swipe) {
        try {
            // Reads the private `mListener` field by name; if it is missing, the reflection error
            // is rethrown as an `AssertionError`, and an unset listener would throw a
            // `NullPointerException` on the call.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backTwiceOnOrdersLeavesTheApp() {
        MyOrderActivity a = orders(MOBILE);
        // The first press only shows the toast and starts nothing; the second starts the welcome
        // screen with the "finish" extra and a cleared task.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        Intent exit = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("finish", false));
        // `FLAG_ACTIVITY_CLEAR_TASK` is one bit among the flags, so it is masked out rather than
        // compared with ==.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
