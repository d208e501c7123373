/*
 * Drives the orders screen's nearby tab under Robolectric against the test server. Each test logs
 * a runner in; nearby() opens the screen with location on, waits for a fix at the seed's spot and
 * switches to the tab, and near() reads back the listed order ids. The tests switch taking orders
 * on and off through the screen or through receipt(), grab rows, change the distance with the
 * picker, check the fallback without a fix and the signing gate, and watch the auto-refresh timer.
 * The controller field holds the screen a test opened so closeScreen() can tear it down
 * afterwards.
 */
package com.mx.norlario;

import static com.mx.norlario.OrderListJobsTest.grab;
import static com.mx.norlario.OrderListJobsTest.ids;
import static com.mx.norlario.OrderListJobsTest.laidOut;
import static com.mx.norlario.OrderListJobsTest.tenMoreLike;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mx.norlario.ui.main.MyOrderActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.ui.main.myactivity.AuthActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;


/** Nearby orders: taking orders on and off, the list near the fix, grabbing, the distance picker, auto refresh. */
public class NearOrderJobsTest extends AppTest {
    /**
     * The screen the current test opened. The timer test destroys it itself and then sets this to
     * null, which is why closeScreen() checks for null.
     */
    private ActivityController<MyOrderActivity> controller;

    @After
    public void closeScreen() {
        // Runs the screen down to destroy after each test; the timer test shows that destroy is
        // what ends the screen's refresh timer.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The orders screen of the logged-in runner, located at the seed's spot, on its nearby tab. */
    private MyOrderActivity nearby() {
        // Location is turned on before the screen is created. The fix is awaited before the nearby
        // tab is tapped; the no-fix test taps the tab without waiting and gets the fallback
        // instead.
        setLocationOn(true);
        controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = controller.get();
        waitForFix(a, 39.9, 116.4);
        // The tab behind the first one is the nearby tab.
        a.findViewById(R.id.ordertabview_behind).performClick();
        // The bottom pane exists only once the nearby page is inflated, so its presence marks the
        // tab as shown.
        waitUntil("nearby tab", () -> a.findViewById(R.id.nearorder_orderbottompane) != null);
        return a;
    }

    /**
     * The nearby list's row ids, comma-joined in list order (for example "1,4,3,5,2"). The tests
     * expect null once nothing is listed.
     */
    private static String near(MyOrderActivity a) {
        return ids(a.getWindow().getDecorView(), R.id.nearorder_recyclerview);
    }

    /** Taking orders on or off through the API, at the seed's spot within 5 km. */
    private static void receipt(String on) {
        // The same fields the screen sends: the seed's coordinates, a 5 km distance and the
        // receipt flag, passed as text; a code of 1 is the server's acceptance.
        HashMap<String, String> map = new HashMap<>();
        map.put("latitude", "39.9");
        map.put("longitude", "116.4");
        map.put("distance", "5");
        map.put("receipt", on);
        assertEquals(1, NetUtils.getService().runOrderSetting(map).blockingFirst().getCode());
    }

    /**
     * Looks through the shown dialogs from newest to oldest. It skips those without the order
     * text, such as a loading dialog, and those already dismissed; it returns null if no order
     * dialog is showing.
     */
    private static String orderDialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).findViewById(R.id.orderdialog_text);
            if (t != null && shown.get(i).isShowing()) return t.getText().toString();
        }
        return null;
    }

    @Test
    public void takingOrdersOnListsOrdersNearTheFixGrabsOneAndOff() {
        loginAs(MOBILE, PASSWORD);
        MyOrderActivity a = nearby();
        // While orders are not being taken, the off button is hidden and the start button is the
        // way in.
        assertEquals(View.GONE, a.findViewById(R.id.order_bottom_pane_right).getVisibility());
        a.findViewById(R.id.order_bottom_pane_start).performClick();
        // nearest first; order 6 lies beyond the runner's 5 km
        waitUntil("orders near the fix", () -> "1,4,3,5,2".equals(near(a)));
        // The tab shows the runner's saved 5 km, matching the list that leaves out order 6.
        assertEquals("5km", text(a, R.id.nearorder_tab_text));

        // Row 0 is the nearest, order 1. Its grab button is kept so it can be tapped again after
        // the list has stayed as it was.
        View grab = laidOut(a.getWindow().getDecorView(), R.id.nearorder_recyclerview).getChildAt(0).findViewById(R.id.itemlayout_nearorder_qiangdan);
        grab.performClick();
        waitUntil("success dialog", () -> "抢单成功".equals(orderDialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.orderdialog_close).performClick();
        idleFor(10); // the dialog tells of its dismissal through the main looper
        // Closing the success dialog opens the grabbed order's details, with order id "1" as a
        // string extra.
        Intent next = nextStarted();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("orderid"));
        // the row is still listed: grabbing it again is refused with the server's reason
        grab.performClick();
        waitUntil("refusal dialog", () -> "手慢了，订单已被抢走".equals(orderDialogText()));

        // The left pane button opens the explanation note with id "1" in a "params" bundle, as
        // NoteJobsTest builds it.
        a.findViewById(R.id.order_bottom_pane_left).performClick();
        Intent note = nextStarted();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("1", note.getBundleExtra("params").getString("id"));

        a.findViewById(R.id.order_bottom_pane_right).performClick();
        // Switching off both hides the off button and empties the list; the server then reports
        // receipt 0.
        waitUntil("taking orders off", () -> a.findViewById(R.id.order_bottom_pane_right).getVisibility() == View.GONE && near(a) == null);
        assertEquals(0, me().getData().getReceipt());
    }

    /**
     * A short tap at mid-width and the given height: ACTION_DOWN at time 0, ACTION_UP at 50 ms.
     * Together with the layout below, a tap at a sixth of the height lands in the picker's top
     * part.
     */
    private static void tap(View v, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void distancePickerSavesTheDistanceAndNarrowsTheList() {
        loginAs(MOBILE, PASSWORD);
        receipt("1");
        tenMoreLike(1); // at order 1's spot
        MyOrderActivity a = nearby();
        // Page 1 holds ten rows: order 1 and copies 101 to 109 at the same spot. Scrolling fetches
        // 110 and then 4, 3, 5, 2, which makes 15 rows; order 6 stays out beyond 5 km.
        waitUntil("page 1 within 5 km", () -> "1,101,102,103,104,105,106,107,108,109".equals(near(a)));
        MyScreens.scrollToEnd(a.findViewById(R.id.nearorder_recyclerview));
        assertEquals("1,101,102,103,104,105,106,107,108,109,110,4,3,5,2", near(a));
        ((View) a.findViewById(R.id.nearorder_tab_text).getParent()).performClick();
        View bg = a.findViewById(R.id.nearorder_tab_pickerBg);
        assertEquals(View.VISIBLE, bg.getVisibility());
        View decor = a.getWindow().getDecorView();
        // The picker has no height until the window is measured and laid out, so the decor gets
        // 480×800 px before the taps.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View picker = a.findViewById(R.id.nearorder_tab_numberpicker);
        tap(picker, picker.getHeight() / 6f); // 5KM -> 3KM
        tap(picker, picker.getHeight() / 6f); // 3KM -> 1KM
        // Tapping the background closes the picker, and the chosen distance is then applied and
        // saved.
        bg.performClick();
        assertEquals(View.GONE, bg.getVisibility());
        // No seeded order lies within 1 km, so the empty view shows; the server keeps distance 1
        // for the runner.
        waitUntil("1 km, with nothing that near", () -> "1km".equals(text(a, R.id.nearorder_tab_text))
                && a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(1, me().getData().getDistance());
    }

    @Test
    public void nearbyTabWithoutAFixFallsBackToMyOrders() {
        loginAs(MOBILE, PASSWORD);
        setLocationOn(true);
        controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = controller.get();
        // No waitForFix here: the tab is tapped before any fix, so the screen shows the
        // no-location toast and returns to my orders, where order 7 is listed.
        a.findViewById(R.id.ordertabview_behind).performClick();
        waitToast("无法获取位置信息");
        waitUntil("back on my orders", () -> "7".equals(ids(a.getWindow().getDecorView(), R.id.myorder_recyclerview)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.myorder_tab_group).getVisibility());
    }

    @Test
    public void takingOrdersNeedsASignedRunner() {
        // This second seeded runner has not signed, so starting shows the not-signed toast and
        // opens the auth screen.
        loginAs("13800000002", PASSWORD);
        MyOrderActivity a = nearby();
        a.findViewById(R.id.order_bottom_pane_start).performClick();
        waitToast("您还未签约");
        assertEquals(AuthActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nearbyListRefreshesAtTheServersPeriodUntilTheScreenCloses() throws Exception {
        // the operator sets the period to 1 s (the seed's 30 s is too long to wait for)
        server.data("setting").getAsJsonObject().addProperty("auto_refresh", "1");
        loginAs(MOBILE, PASSWORD);
        receipt("1");
        // The threads alive before this screen opens. Threads that appear later and run
        // MyOrderActivity code can then be told apart from timers earlier tests left running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MyOrderActivity a = nearby();
        waitUntil("orders within 5 km", () -> "1,4,3,5,2".equals(near(a)));
        // Order 1 is grabbed outside the screen, so only a refresh can drop it from the list.
        grab("1");
        // within 5 s (a 1 s period with room for a busy machine): the screen's own timer, not one of the 30 s
        // timers earlier screens left running
        long end = System.currentTimeMillis() + 5000;
        while (!"4,3,5,2".equals(near(a))) {
            assertTrue("no refresh within 5 s", System.currentTimeMillis() < end);
            // idleFor runs the main looper so a finished refresh reaches the list, and the sleep
            // gives the timer thread time to fire.
            idleFor(10);
            Thread.sleep(10);
        }
        // the rest are taken too: a refresh finds none, and the list no longer shows them
        for (String id : "4,3,5,2".split(",")) grab(id);
        waitUntil("nothing near", () -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertNull(near(a));

        // leaving the screen ends its timer
        List<Thread> timers = new ArrayList<>();
        // A timer is a new thread whose stack mentions MyOrderActivity; exactly one such thread
        // must exist.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && Arrays.toString(t.getStackTrace()).contains(MyOrderActivity.class.getName())) timers.add(t);
        assertEquals(1, timers.size());
        controller.pause().stop().destroy();
        controller = null;
        // Waits up to 5 s for that thread to end after destroy; if it is still alive, the
        // assertion below fails.
        timers.get(0).join(5000);
        assertFalse("the timer outlived its screen", timers.get(0).isAlive());
    }

}
