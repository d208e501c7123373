// Stand-in for JPush's NotificationMessage (the push service is not here).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
