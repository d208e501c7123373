/*
 * Drives the login, registration and forgotten-password screens and the Alipay and WeChat logins
 * against the local server. Each test checks the toasts, the activity started next and the login
 * stored through utils.getLoginDetail. The verification-code countdown lives in
 * Constant.starttime, which every code button reads, so one screen's countdown holds the others.
 * For WeChat, the test builds the reply intent the WeChat app would send and starts
 * WXEntryActivity with it, which passes the reply on to the login screen.
 */
package com.mx.norlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.ui.LoginActivity;
import com.mx.norlario.ui.RegisterActivity;
import com.mx.norlario.ui.forgetActivity;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.LoginEditView;
import com.mx.norlario.widget.VerifyBtnView;
import com.mx.norlario.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Password login, registration, forgotten password, Alipay and WeChat login. */
public class LoginJobsTest extends AppTest {
    /**
     * A number with no seeded account, so it can be registered.
     */
    private static final String NEW = "13800000009";

    private static LoginEditView edit(Activity v, int id) {
        return v.findViewById(id);
    }

    private static TextView codeButton(Activity v, int id) {
        // The inner button carries both the enabled state and the countdown text.
        return ((VerifyBtnView) v.findViewById(id)).GetButton();
    }

    /**
     * The login screen opens a non-cancelable agreement dialog first; accepting it and idling lets
     * the dismissal run before the screen is used.
     */
    private static LoginActivity startAgreed() {
        LoginActivity a = start(LoginActivity.class);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(d.isShowing());
        return a;
    }

    /** A scroll of a picker in the area popup: its value and the change the picker reports. */
    private static void pick(View popup, int id, int value) {
        NumberPicker p = popup.findViewById(id);
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    /**
     * Pending fragment transactions are committed first, so a loading fragment tagged "1" that is
     * still queued would not slip past the check.
     */
    private static void assertNoRequest(BaseActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        assertNull("loading shown", a.getSupportFragmentManager().findFragmentByTag("1"));
    }

    @Test
    public void agreementDialogLinksTheTermsAndRefusingLeaves() {
        LoginActivity a = start(LoginActivity.class);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        TextView tv = d.findViewById(R.id.tvContent);
        Spanned text = (Spanned) tv.getText();
        // The spans are read in text order: user agreement first, then privacy policy.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {"《用户协议》", "《隐私政策》"}, ids = {"9", "24"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(tv);
            Intent note = nextStarted();
            assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
            // Each link opens the note screen with its note id, 9 and 24, inside the "params"
            // bundle.
            assertEquals(ids[i], note.getBundleExtra("params").getString("id"));
        }
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        // Refusing the agreement closes the login screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginRefusesBadInputShowsServerMessageAndOpensOrders() {
        LoginActivity a = startAgreed();
        LoginEditView phone = edit(a, R.id.login_phone), pw = edit(a, R.id.login_passwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getmEdit().getInputType());
        View login = a.findViewById(R.id.login_loginBtn);
        // 12800000001 fails the phone check (second digit 2), so no request is sent.
        phone.setText_("12800000001");
        pw.setText_(PASSWORD);
        login.performClick();
        assertNoRequest(a);
        waitToast(a.getString(R.string.toastphone));
        phone.setText_(MOBILE);
        pw.setText_("");
        login.performClick();
        assertNoRequest(a);
        waitToast(a.getString(R.string.toastpassword));
        pw.setText_("654321");
        login.performClick();
        // A wrong password shows the server's message and leaves nothing stored and nothing
        // started.
        waitToast("账号或密码错误");
        assertNull(utils.getLoginDetail());
        assertNull(nextStarted());

        pw.setText_(PASSWORD);
        login.performClick();
        Intent next = waitStarted();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the login screen from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitToast("登录成功");
        assertEquals(MOBILE, utils.getLoginDetail().getData().getMobile());
        assertNotNull(utils.getToken());

        // the field made in code shows its text and hint
        LoginEditView made = new LoginEditView(a);
        made.setText_(MOBILE);
        made.setHint_("请输入手机号");
        EditText shown = made.findViewById(R.id.logineditview_text);
        assertEquals(MOBILE, shown.getText().toString());
        assertEquals("请输入手机号", shown.getHint().toString());
    }

    private static JsonObject rawLogin(String mobile, String password) throws Exception {
        // Posts the login form directly with OkHttp and decrypts the reply, to read raw JSON
        // fields such as province_id that the LoginDetail bean does not keep.
        Request req = new Request.Builder().url(server.baseUrl() + "land/runLogin")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", password).build()).build();
        try (Response res = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(NetUtils.decrypt(res.body().string(), "REPLACE_WITH_KEY")).getAsJsonObject();
        }
    }

    @Test
    public void registerWithAreaPickerCountdownAndIssuedCode() throws Exception {
        RegisterActivity r = start(RegisterActivity.class);
        LoginEditView city = edit(r, R.id.register_city), phone = edit(r, R.id.register_phone);
        city.getmEdit().performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View c = popup.getContentView();
        // Province index 2 and then city index 1 give Jiangsu, Suzhou, stored below as 320000 and
        // 320500.
        pick(c, R.id.citydialogview_one, 2);
        pick(c, R.id.citydialogview_two, 1);
        c.findViewById(R.id.citydialogview_enterBtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("江苏省苏州市", city.getText_());

        TextView get = codeButton(r, R.id.register_getVerify);
        // Ten digits are refused before any code is sent, so no countdown starts and starttime
        // stays 0.
        phone.setText_("1380000009");
        get.performClick();
        waitToast(r.getString(R.string.toastphone));
        assertTrue(get.isEnabled());
        assertEquals(0, Constant.starttime);
        phone.setText_(NEW);
        get.performClick();
        waitUntil("code sent", () -> server.lastCode(NEW) != null);
        String code = server.lastCode(NEW);
        assertFalse(get.isEnabled());
        // The countdown text is the seconds left plus "s"; the pattern accepts 50s to 69s,
        // allowing for a tick having passed.
        assertTrue(get.getText().toString().matches("[56]\\ds"));
        get.performClick(); // a tap while counting sends no new code
        // another screen's code button waits for the same countdown
        assertFalse(codeButton(start(forgetActivity.class), R.id.forget_getVerify).isEnabled());

        edit(r, R.id.register_passwd).setText_("abc123");
        View reg = r.findViewById(R.id.register_regBtn);
        reg.performClick();
        waitToast(r.getString(R.string.toast_noinput));
        // Appending a digit makes the code wrong for certain.
        edit(r, R.id.register_verify).setText_(code + "0");
        reg.performClick();
        waitToast("验证码错误");
        edit(r, R.id.register_verify).setText_(code);
        reg.performClick();
        waitToast("注册成功");
        assertTrue(r.isFinishing());
        JsonObject me = rawLogin(NEW, "abc123").getAsJsonObject("data"); // the login bean drops the area
        assertEquals("320000", me.get("province_id").getAsString());
        assertEquals("320500", me.get("city_id").getAsString());

        // The remaining time comes from starttime: started 30 s ago, the next one-second tick
        // shows 60 - 30 = 30s.
        Constant.starttime = System.currentTimeMillis() - 30000;
        idleFor(1000);
        assertEquals("30s", get.getText().toString());
        // At 60 s the countdown ends: the button is enabled again, shows its label, and starttime
        // returns to 0.
        Constant.starttime = System.currentTimeMillis() - 60000;
        idleFor(1000);
        assertTrue(get.isEnabled());
        assertEquals(r.getString(R.string.getverify), get.getText().toString());
        assertEquals(0, Constant.starttime);
    }

    @Test
    public void forgottenPasswordIsResetWithTheIssuedCode() {
        forgetActivity f = start(forgetActivity.class);
        LoginEditView phone = edit(f, R.id.forget_phone), code = edit(f, R.id.forget_verify), pw = edit(f, R.id.forget_passwd);
        View enter = f.findViewById(R.id.forget_enterBtn);
        // The screen checks in this order: phone, code, password; only then does the server judge
        // the code.
        phone.setText_("1380000001");
        enter.performClick();
        waitToast("请输入正确的手机号");
        phone.setText_(MOBILE);
        enter.performClick();
        waitToast("请输入验证码");
        code.setText_("1");
        enter.performClick();
        waitToast("请输入密码");
        pw.setText_("654321");
        enter.performClick();
        waitToast("验证码错误");
        assertFalse(f.isFinishing());

        codeButton(f, R.id.forget_getVerify).performClick();
        waitUntil("code sent", () -> server.lastCode(MOBILE) != null);
        code.setText_(server.lastCode(MOBILE));
        enter.performClick();
        waitToast("密码已重置，请登录");
        assertTrue(f.isFinishing());
        // Code 1 is the login success here: the new password works, and the old one is refused
        // with 0.
        assertEquals(1, loginAs(MOBILE, "654321").getCode());
        assertEquals(0, loginAs(MOBILE, PASSWORD).getCode());
    }

    /** Registers as a runner does on the screen login opened (first province and city, the issued code). */
    private static void registerFrom(Intent intent) {
        // The intent from the login screen carries the Alipay or WeChat auth code, so the account
        // made here is the one the same login finds later.
        RegisterActivity r = start(RegisterActivity.class, intent);
        edit(r, R.id.register_city).getmEdit().performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.citydialogview_enterBtn).performClick();
        edit(r, R.id.register_phone).setText_(NEW);
        codeButton(r, R.id.register_getVerify).performClick();
        waitUntil("code sent", () -> server.lastCode(NEW) != null);
        edit(r, R.id.register_verify).setText_(server.lastCode(NEW));
        edit(r, R.id.register_passwd).setText_(PASSWORD);
        r.findViewById(R.id.register_regBtn).performClick();
        // The screen finishes only on a successful registration.
        waitUntil("registered", r::isFinishing);
    }

    private static void assertLoggedInAsNew() {
        Intent next = waitStarted();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        waitToast("登录成功");
        assertEquals(NEW, utils.getLoginDetail().getData().getMobile());
    }

    @Test
    public void alipayLoginRegistersAnUnboundAccountThenLogsIn() {
        LoginActivity a = startAgreed();
        a.findViewById(R.id.login_loginByAlipayBtn).performClick();
        // An Alipay login with no bound account opens registration, passing the auth code on.
        Intent reg = waitStarted();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertNotNull(reg.getStringExtra("alipay_authcode"));
        waitToast("请先注册账号");
        assertNull(utils.getLoginDetail());
        registerFrom(reg);

        // After registering, the same Alipay login finds the account and logs in.
        a.findViewById(R.id.login_loginByAlipayBtn).performClick();
        assertLoggedInAsNew();
    }

    /** WeChat's reply as the WeChat app delivers it: the response's bundle and the SDK's checked extras. */
    private static WXEntryActivity weChatReplies(int errCode, String code) {
        // toBundle writes the response's fields into the bundle as the SDK serialises them for the
        // reply intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 638063104;
        // The extras reproduce the message fields and checksum that handleIntent verifies; without
        // a matching checksum, the entry screen would treat the intent as not WeChat's and only
        // finish.
        Intent i = new Intent(app(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", checksum(content + sdk + pkg));
        return start(WXEntryActivity.class, i);
    }

    /**
     * MD5 over characters 1 to 8 of the input with the suffix appended, returned as the bytes of
     * its lowercase hex string.
     */
    private static byte[] checksum(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest((s + "mMcShCsTr").substring(1, 9).getBytes()))
                hex.append(String.format("%02x", x));
            return hex.toString().getBytes();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void weChatLoginThroughEntryActivity() {
        LoginActivity a = startAgreed();
        View wx = a.findViewById(R.id.login_loginByWeChatBtn);
        wx.performClick();
        // The entry screen always finishes, and the login screen toasts the failure with the error
        // code appended.
        assertTrue(weChatReplies(-2, null).isFinishing());
        waitToast("授权失败-2");

        wx.performClick();
        assertTrue(weChatReplies(0, "WXCODE7").isFinishing());
        Intent reg = waitStarted();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        // The server derives the open id from the authorisation code, so the same code maps to the
        // same account each time.
        assertEquals("OPENID_WXCODE7", reg.getStringExtra("wechat_authcode"));
        waitToast("请先注册账号");
        registerFrom(reg);

        wx.performClick();
        // Once the account is bound, the same code logs in directly.
        weChatReplies(0, "WXCODE7");
        assertLoggedInAsNew();
        // an intent that is not WeChat's reply only closes the entry screen
        assertTrue(start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)).isFinishing());
    }
}
