// Stand-in for Kongzue DialogV3's DialogSettings (the library is not served here).
package com.kongzue.dialog.util;

/** The style is kept for callers; the stand-in's dialogs all look the same. */
public class DialogSettings {
    public enum STYLE { STYLE_MATERIAL, STYLE_KONGZUE }

    public static STYLE style = STYLE.STYLE_MATERIAL;
}
