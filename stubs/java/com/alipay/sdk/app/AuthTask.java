// Stand-in for Alipay's AuthTask (Alipay's sign-in service and app are not here): answers as for a user who agrees.
// Contract with the server stand-in: authInfo is "k=v&k=v"; auth_code = "AUTH_" + the raw value of its target_id
// parameter, which the server maps back to the Alipay user it issued that target_id for.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> info = new HashMap<>();
        for (String pair : authInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) info.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "result_code=200&auth_code=AUTH_" + info.get("target_id"));
        return result;
    }
}
