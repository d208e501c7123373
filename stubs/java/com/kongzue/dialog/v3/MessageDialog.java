// Stand-in for Kongzue DialogV3's MessageDialog (the library is not served here).
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** A message with an OK button (and a Cancel button that only closes), shown at once. */
public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton, String cancelButton) {
        MessageDialog d = new MessageDialog();
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) b.setNegativeButton(cancelButton, null);
        AlertDialog ad = b.show();
        d.dialog = ad;
        // The listener is read at tap time, so setOkButton after show() wires it.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (d.okListener == null || !d.okListener.onClick(d, v)) d.doDismiss();
        });
        return d;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
