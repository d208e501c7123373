/*
 * Shows one explanation page chosen by the intent's "params" bundle, which carries "islist", "id"
 * and "title". Without an id the activity finishes at once. Otherwise islist true loads
 * ExplainTypeFragment and false loads ExplainFragment into note_framelayout. A fragment of that
 * type already present is shown again rather than added a second time.
 */
package com.mx.norlario.ui.main;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.ui.fragment.ExplainFragment;
import com.mx.norlario.ui.fragment.ExplainTypeFragment;

public class NoteActivity extends BaseActivity {

    private FrameLayout mFramelayoutNote;
    private String id, title;
    private boolean islist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // The "params" bundle must be present; a missing "islist" reads as false and selects
        // ExplainFragment.
        islist = getIntent().getBundleExtra("params").getBoolean("islist");
        id = getIntent().getBundleExtra("params").getString("id");
        title = getIntent().getBundleExtra("params").getString("title");

        // Returning right after finish skips view setup and fragment loading for an intent without
        // an id.
        if (id == null) {
            finish();
            return;
        }

        initView();

        loaddata();
    }

    @Override
    public void initView() {
        super.initView();
        mFramelayoutNote = findViewById(R.id.note_framelayout);
    }

    private void loaddata() {
        if (islist) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("id", id);
            bundle.putString("title",title);
            // When the fragment already exists, it is only shown; the newly built bundle is not
            // applied to it.
            if (findFragment(ExplainTypeFragment.class) != null) {
                ExplainTypeFragment explainTypeFragment = findFragment(ExplainTypeFragment.class);
                showHideFragment(explainTypeFragment);
            } else {
                ExplainTypeFragment myExplainFragment = new ExplainTypeFragment();
                myExplainFragment.setArguments(bundle);
                loadRootFragment(R.id.note_framelayout, myExplainFragment);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("title",title);
            // Same reuse rule for the single-page fragment: an existing ExplainFragment keeps its
            // original arguments.
            if (findFragment(ExplainFragment.class) != null) {
                ExplainFragment explainFragment = findFragment(ExplainFragment.class);
                showHideFragment(explainFragment);
            } else {
                ExplainFragment myExplainFragment = new ExplainFragment();
                myExplainFragment.setArguments(bundle);
                loadRootFragment(R.id.note_framelayout, myExplainFragment);
            }
        }
    }
}
