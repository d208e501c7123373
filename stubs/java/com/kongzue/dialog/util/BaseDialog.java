// Stand-in for Kongzue DialogV3's BaseDialog (the library is not served here).
package com.kongzue.dialog.util;

import android.app.Dialog;

/** Common base of the v3 dialogs: holds the Android dialog that is on screen. */
public abstract class BaseDialog {
    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
