// Stand-in for Kongzue DialogV3's CustomDialog (the library is not served here).
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

/** A centred dialog showing the very view it is built with; the listener hears every dismissal. */
public class CustomDialog extends BaseDialog {
    private OnDismissListener onDismissListener;

    public static CustomDialog build(AppCompatActivity activity, View customView) {
        CustomDialog d = new CustomDialog();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(di -> {
            if (d.onDismissListener != null) d.onDismissListener.onDismiss();
        });
        d.dialog = dialog;
        return d;
    }

    public void show() {
        dialog.show();
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
