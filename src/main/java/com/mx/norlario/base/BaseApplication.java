/*
 * Process-wide entry point that publishes itself as a static singleton and, at start, sets up
 * logging, MMKV storage, Fresco, JPush and the Bugly upgrade dialog. _init runs first in onCreate,
 * so code called later in onCreate can already use getInstance, which returns null before that.
 * logout removes the push alias, clears local storage and restarts the task at the login screen.
 * exitApplication restarts the task at the welcome screen with a finish extra.
 */
package com.mx.norlario.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.helper.IWeChatHelper;
import com.mx.norlario.ui.LoginActivity;
import com.mx.norlario.ui.WelcomeActivity;
import com.mx.norlario.utils.utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mmkv.MMKV;

/**
 * @说明 应用程序入口
 */
public class BaseApplication extends Application {
    /**
     * Assigned in _init. It is static so code without a Context, such as BaseActivity's helpers,
     * can reach the application.
     */
    private static BaseApplication baseApplication;
    private IWeChatHelper iWeChatHelper;

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    //初始化
    private void _init() {
        baseApplication = this;
        //获取设备ID
        Constant.AndroidId = utils.getAndroidId();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        _init();
        //日志管理
        Logger.addLogAdapter(new AndroidLogAdapter());

        MMKV.initialize(this);
        Fresco.initialize(this);
        //极光推送
        JPushInterface.setDebugMode(false);    // 关闭日志
        JPushInterface.init(this);            // 初始化 JPush

        /***** Beta高级设置 *****/
        Beta.upgradeDialogLayoutId = R.layout.dialog_update;
        // The custom upgrade dialog layout is assigned on Beta before Bugly.init is called. The
        // last argument, false, turns debug mode off.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 吐司
     *
     * @param msg
     */
    public void showToast(final String msg) {
        // Posting to a main-looper Handler lets any thread call this. The toast is shown with the
        // application context for LENGTH_LONG.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关闭应用程序
     */
    public void exitApplication() {
        Intent intent = new Intent(getInstance(), WelcomeActivity.class);
        // makeRestartActivityTask clears the current task and relaunches the welcome activity as
        // its root, carrying finish set to true as an extra.
        intent = Intent.makeRestartActivityTask(intent.getComponent());
        intent.putExtra("finish", true);
        startActivity(intent);
    }

    /**
     * 注销操作
     */
    public void logout() {
        // The push alias is removed only while a login is stored. The 0 is the sequence number
        // passed to JPush.
        if (utils.getLoginDetail() != null) {
            JPushInterface.deleteAlias(this, 0);
            Log.d("调试", "删除别名成功");
        }
        // When the login key exists, it is removed and all MMKV data is cleared, then the
        // navigation flag is written back as false. Nothing is cleared when no login key is
        // stored.
        if (MMKV.defaultMMKV().contains(Constant.loginLocalName)) {
            MMKV.defaultMMKV().remove(Constant.loginLocalName);
            MMKV.defaultMMKV().clearAll();
            MMKV.defaultMMKV().putBoolean(Constant.NAVIGATION_KEY, false);
        }
        Intent i = new Intent(getInstance(), LoginActivity.class);
        ComponentName componentName = i.getComponent();
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Replaces the intent with one that clears the task and starts the login screen as its new
        // root.
        i = Intent.makeRestartActivityTask(componentName);
        startActivity(i);
    }

    //微信
    public void setIWeChatHelper(IWeChatHelper iWeChatHelper) {
        // Holds the last helper passed in, and the getter returns null until one has been set.
        this.iWeChatHelper = iWeChatHelper;
    }

    public IWeChatHelper getIWeChatHelper() {
        return iWeChatHelper;
    }
}
