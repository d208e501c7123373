// Stand-in for JPush's CustomMessage (the push service is not here).
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
