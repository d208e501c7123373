/*
 * Checks by package name whether each of three map apps is installed and opens that app's
 * driving-route screen from a start point to a destination. Each open method builds its app's own
 * deep-link URI, with the coordinates as plain numbers and the place names percent-encoded by
 * Uri.encode, then hands it to open(). open() has no fallback: if the target package is missing,
 * startActivity throws ActivityNotFoundException, so the matching isInstalled check has to come
 * first.
 */
package com.mx.norlario.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mx.norlario.base.BaseApplication;

/**
 * Route planning in the installed map apps, from the current fix (AMap, GCJ-02) to a destination.
 */
public class mapUtils {

    public static boolean isBaiduMapInstalled() {
        return isInstalled("com.baidu.BaiduMap");
    }

    public static boolean isGdMapInstalled() {
        return isInstalled("com.autonavi.minimap");
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled("com.tencent.map");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only thing mapped to false; it uses the application instance, so callers need no
     * Context.
     */
    private static boolean isInstalled(String pkg) {
        try {
            BaseApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openBaiDuNavi(Context ctx, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        // coord_type=gcj02 makes Baidu read both points in the same datum the AMap fix gives, and
        // src identifies the calling app by its package name.
        open(ctx, "com.baidu.BaiduMap", "baidumap://map/direction?origin=name:" + Uri.encode(sName) + "|latlng:" + sLat + "," + sLon
                + "&destination=name:" + Uri.encode(dName) + "|latlng:" + dLat + "," + dLon
                + "&coord_type=gcj02&mode=driving&src=andr." + ctx.getPackageName());
    }

    public static void openGaoDeNavi(Context ctx, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        // Latitude and longitude go in separate parameters here (slat/slon, dlat/dlon), unlike the
        // comma-joined pairs that Baidu and Tencent take.
        open(ctx, "com.autonavi.minimap", "amapuri://route/plan/?sourceApplication=" + ctx.getPackageName()
                + "&slat=" + sLat + "&slon=" + sLon + "&sname=" + Uri.encode(sName)
                + "&dlat=" + dLat + "&dlon=" + dLon + "&dname=" + Uri.encode(dName) + "&dev=0&t=0");
    }

    public static void openTencentMap(Context ctx, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        // fromcoord and tocoord are written latitude first, for example "39.9,116.4".
        open(ctx, "com.tencent.map", "qqmap://map/routeplan?type=drive&from=" + Uri.encode(sName) + "&fromcoord=" + sLat + "," + sLon
                + "&to=" + Uri.encode(dName) + "&tocoord=" + dLat + "," + dLon + "&referer=" + ctx.getPackageName());
    }

    private static void open(Context ctx, String pkg, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to one package stops the system from offering a chooser or another
        // app that can handle the same scheme.
        intent.setPackage(pkg);
        // NEW_TASK lets a non-activity context, such as the application, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
