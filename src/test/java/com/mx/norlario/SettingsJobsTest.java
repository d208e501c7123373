/*
 * Each test logs in through AppTest, opens one screen, types into fields and clicks views, then
 * checks toasts, dialogs, the next started Intent and the data the test server holds afterwards.
 * The static helpers type, click and latestAlert act on an activity's views and fetch the dialog
 * on screen. The tests that log out, change the phone or change the password also check that the
 * stored login detail becomes null and that LoginActivity is started next.
 */
package com.mx.norlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mx.norlario.ui.LoginActivity;
import com.mx.norlario.ui.main.MsgActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.ui.main.myactivity.FeedBackActivity;
import com.mx.norlario.ui.main.myactivity.ModifyPasswordActivity;
import com.mx.norlario.ui.main.myactivity.ModifyPhoneActivity;
import com.mx.norlario.ui.main.myactivity.SettingActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ImagesPaneView;
import com.mx.norlario.widget.ItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;


/** Settings, changing phone and password, feedback, messages. */
public class SettingsJobsTest extends AppTest {

    /**
     * An id not found gives null and then a NullPointerException; a view that is not an EditText
     * gives a ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * If no dialog was ever shown, getLatestDialog gives null and the call throws. A dialog that
     * is not showing fails the test, and one that is not an appcompat AlertDialog fails the cast.
     */
    static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (AlertDialog) d;
    }

    /**
     * Passes me() as the "params" extra, so the screen opens with the user data as me() returns it
     * at this moment; the second test depends on this to see changes it made on the server
     * beforehand.
     */
    private SettingActivity openSettings() {
        return start(SettingActivity.class, new Intent(app(), SettingActivity.class).putExtra("params", me()));
    }

    /**
     * All steps share one session and one screen, so their order matters: the Alipay login at the
     * end works only because of the binding made earlier.
     */
    @Test
    public void settingsSwitchAlipayServiceNotesAndLogout() {
        loginAs(MOBILE, PASSWORD);
        SettingActivity a = openSettings();
        SwitchCompat push = a.findViewById(R.id.setting_msgswitch);
        assertTrue(push.isChecked());
        push.performClick();
        // The server stores push off as message 1; the next test sets message to 1 directly and
        // expects the switch to open unchecked.
        waitUntil("push off on the server", () -> me().getData().getMessage() == 1);

        TextView status = a.findViewById(R.id.setting_alipaystatus);
        assertEquals("未绑定", status.getText().toString());
        // Binding needs no input from the user here. The toast confirms it, the label changes to
        // 已绑定, the row is disabled and the server-side user now has an alipay value.
        tap(a.findViewById(R.id.setting_alipay));
        waitToast("绑定成功");
        assertEquals("已绑定", status.getText().toString());
        assertFalse(a.findViewById(R.id.setting_alipay).isEnabled());
        assertTrue(me().getData().getAlipay() != null);

        tap(a.findViewById(R.id.setting_online));
        // The dialog shows the service number. Its positive button starts ACTION_DIAL with a tel:
        // URI, so nothing is called without the user.
        AlertDialog call = latestAlert();
        assertEquals("400-800-1234", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // Both note rows pass their note id in a "params" bundle: id 8 for problems (opening
        // NoteActivity), and id 7 with islist true for privacy.
        tap(a.findViewById(R.id.setting_problem));
        Intent note = nextStarted();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("8", note.getBundleExtra("params").getString("id"));
        tap(a.findViewById(R.id.setting_privacy));
        Bundle privacy = nextStarted().getBundleExtra("params");
        assertTrue(privacy.getBoolean("islist"));
        assertEquals("7", privacy.getString("id"));

        // Logout asks for confirmation first. After the positive button and a short idle, the
        // stored login is null.
        click(a, R.id.setting_logout);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertNull(utils.getLoginDetail());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the Alipay account bound above is this device's: Alipay login finds the runner
        LoginActivity login = start(LoginActivity.class);
        // A dialog shows as LoginActivity opens, and it is accepted before the Alipay button is
        // clicked.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        login.findViewById(R.id.login_loginByAlipayBtn).performClick();
        waitToast("登录成功");
        assertEquals(MOBILE, utils.getLoginDetail().getData().getMobile());
    }

    @Test
    public void boundAlipayAndPushOffShowAsTheServerHasThem() {
        loginAs(MOBILE, PASSWORD);
        HashMap<String, String> p = new HashMap<>();
        // The code takes the AUTH_ plus target_id form that AuthTask builds; getCode 1 means
        // success.
        p.put("code", "AUTH_2088000000000009");
        assertEquals(1, NetUtils.getService().runAlipay_Binding(p).blockingFirst().getCode());
        // The same map is reused, so it is cleared so that only the message field is sent.
        p.clear();
        p.put("message", "1");
        NetUtils.getService().runSetting(p).blockingFirst();
        SettingActivity a = openSettings();
        assertEquals("已绑定", text(a, R.id.setting_alipaystatus));
        assertFalse(a.findViewById(R.id.setting_alipay).isEnabled());
        assertFalse(((SwitchCompat) a.findViewById(R.id.setting_msgswitch)).isChecked());
    }

    @Test
    public void changePhoneWithCodeLogsOut() {
        loginAs(MOBILE, PASSWORD);
        ModifyPhoneActivity a = start(ModifyPhoneActivity.class);
        ItemView old = a.findViewById(R.id.modifyphone_oldphone);
        // The old number is shown masked, with its middle four digits hidden.
        assertTrue(old.getmTitle().getText().toString().endsWith("138****0001"));
        // A seven-digit number is refused locally with the toast_noinput text, before any code is
        // requested.
        type(a, R.id.modifyphone_phone, "1380000");
        click(a, R.id.modifyphone_getverify);
        waitToast(a.getString(R.string.toast_noinput));
        String mobile = "13800000009";
        type(a, R.id.modifyphone_phone, mobile);
        click(a, R.id.modifyphone_getverify);
        // The get-code button is disabled right after the click.
        assertFalse(a.findViewById(R.id.modifyphone_getverify).isEnabled());
        waitUntil("SMS code", () -> server.lastCode(mobile) != null);

        // Picks a code that cannot match the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(a, R.id.modifyphone_verify, "000000".equals(server.lastCode(mobile)) ? "111111" : "000000");
        click(a, R.id.modifyphone_bind);
        waitToast("验证码错误");
        assertTrue(utils.getLoginDetail() != null);

        type(a, R.id.modifyphone_verify, server.lastCode(mobile));
        click(a, R.id.modifyphone_bind);
        waitToast("手机号已更换，请重新登录");
        assertNull(utils.getLoginDetail());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The account now answers to the new number with the unchanged password.
        assertEquals(1, loginAs(mobile, PASSWORD).getCode());
    }

    @Test
    public void changePasswordLogsOut() {
        loginAs(MOBILE, PASSWORD);
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class);
        // Checks the order of validation: a missing old password, then a missing confirmation,
        // then the server's wrong-old-password answer (654321), then a confirmation that does not
        // match; each toast appears only after the earlier checks pass.
        click(a, R.id.modifypassword_enter);
        waitToast("请输入旧密码");
        type(a, R.id.modifypassword_oldpaddword, "654321");
        type(a, R.id.modifypassword_newpassword, "abc123");
        click(a, R.id.modifypassword_enter);
        waitToast("请确认新密码");
        type(a, R.id.modifypassword_repassword, "abc123");
        click(a, R.id.modifypassword_enter);
        waitToast("原密码错误");
        type(a, R.id.modifypassword_oldpaddword, PASSWORD);
        type(a, R.id.modifypassword_repassword, "abc124");
        click(a, R.id.modifypassword_enter);
        waitToast("两次密码不一致");
        assertTrue(utils.getLoginDetail() != null);

        type(a, R.id.modifypassword_repassword, "abc123");
        click(a, R.id.modifypassword_enter);
        waitToast("密码已修改，请重新登录");
        assertNull(utils.getLoginDetail());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the change, the old password gets code 0 and the new one code 1.
        assertEquals(0, loginAs(MOBILE, PASSWORD).getCode());
        assertEquals(1, loginAs(MOBILE, "abc123").getCode());
    }

    @Test
    public void feedbackTooShortIsRefusedThenTextPicturesAndPhoneAreSent() throws Exception {
        loginAs(MOBILE, PASSWORD);
        FeedBackActivity a = start(FeedBackActivity.class);
        // Three characters fail the length check and the screen stays open, so nothing is sent.
        type(a, R.id.feedback_content, "太慢了");
        click(a, R.id.feedback_submit);
        waitToast("字数太少了");
        assertFalse(a.isFinishing());

        // Clicking the pane's add button starts picking; pick supplies shot.png, whose bytes are
        // compared at the end with what the server stored.
        a.findViewById(R.id.imagespaneview_addimages).performClick();
        File pic = pick(a, "shot.png");
        ImagesPaneView made = new ImagesPaneView(a); // a pane made in code asks for pictures too
        boolean[] asked = {false};
        made.setAddImagesClickListener(v -> asked[0] = true);
        made.getAddImageView().performClick();
        assertTrue(asked[0]);

        String text = "接单页面偶尔刷新不出新订单";
        type(a, R.id.feedback_content, text);
        type(a, R.id.feedback_phone, "13800000001");
        click(a, R.id.feedback_submit);
        waitToast("感谢您的反馈");
        assertTrue(a.isFinishing());
        // Exactly one entry shows that the refused first attempt sent nothing.
        JsonArray sent = server.data("feedback").getAsJsonArray();
        assertEquals(1, sent.size());
        JsonObject f = sent.get(0).getAsJsonObject();
        assertEquals(text, f.get("content").getAsString());
        assertEquals("13800000001", f.get("phone").getAsString());
        // The picture field is a reference that fetch turns into the uploaded bytes, and these
        // must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(f.get("picture").getAsString()));
    }

    @Test
    public void messagesArePagedNewestFirst() {
        loginAs(MOBILE, PASSWORD);
        // Each failed review adds one message; with the three the account already holds, that
        // makes twelve.
        for (int i = 1; i <= 9; i++) {
            server.reviewSigning(MOBILE, false, "第" + i + "次");
        }
        MsgActivity a = start(MsgActivity.class);
        RecyclerView rv = a.findViewById(R.id.msg_recyclerview);
        waitUntil("page 1", () -> rv.getAdapter() != null);
        // told[0] holds the row count the adapter announced to the list, and it must agree with
        // getItemCount at the end.
        int[] told = announced(rv.getAdapter());
        View decor = a.getWindow().getDecorView();
        waitUntil("the last page", () -> {
            // Lays the window out at 480 by 30000 on every check so that the RecyclerView binds
            // every row, including the footer. This is also why getChildAt(12) exists below. The
            // wait ends when the footer's loadmore_loadsuccess view is visible.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 30000);
            View end = rv.findViewById(R.id.loadmore_loadsuccess);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        // header, 12 messages (3 seeded, 9 from the reviews), footer
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals("rows the list was told of", 14, told[0]);
        // Child 1 is the first row after the header. Newest first makes it the ninth review, and
        // child 12 is the oldest, a seeded message.
        TextView first = rv.getChildAt(1).findViewById(R.id.layout_msg_content);
        assertEquals("您的实名认证未通过：第9次", first.getText().toString());
        TextView last = rv.getChildAt(12).findViewById(R.id.layout_msg_content);
        assertEquals("您的实名认证已通过审核", last.getText().toString());
    }
}
