// Stand-in for Kongzue DialogV3's InputDialog (the library is not served here).
package com.kongzue.dialog.v3;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

/** A one-line text input with OK and Cancel, shown at once; the setters act on the shown dialog. */
public class InputDialog extends BaseDialog {
    private EditText input;
    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(AppCompatActivity activity, String title, String message, String okButton, String cancelButton) {
        InputDialog d = new InputDialog();
        d.input = new EditText(activity);
        d.input.setSingleLine(true);
        AlertDialog ad = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(d.input)
                .setPositiveButton(okButton, null).setNegativeButton(cancelButton, null).show();
        d.dialog = ad;
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (d.okListener == null || !d.okListener.onClick(d, v, d.input.getText().toString())) d.doDismiss();
        });
        return d;
    }

    public InputDialog setOkButton(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public InputDialog setInputText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
        return this;
    }

    public InputDialog setInputInfo(InputInfo info) {
        if (info.getMAX_LENGTH() > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.getMAX_LENGTH())});
        return this;
    }
}
