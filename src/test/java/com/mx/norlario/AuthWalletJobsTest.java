/*
 * Drives the identity-verification screen, the wallet and withdrawal screens and the comment list
 * against the local server, and checks both what the screens show and what the server stored
 * afterwards. Each test logs in with loginAs before starting any screen. waitUntil and waitToast
 * pace the asynchronous replies. signing() reads the verification record straight through the
 * app's service, so assertions see the server's state and not the screen's.
 */
package com.mx.norlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mx.norlario.bean.SigningBean;
import com.mx.norlario.ui.main.myactivity.AuthActivity;
import com.mx.norlario.ui.main.myactivity.CashActivity;
import com.mx.norlario.ui.main.myactivity.MyCommentActivity;
import com.mx.norlario.ui.main.myactivity.MyWalletActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ImageRadioView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Identity verification, the wallet and withdrawal, my comments. */
public class AuthWalletJobsTest extends MyScreens {
    /**
     * A seeded account whose verification record starts out pending review, as the first
     * assertions on its screen show.
     */
    private static final String PENDING = "13800000002";

    /**
     * Blocks on the service call, so the record can be checked right after a screen submits.
     */
    private static SigningBean.DataBean signing() {
        return NetUtils.getService().runGetSigning().blockingFirst().getData();
    }

    /**
     * The screen validates its entries one at a time and toasts the first one missing, so each
     * call proves exactly one refusal.
     */
    private static void submitRefused(AuthActivity auth, String toast) {
        auth.findViewById(R.id.auth_submit).performClick();
        waitToast(toast);
    }

    @Test
    public void verificationFilledWithThreePicturesIsUploadedAndSubmitted() throws Exception {
        // A freshly registered account has no verification record, so the screen opens empty.
        register("13800000200", null);
        loginAs("13800000200", PASSWORD);
        AuthActivity auth = start(AuthActivity.class, openFromProfile(R.id.my_auth));
        // With nothing filled in, the hand-held photo is the first entry the screen asks for.
        submitRefused(auth, "请选择手持照片");
        File[] pics = new File[3];
        int[] buttons = {R.id.auth_handPhotoBtn, R.id.auth_PhotoFirstBtn, R.id.auth_PhotoBackBnt};
        // Each photo button opens the picker, and pick() saves a file, chooses it and feeds the
        // picker's result back to this screen.
        for (int k = 0; k < 3; k++) {
            auth.findViewById(buttons[k]).performClick();
            pics[k] = pick(auth, "id" + k + ".png");
        }
        submitRefused(auth, "请输入用户名");
        tap(auth.findViewById(R.id.auth_userName));
        answerInput("王五");
        submitRefused(auth, "请选择用户性别");
        tap(auth.findViewById(R.id.auth_userGender));
        // The gender popup is confirmed with its default choice, which is stored as sex 1 (checked
        // below).
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.singleDialog_okBtn).performClick(); // 男
        submitRefused(auth, "请选择城市");
        tap(auth.findViewById(R.id.auth_userCity));
        PopupWindow city = shadowOf(app()).getLatestPopupWindow();
        // Confirming the city popup without scrolling takes its first entry, stored as city_id
        // 110100.
        city.getContentView().findViewById(R.id.citydialogview_enterBtn).performClick(); // the first: 北京市 北京市
        // Choosing a city makes the screen fetch that city's review note into auth_warn, so the
        // test waits for the reply.
        waitUntil("the city's notes", () -> text(auth, R.id.auth_warn).equals("北京地区提交后1个工作日内完成审核"));
        tap(auth.findViewById(R.id.auth_userName));
        // A blank name passes the screen's own checks, so the refusal toast below comes from the
        // server's reply.
        answerInput(""); // a blank name: the server refuses it, the screen and its entries stay
        submitRefused(auth, "请完善认证信息");
        // A refused submission leaves the screen open.
        assertFalse(auth.isFinishing());
        tap(auth.findViewById(R.id.auth_userName));
        answerInput("王五");
        auth.findViewById(R.id.auth_submit).performClick();
        waitToast("提交成功，请等待审核");
        // Only a successful submission finishes the screen.
        assertTrue(auth.isFinishing());

        SigningBean.DataBean s = signing();
        // Status 0 is the pending state, the same one the pending account shows as under review.
        assertEquals(0, s.getStatus());
        assertEquals("王五", s.getUsername());
        assertEquals(1, s.getSex());
        assertEquals("110100", s.getCity_id());
        String[] urls = {s.getHand_id_card(), s.getFront_id_card(), s.getBack_id_card()};
        for (int k = 0; k < 3; k++) {
            // Each picture was uploaded and its record holds a URL on the local server's uploads
            // path.
            assertTrue(urls[k], urls[k].startsWith("http://127.0.0.1:" + server.port() + "/norlario/uploads/"));
            // Fetching each URL returns exactly the bytes of the picked file, so the upload is
            // checked end to end.
            assertArrayEquals(Files.readAllBytes(pics[k].toPath()), fetch(urls[k]));
        }
    }

    @Test
    public void verificationPendingRejectedResubmittedAndApproved() {
        loginAs(PENDING, PASSWORD);
        // The profile's verification entry stays visible until the account is approved; it is gone
        // at the end of this test.
        assertEquals(View.VISIBLE, profile().get().findViewById(R.id.my_qianyue).getVisibility()); // not verified
        AuthActivity pending = start(AuthActivity.class);
        TextView submit = pending.findViewById(R.id.auth_submit);
        // While the record is pending, the submit button shows the review state and is disabled.
        waitUntil("pending", () -> submit.getText().toString().equals("身份信息审核中"));
        assertFalse(submit.isEnabled());

        // The server rejects the record with a reason, which the screen shows when it opens next.
        server.reviewSigning(PENDING, false, "照片模糊");
        String hand = signing().getHand_id_card();
        AuthActivity rejected = start(AuthActivity.class);
        // The rejected record's values are loaded back into the fields.
        waitUntil("the record", () -> text(rejected.findViewById(R.id.auth_userName), R.id.itemview_text).equals("李四"));
        // Gives the rejection dialog time to appear after the record is loaded.
        idleFor(200);
        Dialog why = ShadowDialog.getLatestDialog();
        assertEquals("审核失败原因：\n照片模糊", ((TextView) why.findViewById(R.id.tvInfo)).getText().toString());
        why.findViewById(R.id.btnApply).performClick();
        // Dismissing the dialog leaves submit enabled for resubmission.
        assertTrue(rejected.findViewById(R.id.auth_submit).isEnabled());
        rejected.findViewById(R.id.auth_submit).performClick(); // the record's values and pictures sent again
        waitToast("提交成功，请等待审核");
        assertEquals(0, signing().getStatus());
        // Resubmission reuses the stored picture URLs instead of uploading again.
        assertEquals(hand, signing().getHand_id_card());

        server.reviewSigning(PENDING, true, "");
        AuthActivity approved = start(AuthActivity.class);
        TextView done = approved.findViewById(R.id.auth_submit);
        waitUntil("approved", () -> done.getText().toString().equals("身份信息已审核成功"));
        assertFalse(done.isEnabled());
        assertEquals(View.GONE, profile().get().findViewById(R.id.my_qianyue).getVisibility());
    }

    @Test
    public void walletLedgerAndWithdrawal() {
        loginAs(MOBILE, PASSWORD);
        // The controller is kept so that the wallet can be paused and resumed later, as when the
        // cash screen closes.
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, openFromProfile(R.id.my_wallet)).setup();
        MyWalletActivity w = wallet.get();
        // The wallet shows two decimals ("68.50元"); the cash screen shows the same balance as
        // "68.5元".
        waitUntil("balance", () -> text(w, R.id.mywallet_amount).equals("68.50元"));
        RecyclerView ledger = w.findViewById(R.id.mywallet_RecyclerView);
        scrollToEnd(ledger);
        // scrollToEnd makes the list load every page: 7 seeded ledger entries.
        assertEquals(7, ((BaseQuickAdapter<?, ?>) ledger.getAdapter()).getData().size());
        // The first row is the newest entry, with its signed amount and the balance after it.
        assertEquals("提现到微信", text(ledger.getChildAt(0), R.id.walletitem_type));
        assertEquals("-20.00", text(ledger.getChildAt(0), R.id.walletitem_value));
        assertEquals("余额:68.50", text(ledger.getChildAt(0), R.id.walletitem_amount));

        w.findViewById(R.id.mywallet_out).performClick();
        // The intent the withdraw button started is kept and reused for the second cash screen
        // below.
        Intent toCash = nextStarted();
        CashActivity cash = start(CashActivity.class, toCash);
        waitUntil("balance", () -> text(cash, R.id.cash_amount).equals("可提现余额68.5元"));
        EditText amount = cash.findViewById(R.id.cash_input);
        amount.setText("10");
        cash.findViewById(R.id.cash_submit).performClick();
        // With an amount but no method chosen, the method is the first thing refused.
        waitToast("请选择提现方式");
        tap(cash.findViewById(R.id.cash_wechat));
        amount.setText("100");
        cash.findViewById(R.id.cash_submit).performClick();
        // 100 exceeds the 68.5 balance, so the screen refuses and stays open.
        waitToast("余额不足");
        assertFalse(cash.isFinishing());
        cash.findViewById(R.id.cash_all).performClick();
        // "All" fills in the whole balance, formatted without a trailing zero.
        assertEquals("68.5", amount.getText().toString());
        cash.findViewById(R.id.cash_submit).performClick();
        waitToast("提现申请已提交");
        assertTrue(cash.isFinishing());

        // Resuming the wallet refetches the balance, which is now 0 after withdrawing everything.
        wallet.pause().resume(); // back on the wallet: the balance is fetched again
        waitUntil("new balance", () -> text(w, R.id.mywallet_amount).equals("0.00元"));
        CashActivity empty = start(CashActivity.class, toCash);
        waitUntil("no balance", () -> text(empty, R.id.cash_amount).equals("无可提现余额"));
        // A zero balance disables submission altogether.
        assertFalse(empty.findViewById(R.id.cash_submit).isEnabled());

        // a row tapped with its own listener: checked, and showing the check
        ImageRadioView row = LayoutInflater.from(empty).inflate(R.layout.activity_cash, null).findViewById(R.id.cash_alipay);
        // A row inflated outside any screen has no screen listener, so this checks that the row
        // itself toggles its check on tap.
        tap(row);
        assertTrue(row.getIsCheck());
        ImageView check = row.findViewById(R.id.imageradioview_check);
        // The checked state is drawn as a GradientDrawable in the main colour.
        assertEquals(empty.getColor(R.color.colorMain), ((GradientDrawable) check.getDrawable()).getColor().getDefaultColor());

        // Each registration with the invite code adds a reward entry: 7 seeded + 1 withdrawal + 3
        // rewards = 11.
        for (int k = 0; k < 3; k++) register("1380000030" + k, "RUN001"); // three invite rewards: 11 entries, two pages
        RecyclerView all = start(MyWalletActivity.class).findViewById(R.id.mywallet_RecyclerView);
        // The adapter is set only once the first page arrives.
        waitUntil("ledger", () -> all.getAdapter() != null);
        scrollToEnd(all);
        assertEquals(11, ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size());
    }

    @Test
    public void commentsShowScoreHeaderAndRowOpensItsOrder() {
        loginAs(MOBILE, PASSWORD);
        MyCommentActivity c = start(MyCommentActivity.class, openFromProfile(R.id.my_comment));
        RecyclerView list = c.findViewById(R.id.mycomment_recyclerview);
        waitUntil("comments", () -> list.getAdapter() != null);
        scrollToEnd(list);
        // Three seeded comments.
        assertEquals(3, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        View header = list.getChildAt(0);
        // one line a score, 5 down to 1, with its share of the comments
        assertEquals(5, ((android.view.ViewGroup) header.findViewById(R.id.layoutcomment_header_layout)).getChildCount());
        // findViewById returns the first line, score 5; 67% is 2 of the 3 comments (66.7%)
        // rounded.
        assertEquals("67%", text(header, R.id.commentvalueview_score));
        // Child 0 is the header, so child 1 is the newest comment.
        list.getChildAt(1).findViewById(R.id.comment_layout).performClick(); // the newest: order 11
        Intent order = nextStarted();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("11", order.getStringExtra("orderid"));

        // Ten more rated orders give 3 + 10 = 13 comments, loaded only by scrolling to the end.
        OrderListJobsTest.tenMoreLike(9); // ten more rated orders: 13 comments, two pages
        RecyclerView all = start(MyCommentActivity.class).findViewById(R.id.mycomment_recyclerview);
        waitUntil("comments", () -> all.getAdapter() != null);
        scrollToEnd(all);
        assertEquals(13, ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size());
    }
}
