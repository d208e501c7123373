// Stand-in for Kongzue DialogV3's OnDismissListener (the library is not served here).
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
