// Stand-in for Kongzue DialogV3's InputInfo (the library is not served here).
package com.kongzue.dialog.util;

public class InputInfo {
    private int MAX_LENGTH;

    public int getMAX_LENGTH() {
        return MAX_LENGTH;
    }

    public InputInfo setMAX_LENGTH(int MAX_LENGTH) {
        this.MAX_LENGTH = MAX_LENGTH;
        return this;
    }
}
