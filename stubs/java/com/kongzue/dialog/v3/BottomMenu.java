// Stand-in for Kongzue DialogV3's BottomMenu (the library is not served here).
package com.kongzue.dialog.v3;

import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/** A list of labels at the bottom of the screen with a cancel button; a tap closes it and reports the label. */
public class BottomMenu extends BaseDialog {
    private AppCompatActivity activity;
    private List<String> menuTextList = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;

    public static BottomMenu build(AppCompatActivity activity) {
        BottomMenu m = new BottomMenu();
        m.activity = activity;
        return m;
    }

    public BottomMenu setMenuTextList(List<String> menuTextList) {
        this.menuTextList = menuTextList;
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
        return this;
    }

    public void show() {
        String[] items = menuTextList.toArray(new String[0]);
        AlertDialog ad = new AlertDialog.Builder(activity)
                .setItems(items, (di, which) -> {
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onClick(items[which], which);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        ad.getWindow().setGravity(Gravity.BOTTOM);
        dialog = ad;
        ad.show();
    }
}
