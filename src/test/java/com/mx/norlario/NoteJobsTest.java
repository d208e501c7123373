/*
 * Opens NoteActivity with the "params" bundle (islist, id, title) and checks which page it shows:
 * an ExplainFragment with one note, or an ExplainTypeFragment list whose items open a note over
 * it. page() finds a fragment by its class name used as its tag, title() reads a page's top bar,
 * and html() reads the HTML last loaded into the note's WebView. The tests cover back navigation
 * on both kinds, a bundle with no id, and ids the server does not know.
 */
package com.mx.norlario;

import static com.mx.norlario.OrderListJobsTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.norlario.ui.fragment.ExplainFragment;
import com.mx.norlario.ui.fragment.ExplainTypeFragment;
import com.mx.norlario.ui.main.NoteActivity;

import org.junit.Test;

/** Explanations, one note or a list of notes, opened as the app's screens open them (a "params" bundle). */
public class NoteJobsTest extends AppTest {

    /**
     * For a lone note the tests pass a null title, and the page then shows the server's title; for
     * a list the caller's title is shown.
     */
    private static NoteActivity open(String id, boolean list, String title) {
        Bundle params = new Bundle();
        params.putBoolean("islist", list);
        params.putString("id", id);
        params.putString("title", title);
        return start(NoteActivity.class, new Intent(app(), NoteActivity.class).putExtra("params", params));
    }

    /**
     * Fragments are found under their class name as tag. The result is null when no such fragment
     * is attached, which is how the tests detect that a note was popped.
     */
    private static View page(NoteActivity a, Class<? extends Fragment> cls) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(cls.getName());
        return f == null ? null : f.getView();
    }

    private static String title(View page) {
        return page == null ? null : text(page, R.id.topbar_center);
    }

    private static String html(View page) {
        // Robolectric's WebView shadow keeps the data of the last loadDataWithBaseURL call, so
        // this is the HTML exactly as handed over, not a rendering of it.
        return shadowOf((WebView) page.findViewById(R.id.note_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aNoteAndAListWhoseItemOpensANoteEachWithBack() {
        // the settings' common questions: one note under the server's title
        NoteActivity one = open("8", false, null);
        waitUntil("the note", () -> "常见问题".equals(title(page(one, ExplainFragment.class))));
        View note = page(one, ExplainFragment.class);
        // the HTML as the server sent it, its '#' and '%' as they stand
        assertEquals(server.data("explains").getAsJsonObject().getAsJsonObject("8").get("content").getAsString(), html(note));
        assertTrue(html(note).contains("如何接单"));
        // Back on a lone note finishes the whole activity.
        note.findViewById(R.id.topbar_left).performClick();
        assertTrue(one.isFinishing());

        // the runner's manual: a list under the caller's title; an item opens its note over it
        NoteActivity list = open("5", true, "跑员手册");
        View types = page(list, ExplainTypeFragment.class);
        waitUntil("the list", () -> "跑员手册".equals(title(types)) && ((RecyclerView) types.findViewById(R.id.note_recyclerview)).getAdapter() != null);
        RecyclerView rv = laidOut(types, R.id.note_recyclerview);
        // List "5" has three items; tapping the second opens its note in an ExplainFragment above
        // the list.
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.getChildAt(1).performClick();
        waitUntil("the chosen note", () -> "如何核销订单".equals(title(page(list, ExplainFragment.class))));
        assertTrue(html(page(list, ExplainFragment.class)).contains("核销码"));
        page(list, ExplainFragment.class).findViewById(R.id.topbar_left).performClick();
        // Back on a note over a list removes only the note: the activity keeps running and the
        // list is visible again. Back on the list then finishes the activity.
        waitUntil("back on the list", () -> page(list, ExplainFragment.class) == null);
        assertFalse(list.isFinishing());
        assertTrue(types.isShown());
        types.findViewById(R.id.topbar_left).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void noIdClosesAndUnknownNotesShowTheServersMessage() {
        // A "params" bundle with no id makes the screen finish as soon as it starts.
        assertTrue(start(NoteActivity.class, new Intent(app(), NoteActivity.class).putExtra("params", new Bundle())).isFinishing());
        // Id 99 is unknown. The server's message appears as a toast, and it differs between note
        // mode and list mode.
        open("99", false, null);
        waitToast("内容不存在");
        open("99", true, "跑员手册");
        waitToast("分类不存在");
    }
}
