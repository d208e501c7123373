/*
 * Static helpers shared by the screens: resource colours, the stored login and its token,
 * phone-number checks and masking, asset text, the NumberPicker divider, share thumbnails and APK
 * installation. getToken builds on getLoginDetail, which parses the JSON string kept in the
 * default MMKV under Constant.loginLocalName. Nothing is cached, so each call reads and parses
 * storage again. dip2px and px2dip are instance methods, unlike the rest.
 */
package com.mx.norlario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.mx.norlario.Constant;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.LoginDetail;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class utils {

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), colorResId);
    }

    /**
     * The stored login ("logindata.dat"), or null when logged out.
     */
    public static LoginDetail getLoginDetail() {
        String s = MMKV.defaultMMKV().getString(Constant.loginLocalName, null);
        // A missing or empty entry yields null rather than a parse, so "logged out" is simply the
        // absence of that string.
        return TextUtils.isEmpty(s) ? null : new Gson().fromJson(s, LoginDetail.class);
    }

    /**
     * Session token sent as the Authorization header; null when logged out.
     */
    public static String getToken() {
        LoginDetail loginDetail = getLoginDetail();
        // Null when there is no stored login or when the stored reply has no data object.
        return loginDetail == null || loginDetail.getData() == null ? null : loginDetail.getData().getToken();
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string stands in for a null ANDROID_ID, so callers can put it into requests
        // without a null check.
        return id == null ? "" : id;
    }

    public static boolean isPhoneNumber(String s) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9; 12800000001 fails on its
        // second digit, and a ten-digit number fails on length.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Masks the middle of a phone number: 13812345678 -> 138****5678.
     */
    public static String getphone(String phone) {
        // Inputs shorter than 7 come back unchanged; at exactly 7 characters the first three and
        // last four cover every digit, so "1234567" becomes "123****4567".
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String spliceString(List<String> list) {
        // Joins with commas and no spaces; an empty list gives "".
        return TextUtils.join(",", list);
    }

    public static String getStringByAssets(String fileName, Context ctx) {
        // try-with-resources closes the asset stream; any failure, including a missing asset,
        // returns "" instead of throwing.
        try (InputStream in = ctx.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Recolours the selection divider of a framework NumberPicker (private field, by reflection).
     */
    public static void setNumberPickerDividerColor(NumberPicker picker, Context ctx) {
        try {
            // This is a private field of the framework class; if it is not found, the exception is
            // printed and the picker keeps its default divider.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(Color.parseColor("#EEEEEE")));
            // Invalidation makes the picker redraw with the new drawable.
            picker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG bytes of the bitmap scaled to a share thumbnail (at most 120 px a side).
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Only shrinks: a 480x240 bitmap gives scale 0.25, so 120x60; a 100x50 bitmap keeps scale
        // 1.
        float scale = Math.min(1f, 120f / Math.max(bmp.getWidth(), bmp.getHeight()));
        // Each side is kept at least 1 px: 1000x2 scales its height to round(0.24) = 0, which is
        // then raised to 1.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)), Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        // createScaledBitmap may return the source itself when the size is unchanged, so the
        // thumbnail is recycled only when it is a separate bitmap.
        if (thumb != bmp) thumb.recycle();
        // The source is recycled only when the caller says it no longer needs it.
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    public static String getDownloadFilePath(Context ctx) {
        // A fixed name in the app's own external Downloads directory, so the download and
        // installApk agree on one path.
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").getPath();
    }

    /**
     * Opens the package installer for the downloaded APK (through the FileProvider named after the package).
     */
    public static void installApk(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
