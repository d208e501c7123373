/*
 * Handles JPush callbacks for this app. For an arriving notification it plays a bundled sound. For
 * a custom message it may clear the login and show a dialog. Both callbacks hand their work to a
 * handler on the main looper. In the notification path the extras must be JSON with a numeric
 * "type", and only type 3 plays the sound. Custom messages must be JSON with an integer "type" and
 * a string "value". Type 1 acts only when "value" differs from the device ID held in
 * Constant.AndroidId. Type 2 always acts, using "value" as the dialog title.
 */
package com.mx.norlario;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.ui.main.DialogActivity;
import com.mx.norlario.utils.utils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends JPushMessageReceiver {


    @Override
    public void onNotifyMessageArrived(final Context context, final NotificationMessage notificationMessage) {

        // The SDK's default handling runs before the app adds its sound.
        super.onNotifyMessageArrived(context, notificationMessage);


        Log.d("调试", "");
        // Binding to the main looper makes the runnable run on the UI thread, whatever thread
        // delivered the callback.
        Handler handler = new Handler(Looper.getMainLooper());

        // 通知的展示 ， 例如声音
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String notificationExtras = notificationMessage.notificationExtras;
                    JSONObject json = new JSONObject(notificationExtras);
                    // "type" is read as a string and then parsed. Missing extras, a missing key or
                    // a non-numeric value throw here, are caught below, and no sound plays.
                    Integer type = Integer.valueOf(json.getString("type"));
                    if (type == 3) {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package.
                        AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("new_order.mp3");
                        MediaPlayer mMediaPlayer = new MediaPlayer();
                        // Offset and length are passed because the descriptor points into the
                        // whole package file, not just this asset.
                        mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        assetFileDescriptor.close();
                        // The player is released once the sound has played.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        // The synchronous prepare must finish before start, or start fails because
                        // the player is not yet prepared.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMessage(final Context context, CustomMessage customMessage) {
        // The SDK's default handling runs first; the payload is then parsed as JSON.
        super.onMessage(context, customMessage);
        final String message = customMessage.message;

        // A null payload is ignored; no type is read.
        if (message != null) {
            final JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            int type = jsonObject.get("type").getAsInt();
            if (type == 1) {
                String deviceId = jsonObject.get("value").getAsString();
                String mAndroidId = Constant.AndroidId;
                // When the pushed device ID equals this device's own, the message is about this
                // login and nothing is done.
                if (!deviceId.equals(mAndroidId)) {
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Logout and dialog happen only while login data exists. After one
                            // logout, repeated messages find no login and do nothing.
                            if (utils.getLoginDetail() != null) {//登录信息存在
                                BaseApplication.getInstance().logout();
                                Intent intent = new Intent(BaseApplication.getInstance(), DialogActivity.class);
                                // NEW_TASK is required because the activity is started from a
                                // receiver context, not from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("title", "账号在其他设备登录，请重新登录");
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            } else if (type == 2) {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (utils.getLoginDetail() != null) {//登录信息存在
                            BaseApplication.getInstance().logout();
                            Intent intent = new Intent(BaseApplication.getInstance(), DialogActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // For type 2 the server-supplied "value" becomes the dialog title. It
                            // is read from the final jsonObject captured by the runnable.
                            intent.putExtra("title", jsonObject.get("value").getAsString());
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }


    }
}
