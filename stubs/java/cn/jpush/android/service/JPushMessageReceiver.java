// Stand-in for JPush's JPushMessageReceiver (the push service is not here).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

// Turns the push channel's broadcasts (see JPushInterface) into the callbacks below.
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * This stub dispatches only two callbacks; JPush's own receiver also reports registration,
     * connection, alias results and notification opens.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.KIND_NOTIFICATION.equals(intent.getStringExtra(JPushInterface.EXTRA_KIND))) {
            NotificationMessage m = new NotificationMessage();
            m.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageArrived(context, m);
        } else {
            CustomMessage m = new CustomMessage();
            m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            onMessage(context, m);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
