// Stand-in for Matisse 0.5's CaptureStrategy (the library is not served here; the stand-in picker takes no photos).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
