package com.mx.norlario;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.norlario.ui.main.MyActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ItemView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** What the profile-screen tests share: the profile screen, rows, dialogs, the picture picker, long lists. */
abstract class MyScreens extends AppTest {

    /** The profile screen, started and loaded. */
    static ActivityController<MyActivity> profile() {
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        TextView active = c.get().findViewById(R.id.meinfocard_huoyue);
        waitUntil("profile", () -> active.getText().toString().endsWith("%"));
        return c;
    }

    /** The screen a row (or view) of the loaded profile screen starts. */
    static Intent openFromProfile(int id) {
        tapRowOrView(profile().get().findViewById(id));
        return nextStarted();
    }

    /** Taps an ItemView row through its inner view, any other view itself. */
    static void tapRowOrView(View v) {
        if (v instanceof ItemView) tap(v);
        else v.performClick();
    }

    /** Types into the input dialog last shown and confirms it. */
    static void answerInput(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /** Scrolls a list to its end as a runner does: laid out tall, its footer asks for pages until "no more"; each row announced. */
    static void scrollToEnd(RecyclerView rv) {
        int[] told = announced(rv.getAdapter());
        int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        waitUntil("the list's end", () -> {
            rv.measure(w, h);
            rv.layout(0, 0, 480, 20000);
            View last = rv.getChildAt(rv.getChildCount() - 1);
            View end = last == null ? null : last.findViewById(R.id.loadmore_loadsuccess);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        assertEquals("rows the list was told of", rv.getAdapter().getItemCount(), told[0]);
    }

    /** A new runner registered through the API (code from the server's SMS), invited by inviteCode or nobody. */
    static void register(String mobile, String inviteCode) {
        HashMap<String, String> m = new HashMap<>();
        m.put("mobile", mobile);
        m.put("identity", "1");
        NetUtils.getService().getVerify(m).blockingFirst();
        m.put("code", server.lastCode(mobile));
        m.put("password", PASSWORD);
        m.put("re_password", PASSWORD);
        m.put("province_id", "110000");
        m.put("city_id", "110100");
        if (inviteCode != null) m.put("invitation_code", inviteCode);
        NetUtils.getService().RegisterDetail(m).blockingFirst();
    }
}
