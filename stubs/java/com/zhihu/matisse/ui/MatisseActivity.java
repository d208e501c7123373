// Stand-in for Matisse 0.5's picker screen (the library is not served here).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.mx.norlario.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the image files under the device's picture folders, newest first; Done returns the checked paths. */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MAX = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_EXTENSIONS = "extra_extensions";

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        setTheme(theme != 0 ? theme : R.style.Matisse_Zhihu);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matisse_picker);
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        List<String> ext = getIntent().getStringArrayListExtra(EXTRA_EXTENSIONS);
        // Matisse queries the media store, while this stub walks only the public Pictures and DCIM
        // folders and matches files by the text after the last dot.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ext);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ext);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());

        ListView list = findViewById(R.id.matisse_list);
        Button done = findViewById(R.id.matisse_done);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        done.setText(getString(android.R.string.ok) + " (0/" + max + ")");
        // Matisse shows a message when the limit is reached; this stub gives no notice and only
        // unchecks the extra tap.
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Beyond the limit the tap is undone.
            if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
            done.setText(getString(android.R.string.ok) + " (" + list.getCheckedItemCount() + "/" + max + ")");
        });
        done.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) if (checked.get(i)) chosen.add(files.get(i).getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosen));
            finish();
        });
    }

    private void collect(File dir, List<String> ext) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            String name = f.getName(), suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (f.isDirectory()) collect(f, ext);
            else if (ext == null || ext.contains(suffix)) files.add(f);
        }
    }
}
