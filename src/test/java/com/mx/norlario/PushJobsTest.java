/*
 * Robolectric tests of what the app does without the runner tapping anything: push messages,
 * location uploads, an expired login and the update dialogs. Push messages are faked by
 * broadcasting the same intent the JPush SDK sends, then letting the main looper run. Update
 * downloads go through FileDownloader, whose download service the test starts itself, because
 * Robolectric only records service starts. One test stands up its own slow HTTP server to close
 * the dialog while a download is still in progress.
 */
package com.mx.norlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mx.norlario.bean.NearOrderListBean;
import com.mx.norlario.bean.UpdateBean;
import com.mx.norlario.ui.LoginActivity;
import com.mx.norlario.ui.main.DialogActivity;
import com.mx.norlario.ui.main.MsgActivity;
import com.mx.norlario.ui.main.myactivity.FeedBackActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.UpdateDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Push messages, the location upload and an expired login, the update dialogs. */
public class PushJobsTest extends AppTest {

    /**
     * The category is the app's package, as for a real push; `extra` and `text` may be null, and
     * `idleFor(100)` lets the receiver run before the test checks anything.
     */
    static void push(String kind, String extra, String text) {
        Intent i = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_MESSAGE, text);
        app().sendBroadcast(i);
        idleFor(100);
    }

    /**
     * Builds the message body, for example {"type":1,"value":"another-device"}.
     */
    static String forcedLogout(int type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o.toString();
    }

    @Test
    public void forcedLogoutMessagesLogOutAndShowTheDialog() {
        loginAs(MOBILE, PASSWORD);
        // type 1 naming this device is its own login: nothing happens
        push(JPushInterface.KIND_MESSAGE, null, forcedLogout(1, Constant.AndroidId));
        // The login is kept and no screen is started.
        assertNotNull(utils.getLoginDetail());
        assertNull(nextStarted());

        push(JPushInterface.KIND_MESSAGE, null, forcedLogout(1, "another-device"));
        assertNull(utils.getLoginDetail());
        Intent dialog = nextStarted(); // the latest first
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The dialog screen is started from the intent the app sent, so its title comes from that
        // intent's extras.
        DialogActivity shown = start(DialogActivity.class, dialog);
        assertEquals("账号在其他设备登录，请重新登录", text(shown, R.id.dialogactivity_title));
        shown.findViewById(R.id.dialogactivity_ok).performClick();
        assertTrue(shown.isFinishing());

        // logged out already: a second message does nothing
        push(JPushInterface.KIND_MESSAGE, null, forcedLogout(2, "账号已被停用"));
        assertNull(nextStarted());

        loginAs(MOBILE, PASSWORD);
        // For type 2 the message's value becomes the dialog's "title" extra.
        push(JPushInterface.KIND_MESSAGE, null, forcedLogout(2, "账号已被停用"));
        assertNull(utils.getLoginDetail());
        assertEquals("账号已被停用", nextStarted().getStringExtra("title"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newOrderNotificationPlaysTheSound() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the test can count them and ask whether each
        // one is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // the shadow plays only sources it has media info for; the asset's descriptor is new each time
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // A type "1" notification creates no player, while type "3" creates exactly one, which is
        // playing.
        push(JPushInterface.KIND_NOTIFICATION, "{\"type\":\"1\"}", null);
        assertTrue(players.isEmpty());
        push(JPushInterface.KIND_NOTIFICATION, "{\"type\":\"3\"}", null);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void locationFixIsUploadedWhileLoggedIn() {
        loginAs(MOBILE, PASSWORD);
        setLocationOn(true);
        // Any screen works as the host here; `waitForFix` waits until the given position has
        // reached it.
        FeedBackActivity a = start(FeedBackActivity.class);
        waitForFix(a, 40.13, 116.65);
        // the runner's stored position decides the nearby orders: only order 6 is near this fix
        waitUntil("the fix on the server", () -> {
            // Polls with an empty request map until the server, placed by the uploaded fix, lists
            // order 6 alone as nearby.
            NearOrderListBean near = NetUtils.getService().nearOrder(new HashMap<>()).blockingFirst();
            return near.getData().getData().size() == 1 && near.getData().getData().get(0).getOrder_id().equals("6");
        });
    }

    @Test
    public void expiredLoginLogsOut() {
        loginAs(MOBILE, PASSWORD);
        // The test expects the request that `MsgActivity` makes after `server.reset` to end in a
        // logout.
        server.reset();
        start(MsgActivity.class);
        // the logout clears the login, then starts the login screen (from the reply's thread)
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertNull(utils.getLoginDetail());
    }

    @Test
    public void updateDialogShowsTheVersionAndDownloadsIt() throws Exception {
        // Reads the version the server offers, the same bean the app would get.
        UpdateBean bean = NetUtils.getService().commonVersion(new HashMap<>()).blockingFirst();
        FeedBackActivity host = start(FeedBackActivity.class);
        UpdateDialog dialog = new UpdateDialog(host, bean);
        dialog.showPopupWindow();
        assertEquals("1. 优化接单体验\n\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString().trim());
        // The close button is shown for an update that is not forced; the last test checks the
        // forced case.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_close).getVisibility());

        dialog.findViewById(R.id.update_nowUpdate).performClick();
        // the system's part: FileDownloader asked for its download service, which is started here
        Intent[] service = new Intent[1];
        // A one-element array lets the lambda hand the intent out; each `getNextStartedService`
        // call takes the next recorded start.
        waitUntil("the service asked for", () -> (service[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(FileDownloadService.SharedMainProcessService.class.getName(), service[0].getComponent().getClassName());
        // Runs the service's create and one start command, flags 0 and start id 1, as the system
        // would.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        // FileDownloader hands its callbacks to the main thread in batches, on a short delay
        waitUntil("the download", () -> {
            idleFor(20);
            // The host screen finishing marks the end of the download; each poll runs the looper
            // for 20 ms so batched callbacks arrive.
            return host.isFinishing();
        });
        File apk = new File(utils.getDownloadFilePath(app()));
        // The saved file must match what the URL serves byte for byte.
        assertArrayEquals(fetch(bean.getData().getUrl()), Files.readAllBytes(apk.toPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content URI for "update.apk", not a file path.
        assertEquals("update.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void closingAnOptionalUpdatesDownloadStopsIt() throws Exception {
        // the apk comes as over a slow network: its first half, the rest once the runner has closed the dialog
        CountDownLatch closed = new CountDownLatch(1), served = new CountDownLatch(2); // the downloader's first look, then its download
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/update.apk", ex -> {
            // Declares 2048 bytes but sends only 1024, then waits, so the download stays in
            // progress.
            ex.sendResponseHeaders(200, 2048);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[1024]);
                out.flush();
                // The timeout lets the handler finish even if the test fails before releasing it.
                closed.await(15, TimeUnit.SECONDS);
                out.write(new byte[1024]);
            } catch (Exception e) {
                // the app hung up
            }
            // Counted after the catch, so a run where the client has gone away is still counted.
            served.countDown();
        });
        slow.start();
        // Points the offered version at the slow server before the app reads it.
        server.data("version").getAsJsonObject().addProperty("url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/update.apk");
        UpdateBean bean = NetUtils.getService().commonVersion(new HashMap<>()).blockingFirst();
        FeedBackActivity host = start(FeedBackActivity.class);
        // The update dialog is never shown; clicking its button still starts the download, and the
        // progress dialog it opens is the latest `Dialog`.
        new UpdateDialog(host, bean).findViewById(R.id.update_nowUpdate).performClick();
        Dialog updating = ShadowDialog.getLatestDialog();
        waitUntil("the download under way", () -> {
            Intent service = shadowOf(app()).getNextStartedService(); // unless an earlier download started it
            if (service != null) Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            idleFor(20);
            // Polls FileDownloader for this URL and path until the status is progress, starting
            // its service when it is asked for.
            return FileDownloader.getImpl().getStatus(bean.getData().getUrl(), utils.getDownloadFilePath(app())) == FileDownloadStatus.progress;
        });
        // Closing comes first and only then is the rest of the file released, so the close happens
        // during the download.
        updating.findViewById(R.id.updating_close).performClick();
        closed.countDown();
        served.await(15, TimeUnit.SECONDS);
        // About half a second of looper runs and sleeps, so any late completion or install would
        // have time to show.
        for (int i = 0; i < 25; i++) {
            idleFor(20);
            Thread.sleep(20);
        }
        // `stop(0)` closes the server at once, without waiting for exchanges still open.
        slow.stop(0);
        assertFalse(host.isFinishing());
        // No install screen is started, and the host stays open.
        assertNull(nextStarted());
    }

    @Test
    public void forcedUpdateCannotBeClosedNorLeftWithBack() {
        // Marking the server's version as forced is expected to hide the close button and ignore
        // back.
        server.data("version").getAsJsonObject().addProperty("forced_updates", 1);
        UpdateBean bean = NetUtils.getService().commonVersion(new HashMap<>()).blockingFirst();
        UpdateDialog dialog = new UpdateDialog(start(FeedBackActivity.class), bean);
        // The close button is already hidden before the dialog is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
        dialog.showPopupWindow();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.onBackPressed();
        assertTrue(shown.isShowing());
    }
}
