// Stand-in for Kongzue DialogV3's OnDialogButtonClickListener (the library is not served here).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** Returning false lets the dialog close after the callback. */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
