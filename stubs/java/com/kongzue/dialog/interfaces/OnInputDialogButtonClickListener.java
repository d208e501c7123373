// Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener (the library is not served here).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** Returning false lets the dialog close after the callback. */
public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
