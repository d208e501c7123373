/*
 * Splash screen that waits one second and then routes the user: to the order screen when login
 * details exist, otherwise to the navigation or login screen depending on a stored flag. A
 * relaunch that only brings an existing task to the front, or an intent with a true "finish"
 * extra, closes it at once without inflating the layout. The pending delay is held by the handler
 * so onDestroy can drop it.
 */
package com.mx.norlario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

public class WelcomeActivity extends BaseActivity {

    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher only brought an existing task forward, this new copy is closed so the
        // screens already running stay as they were.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Callers can send a "finish" extra set to true to close this screen immediately; it
        // defaults to false.
        if (getIntent().getBooleanExtra("finish", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);

        Logger.d("hosturl：http://host.example/index.php/api/");
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init_();
            }
        },1000);

    }

    @Override
    protected void onDestroy() {
        // Leaving within the second cancels the routing.
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    /**
     * Runs on the main thread after the delay. Navigation is shown when the flag key is absent or
     * stored as true, and only a stored false sends the user to login; for example a saved false
     * gives LoginActivity, and no key gives NavigationActivity.
     */
    private void init_(){
        if (getLoginDetail()!=null){
            jumpTo_ReCreate(MyOrderActivity.class);
        }else {
            if (MMKV.defaultMMKV().containsKey(Constant.NAVIGATION_KEY)){
                boolean needNavigation = MMKV.defaultMMKV().getBoolean(Constant.NAVIGATION_KEY,true);
                if (needNavigation){
                    jumpTo_finish(this, NavigationActivity.class);
                }else {
                    jumpTo_finish(this, LoginActivity.class);
                }
            }else {
                jumpTo_finish(this, NavigationActivity.class);
            }

        }
    }
}
