/*
 * Robolectric tests of the profile screen and the screens reached from it, built on the helpers of
 * `MyScreens` and the shared test server. Each test logs in, opens the profile or a screen it
 * links to, drives views, popups and dialogs directly, then checks both the UI and the server's
 * stored profile through `me()`. Navigation is followed by taking the intent the app started and
 * starting that activity from it. The invite test first registers extra users with the runner's
 * invite code, so its lists span more than one page.
 */
package com.mx.norlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.mx.norlario.adapter.GoodFriendAdapter;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.ui.main.MyActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.ui.main.myactivity.AuthActivity;
import com.mx.norlario.ui.main.myactivity.InfoEditActivity;
import com.mx.norlario.ui.main.myactivity.InviteActivity;
import com.mx.norlario.ui.main.myactivity.MyCommentActivity;
import com.mx.norlario.ui.main.myactivity.MyWalletActivity;
import com.mx.norlario.ui.main.myactivity.SettingActivity;
import com.mx.norlario.widget.ItemView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The profile screen and its links, editing the profile, inviting. */
public class ProfileJobsTest extends MyScreens {

    @Test
    public void profileShowsStatsAndRowsOpenTheirScreens() {
        loginAs(MOBILE, PASSWORD);
        // `profile()` returns the controller, not the activity, so a later test can pause and
        // resume the same screen.
        MyActivity my = profile().get();
        assertEquals("张师傅", text(my, R.id.my_username));
        assertEquals("60%", text(my, R.id.meinfocard_huoyue)); // 3 of 5 taken orders done
        assertEquals("3", text(my, R.id.meinfocard_wancheng));
        // Earnings are shown with two decimals.
        assertEquals("30.50", text(my, R.id.meinfocard_shouyi));
        assertEquals(View.GONE, my.findViewById(R.id.my_qianyue).getVisibility()); // verified
        // `rows` and `screens` are parallel arrays, so entry k of one goes with entry k of the
        // other; keep their lengths and orders in step.
        int[] rows = {R.id.my_comment, R.id.my_wallet, R.id.my_manual, R.id.my_cost, R.id.my_invite, R.id.my_auth, R.id.my_setting, R.id.my_icon};
        Class<?>[] screens = {MyCommentActivity.class, MyWalletActivity.class, NoteActivity.class, NoteActivity.class,
                InviteActivity.class, AuthActivity.class, SettingActivity.class, InfoEditActivity.class};
        for (int k = 0; k < rows.length; k++) {
            tapRowOrView(my.findViewById(rows[k]));
            Intent next = nextStarted();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
            // Entries 2 and 3 both open `NoteActivity`, told apart by the "id" in their "params"
            // bundle: "5" for the manual row, "4" for the cost row.
            if (k == 2 || k == 3) assertEquals(k == 2 ? "5" : "4", next.getBundleExtra("params").getString("id"));
            // The last two entries, setting and the portrait, receive the whole `UserDetail` as a
            // serializable "params" extra; its mobile must match the login.
            if (k >= 6) assertEquals(MOBILE, ((UserDetail) next.getSerializableExtra("params")).getData().getMobile());
        }

        // a row made in code takes its title, text and state
        ItemView row = new ItemView(my);
        row.setm_Title("我的钱包");
        row.setm_text("68.50元");
        row.setEnabled(false);
        assertEquals("我的钱包", text(row, R.id.itemview_title));
        assertEquals("68.50元", text(row, R.id.itemview_text));
        // Disabling the row disables its first child, the part that takes taps.
        assertFalse(row.getChildAt(0).isEnabled());
    }

    @Test
    public void editedNameGenderBirthdayAndPickedPortraitAreSaved() throws Exception {
        loginAs(MOBILE, PASSWORD);
        ActivityController<MyActivity> my = profile();
        my.get().findViewById(R.id.my_icon).performClick();
        // The screen is started from the intent the profile actually sent, so it gets the same
        // extras.
        InfoEditActivity edit = start(InfoEditActivity.class, nextStarted());
        tap(edit.findViewById(R.id.infoedit_userName));
        answerInput("张大师傅");
        tap(edit.findViewById(R.id.infoedit_userGender));
        PopupWindow gender = shadowOf(app()).getLatestPopupWindow();
        ((WheelView) gender.getContentView().findViewById(R.id.singleDialog_wheelView)).setCurrentItem(1);
        gender.getContentView().findViewById(R.id.singleDialog_okBtn).performClick();
        tap(edit.findViewById(R.id.infoedit_userBirthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (1992, 2, 3) is 3 March and is saved as "1992-03-03".
        date.updateDate(1992, 2, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0); // the dialog posts its button's message
        // Saving from the top bar is expected to show the success toast, finish the screen and
        // update the server's profile.
        edit.findViewById(R.id.topbar_rightTxt).performClick();
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        UserDetail.DataBean saved = me().getData();
        assertEquals("张大师傅", saved.getName());
        assertEquals("女", saved.getSex());
        assertEquals("1992-03-03", saved.getBirthday());
        // back on the profile screen, it shows the new name
        my.pause().resume();
        waitUntil("new name", () -> "张大师傅".equals(text(my.get(), R.id.my_username)));

        my.get().findViewById(R.id.my_icon).performClick();
        InfoEditActivity again = start(InfoEditActivity.class, nextStarted());
        // The reopened edit screen shows the gender saved on the server, not one kept from the
        // first screen.
        assertEquals("女", ((com.mx.norlario.widget.ItemView) again.findViewById(R.id.infoedit_userGender)).getmText().getText().toString());
        tap(again.findViewById(R.id.infoedit_userIconItem));
        // The portrait row hands back the chosen file; the test then waits for the upload and
        // checks the served copy byte for byte against it.
        File picked = pick(again, "portrait.png");
        waitUntil("portrait saved", again::isFinishing);
        String portrait = me().getData().getPortrait();
        // The portrait itself is the failure message, so a wrong URL shows up in the report.
        assertTrue(portrait, portrait.startsWith("http://127.0.0.1:" + server.port() + "/norlario/uploads/"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(portrait));
    }

    @Test
    public void refusedNameShowsServersMessageAndKeepsTheScreen() {
        loginAs(MOBILE, PASSWORD);
        InfoEditActivity edit = start(InfoEditActivity.class, openFromProfile(R.id.my_icon));
        tap(edit.findViewById(R.id.infoedit_userName));
        // An empty name is sent as is; the server's refusal text is shown and nothing is saved.
        answerInput("");
        edit.findViewById(R.id.topbar_rightTxt).performClick();
        waitToast("昵称为1-11个字");
        assertFalse(edit.isFinishing());
        assertEquals("张师傅", me().getData().getName());
    }

    @Test
    public void inviteShowsRollingBannerPagedEarningsAndFriendsAndShares() {
        // Registers 13800000100 through 13800000108 with the runner's invite code; with the
        // friends already in the seed that gives 11 of each.
        for (int k = 0; k < 9; k++) register("1380000010" + k, "RUN001"); // 11 friends and rewards: two pages each
        loginAs(MOBILE, PASSWORD);
        InviteActivity invite = start(InviteActivity.class, openFromProfile(R.id.my_invite));
        RecyclerView list = invite.findViewById(R.id.invite_recyclerview);
        // Waits for the adapter and for the content to be visible, since either can come first.
        waitUntil("earnings", () -> list.getAdapter() != null && invite.findViewById(R.id.invite_contentlayout).isShown());
        assertEquals("已有11人加入  |", text(invite, R.id.invite_cout));
        TextView banner = find(invite.findViewById(R.id.invite_userBanner), TextView.class);
        assertEquals("138****0001刚刚获得了5.00元奖励", banner.getText().toString());
        idleFor(9 * 3000); // nine rolls on: the older 3.00 reward
        assertEquals("138****0001刚刚获得了3.00元奖励", banner.getText().toString());
        assertEquals("收益金额: 53.00元", text(invite, R.id.invite_earnings));
        // The earnings tab is the checked one on opening, shown by its white text.
        assertEquals(Color.WHITE, ((RadioButton) invite.findViewById(R.id.invite_earnings_radio)).getCurrentTextColor());
        scrollToEnd(list);
        assertEquals(11, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The first row is the latest registration, 13800000108, with its 5.00 reward.
        assertEquals("13800000108", text(list.getChildAt(0), R.id.profit_phone));
        assertEquals("+5.00", text(list.getChildAt(0), R.id.profit_amount));

        invite.findViewById(R.id.invite_myFriends_radio).performClick();
        // The header switches as soon as the tab is tapped, but the list only gets its friends
        // adapter once the request returns, hence the wait.
        assertEquals("好友人数: 11人", text(invite, R.id.invite_earnings));
        waitUntil("friends", () -> list.getAdapter() instanceof GoodFriendAdapter);
        scrollToEnd(list);
        assertEquals(11, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        invite.findViewById(R.id.invite_inviteBtn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog shows the runner's own invite code.
        assertEquals("邀请码:RUN001", ((TextView) share.findViewById(R.id.share_inviteCode)).getText().toString());
        share.findViewById(R.id.share_wechat).performClick(); // handed to the WeChat SDK (WeChat is not installed)
        idleFor(300);
        // The share dialog is dismissed after the short delay even when the share cannot be
        // completed.
        assertFalse(share.isShowing());
    }
}
