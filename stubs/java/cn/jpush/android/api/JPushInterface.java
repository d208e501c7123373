// Stand-in for JPush's JPushInterface (the push service is not here; messages arrive as local broadcasts).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    // The push channel: a broadcast with this action, category = the app's package, and these extras.
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND"; // KIND_MESSAGE (default) or KIND_NOTIFICATION
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION = "notification";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"; // custom message text
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";     // notification extras JSON

    // Nothing to log or connect to: the channel is the broadcast above.
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    // The alias is bound on the push servers, which are not here.
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
