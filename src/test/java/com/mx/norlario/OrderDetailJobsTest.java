/*
 * Opens OrderInfoActivity for seeded orders by id and checks the fragment it picks for each order
 * type. It then runs the order's status actions: grabbing, pricing with a picture for buy orders,
 * starting delivery and writing off with the order's code, plus calling, navigating and
 * MapActivity's markers. After an action the screen shows the reloaded order in a new fragment, so
 * the helpers remember the old fragment and shown() waits for a different one with a view. The
 * tests then take root from shown() again. grab() reads the outcome from the order dialog, and
 * nextStartedOf() skips started intents such as the picture picker.
 */
package com.mx.norlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.mx.norlario.bean.OrderDetail;
import com.mx.norlario.ui.ImgActivity;
import com.mx.norlario.ui.fragment.substituteBuyFragment;
import com.mx.norlario.ui.fragment.substituteQueueFragment;
import com.mx.norlario.ui.fragment.substituteSendFragment;
import com.mx.norlario.ui.fragment.substituteTakeFragment;
import com.mx.norlario.ui.main.MapActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ImagesPaneView;
import com.mx.norlario.widget.WriteOffCodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** An order's detail screen for each type with its actions by status, and the map of its points. */
public class OrderDetailJobsTest extends AppTest {

    private static Fragment fragment(OrderInfoActivity a) {
        // The order's fragment sits in orderinfo_framelayout; the result is null until the screen
        // has added one.
        return a.getSupportFragmentManager().findFragmentById(R.id.orderinfo_framelayout);
    }

    /** Waits until the screen shows the order in a fragment other than the one given. */
    private static View shown(OrderInfoActivity a, Fragment old) {
        // Passing null accepts the first fragment shown; passing the old one waits for its
        // replacement. The getView check waits until the fragment's view is created, so the
        // returned root is not null.
        waitUntil("order shown", () -> fragment(a) != null && fragment(a) != old && fragment(a).getView() != null);
        return fragment(a).getView();
    }

    private static OrderInfoActivity open(int orderId) {
        return start(OrderInfoActivity.class, new Intent(app(), OrderInfoActivity.class).putExtra("orderid", String.valueOf(orderId)));
    }

    /** Taps the button (and waits for the toast it leads to, if any); the screen then shows the order again. */
    private static View tapAndReload(OrderInfoActivity a, View button, String toast) {
        // Taken before the click, so any fragment added in response counts as new.
        Fragment old = fragment(a);
        button.performClick();
        // Callers pass null where no toast is expected, as for starting take and queue orders.
        if (toast != null) {
            waitToast(toast);
        }
        return shown(a, old);
    }

    /** Types the code into the footer and taps the enter button. */
    private static void writeOff(View root, int footer, int enter, String code) {
        ((WriteOffCodeView) root.findViewById(footer)).getEdit().setText(code);
        // The enter button that grabbed the order also submits the code once delivery has started.
        root.findViewById(enter).performClick();
    }

    /** Grabs the shown status-1 order: the dialog tells the outcome; closing a success shows the order again. */
    private static String grab(View root, int enter) {
        // The latest dialog before the tap, so an earlier dialog is not read as this grab's
        // outcome.
        Dialog before = ShadowDialog.getLatestDialog();
        // The enter button carries the grab label only while the order waits to be grabbed.
        assertEquals("抢单", text(root, enter));
        root.findViewById(enter).performClick();
        // the newest dialog may be the loading one: wait for the order dialog itself
        waitUntil("order dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.orderdialog_text) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.orderdialog_text)).getText().toString();
        // Closing the dialog. After a success the screen shows the order again, which callers wait
        // for with shown(a, old).
        d.findViewById(R.id.orderdialog_close).performClick();
        return msg;
    }

    /** Taps the pane's add tile and picks a picture as a user would. */
    private static File pickPicture(OrderInfoActivity a, ImagesPaneView pane, String name) throws Exception {
        // The add tile starts a picker; pick() answers it with a picture of the given name, and
        // the pane should then list that file's absolute path.
        pane.getAddImageView().performClick();
        return pick(a, name);
    }

    @Test
    public void eachTypeShowsItsFragment() {
        loginAs(MOBILE, PASSWORD);
        // Types 1 to 5 map to buy, send, take, queue and queue, so types 4 and 5 share one
        // fragment. The order number ends in the type's digit.
        Class<?>[] byType = {substituteBuyFragment.class, substituteSendFragment.class, substituteTakeFragment.class,
                substituteQueueFragment.class, substituteQueueFragment.class};
        int[] number = {R.id.substitute_buy_orderNumber, R.id.substitute_send_orderNumber, R.id.substitute_take_orderNumber,
                R.id.substitute_queue_orderNumber, R.id.substitute_queue_orderNumber};
        for (int type = 1; type <= 5; type++) {
            OrderInfoActivity a = open(type);
            View root = shown(a, null);
            assertEquals(byType[type - 1], fragment(a).getClass());
            assertEquals("NL20240601000" + type, text(root, number[type - 1]));
        }
        // a buy-nearby order (buy_type 1) has no shop to navigate to
        View nearby = shown(open(6), null);
        assertEquals(View.GONE, nearby.findViewById(R.id.substitute_buy_navBuyAddress).getVisibility());
        assertTrue(nearby.findViewById(R.id.substitute_buy_navReceiptAddress).isShown());
    }

    @Test
    public void buyOrderGrabbedPricedWithPictureStartedAndWrittenOff() throws Exception {
        loginAs(MOBILE, PASSWORD);
        OrderInfoActivity a = open(1);
        View root = shown(a, null);
        Fragment old = fragment(a);
        // Order 1 waits to be grabbed. Once the grab succeeds, the reloaded buy order asks for the
        // goods' price.
        assertEquals("抢单成功", grab(root, R.id.substitute_buy_enterBtn));
        root = shown(a, old);
        assertTrue(root.findViewById(R.id.flInputPrice).isShown());

        // a price needs both a number and a picture of the goods
        View ok = root.findViewById(R.id.tvInputOk);
        ok.performClick();
        // The price is checked before the picture, so each missing part shows its own toast in
        // turn.
        waitToast("请输入商品价格");
        ((EditText) root.findViewById(R.id.etInputPrice)).setText("58.5");
        ok.performClick();
        waitToast("请添加商品图片");
        ImagesPaneView pane = root.findViewById(R.id.substitute_buy_images);
        File png = pickPicture(a, pane, "goods.png");
        assertEquals(List.of(png.getAbsolutePath()), pane.getImages());
        // With a price of 58.5 and one picture the confirm succeeds, and the order is shown again
        // without the price input.
        root = tapAndReload(a, ok, "添加成功");

        assertFalse(root.findViewById(R.id.flInputPrice).isShown());
        // The price is shown with two decimals, so 58.5 reads 58.50.
        assertEquals("￥58.50", text(root, R.id.tvOrderPrice));
        assertEquals("用户未支付", text(root, R.id.tvBuyStatus));
        pane = root.findViewById(R.id.substitute_buy_images);
        String url = pane.getImages().get(0);
        // After reloading, the pane lists the server's URL. Fetching it returns the same bytes as
        // the picked file, which shows the upload arrived intact.
        assertArrayEquals(Files.readAllBytes(png.toPath()), fetch(url));

        // the uploaded picture opens in the viewer
        ((ViewGroup) pane.findViewById(R.id.imagespaneview_images)).getChildAt(0).performClick();
        // The picker's intent is still queued ahead of the viewer's, so nextStartedOf skips it.
        Intent view = nextStartedOf(ImgActivity.class);
        assertEquals(url, view.getStringExtra("path"));
        ImgActivity img = start(ImgActivity.class, view);
        // The viewer counts as loaded once its ImageView holds a BitmapDrawable fetched from the
        // URL.
        waitUntil("picture loaded", () -> ((ImageView) img.findViewById(R.id.photoView)).getDrawable() instanceof BitmapDrawable);

        root = tapAndReload(a, root.findViewById(R.id.substitute_buy_startBtn), "已开始配送");
        assertTrue(root.findViewById(R.id.substitute_buy_writeoffcode_footer).isShown());
        writeOff(root, R.id.substitute_buy_writeoffcode_footer, R.id.substitute_buy_enterBtn, "000000");
        // A wrong code only shows a toast, without reloading, so the old fragment is captured
        // after it for the correct code 112233.
        waitToast("核销码错误");
        old = fragment(a);
        writeOff(root, R.id.substitute_buy_writeoffcode_footer, R.id.substitute_buy_enterBtn, "112233");
        waitToast("核销成功");
        root = shown(a, old);
        // Once written off, the header shows the code's status instead of the input footer.
        WriteOffCodeView header = root.findViewById(R.id.substitute_buy_writeoffcode_header);
        assertTrue(header.isShown());
        assertEquals("已核销", header.getStatus().getText().toString());
    }

    @Test
    public void sendOrderStartsWithPicturesAndRefusesAnEmptyCode() throws Exception {
        loginAs(MOBILE, PASSWORD);
        // Order 7 is a send order the runner can start. A picture is picked before starting, and
        // starting uploads it.
        OrderInfoActivity a = open(7);
        View root = shown(a, null);
        ImagesPaneView pane = root.findViewById(R.id.substitute_send_images);
        pickPicture(a, pane, "parcel.png");
        root = tapAndReload(a, root.findViewById(R.id.substitute_send_startBtn), "已开始配送");
        pane = root.findViewById(R.id.substitute_send_images);
        assertEquals(1, pane.getImages().size());
        // The uploaded picture's URL is the server base with its API path replaced by the uploads
        // path.
        assertTrue(pane.getImages().get(0).startsWith(server.baseUrl().replace("/index.php/api/", "/norlario/uploads/")));
        assertTrue(pane.isShown());

        // Writing off with an empty code is refused with a toast before anything reloads.
        root.findViewById(R.id.substitute_send_enterBtn).performClick();
        waitToast("请输入核销码");
        Fragment old = fragment(a);
        writeOff(root, R.id.substitute_send_writeoffcode_footer, R.id.substitute_send_enterBtn, "778899");
        waitToast("核销成功");
        assertTrue(shown(a, old).findViewById(R.id.substitute_send_writeoffcode_header).isShown());
    }

    @Test
    public void takeAndQueueOrdersRunFromGrabToWriteOff() {
        loginAs(MOBILE, PASSWORD);
        // order id, enter (grab, then write-off) button, start button, code footer, code header, the order's code
        int[][] orders = {
                {3, R.id.substitute_take_enterBtn, R.id.substitute_take_startBtn, R.id.substitute_take_writeoffcode_footer,
                        R.id.substitute_take_writeoffcode_header, 334455},
                {4, R.id.substitute_queue_enterBtn, R.id.substitute_queue_startBtn, R.id.substitute_queue_writeoffcode_footer,
                        R.id.substitute_queue_writeoffcode_header, 445566}};
        for (int[] o : orders) {
            OrderInfoActivity a = open(o[0]);
            View root = shown(a, null);
            Fragment old = fragment(a);
            assertEquals("抢单成功", grab(root, o[1]));
            root = shown(a, old);
            // Starting these types shows no toast the test waits for, so null is passed and only
            // the reload is awaited.
            root = tapAndReload(a, root.findViewById(o[2]), null);
            assertTrue(root.findViewById(o[3]).isShown());
            old = fragment(a);
            // The sixth column is the order's code, turned into the text typed into the footer.
            writeOff(root, o[3], o[1], String.valueOf(o[5]));
            waitToast("核销成功");
            assertTrue(shown(a, old).findViewById(o[4]).isShown());
        }
    }

    @Test
    public void grabRefusedShowsTheServersReason() {
        loginAs("13800000002", PASSWORD);
        OrderInfoActivity a = open(3);
        // This runner has not verified their identity, so the dialog shows the server's refusal
        // instead of success.
        assertEquals("请先完成实名认证后再接单", grab(shown(a, null), R.id.substitute_take_enterBtn));
    }

    @Test
    public void callDialsAndNavigateOffersTheInstalledMapApps() {
        loginAs(MOBILE, PASSWORD);
        setLocationOn(true);
        OrderInfoActivity a = open(2);
        View root = shown(a, null);
        // The call button starts a dial intent for the order's receiver number, not a call.
        root.findViewById(R.id.substitute_send_SendPhone_callphone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000012", dial.getDataString());

        View nav = root.findViewById(R.id.substitute_send_navReceiptAddress);
        nav.performClick();
        // With no map app installed, navigating only shows a toast naming the supported apps.
        waitToast("未找到第三方地图应用，请安装后重试\r\n暂只支持:百度地图,高德地图,腾讯地图");
        for (String pkg : new String[]{"com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            // Two of the supported apps are installed through Robolectric's package manager
            // shadow. Navigating then needs a current location, which is still missing.
            shadowOf(app().getPackageManager()).installPackage(p);
        }
        nav.performClick();
        waitToast("无法获取当前位置");

        waitForFix(a, 39.91, 116.40);
        nav.performClick();
        // With a fix and two apps, the choice dialog lists only the installed ones; item 0 belongs
        // to com.autonavi.minimap.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("高德地图", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        Intent route = nextStarted();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route's destination is the order's receipt point, 39.908 and 116.46, the same end
        // point the map test expects.
        assertTrue(route.getDataString(), route.getDataString().contains("&dlat=39.908&dlon=116.46&"));
    }

    @Test
    public void mapShowsTheOrdersStartOrEndPoint() {
        loginAs(MOBILE, PASSWORD);
        HashMap<String, String> p = new HashMap<>();
        p.put("order_id", "2");
        // Order 2's detail is fetched straight from the API and passed to MapActivity the way the
        // app passes it.
        OrderDetail detail = NetUtils.getService().runOrderDetail(p).blockingFirst();
        // Row type−1 holds the name, address, latitude and longitude expected for type 1, the
        // start point, and type 2, the end point.
        String[][] expect = {{"赵先生", "西城区金融街10号", "39.915", "116.36"}, {"钱先生", "朝阳区建国路89号", "39.908", "116.46"}};
        for (int type = 1; type <= 2; type++) {
            Bundle params = new Bundle();
            params.putSerializable("orderDetail", detail);
            params.putInt("type", type);
            MapActivity map = start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("params", params));
            // The map view is the first child of the R.id.map container.
            MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
            List<Marker> markers = view.getMap().getMapScreenMarkers();
            assertEquals(1, markers.size());
            assertEquals(expect[type - 1][0], markers.get(0).getTitle());
            assertEquals(expect[type - 1][1], markers.get(0).getSnippet());
            // Coordinates are compared as the text of their doubles, for example "39.915,116.36".
            assertEquals(expect[type - 1][2] + "," + expect[type - 1][3],
                    markers.get(0).getPosition().latitude + "," + markers.get(0).getPosition().longitude);
            assertFalse(map.isFinishing());
        }
        // without the point's type there is nothing to show
        Bundle params = new Bundle();
        params.putSerializable("orderDetail", detail);
        // A bundle without "type" makes the screen finish at once.
        assertTrue(start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("params", params)).isFinishing());
        // nor with a point whose coordinates are missing
        server.data("orders").getAsJsonArray().get(1).getAsJsonObject().addProperty("start_latitude", "");
        params.putSerializable("orderDetail", NetUtils.getService().runOrderDetail(p).blockingFirst());
        params.putInt("type", 1);
        assertTrue(start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("params", params)).isFinishing());
    }

    /** The next started activity of the class, skipping others started before it (e.g. the picker). */
    private static Intent nextStartedOf(Class<?> cls) {
        Intent i;
        do {
            // The loop fails the test if the queue of started intents runs out before an intent
            // for the class appears.
            i = nextStarted();
            assertNotNull("no " + cls.getSimpleName() + " started", i);
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }
}
