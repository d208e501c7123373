package com.mx.norlario;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.LoginDetail;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.utils.NetUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import com.zhihu.matisse.ui.MatisseActivity;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the server stand-in runs in-process (seed state for each test), the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("norlario.api.url", server.baseUrl());
        }
        server.reset();
        Constant.starttime = 0; // a new process: no code-button countdown running
        // the permissions a user grants when asked
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setLocationOn(false);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Turns the device's location providers on or off (BaseActivity starts AMap only when one is on). */
    public static void setLocationOn(boolean on) {
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(on);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** A GPS fix, as the device's receiver reports it. */
    public static void simulateFix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The receiver reports a fix every half second until AMap passes one on to the screen. */
    public static void waitForFix(BaseActivity a, double lat, double lng) {
        waitUntil("a fix", () -> {
            simulateFix(lat, lng);
            idleFor(500);
            return a.getaMapLocation() != null;
        });
    }

    /** Runs the main looper (and lets io threads answer) until the condition holds, at most 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets posted and delayed work of the main looper run for the given time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The item count a list is told of from now on, kept as its adapter announces changes, as RecyclerView learns it. */
    static int[] announced(RecyclerView.Adapter<?> adapter) {
        int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int from, int n) {
                count[0] += n;
            }

            @Override
            public void onItemRangeRemoved(int from, int n) {
                count[0] -= n;
            }
        });
        return count;
    }

    /** Waits until the latest toast shows the text. */
    public static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started (from an activity or the application context). */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity (e.g. from a reply's thread); its intent. */
    public static Intent waitStarted() {
        Intent[] next = new Intent[1];
        waitUntil("an activity started", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Taps a row (an ItemView, an ImageRadioView): its inner view takes the tap. */
    static void tap(View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The logged-in runner's profile, as the server has it. */
    static UserDetail me() {
        return NetUtils.getService().runIndex().blockingFirst();
    }

    /** A user's pick: an image saved in the device's Pictures folder, chosen in the picker the screen opened. */
    static File pick(Activity screen, String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16 + name.length(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.matisse_list);
        int at = 0;
        while (!name.equals(list.getItemAtPosition(at))) at++;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        picker.findViewById(R.id.matisse_done).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return file;
    }

    /** What the server stand-in serves at url. */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Logs a runner in as the login screen does: the server's login reply stored under "logindata.dat". */
    public static LoginDetail loginAs(String mobile, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        LoginDetail detail = NetUtils.getService().LoginDetail(map).blockingFirst();
        MMKV.defaultMMKV().putString("logindata.dat", new Gson().toJson(detail));
        return detail;
    }
}
