// Stand-in for Alipay's AuthTask (Alipay's sign-in service and app are not here): answers as for a user who agrees.
// Contract with the server stand-in: authInfo is "k=v&k=v"; auth_code = "AUTH_" + the raw value of its target_id
// parameter, and the server's runAliPay takes that target_id as the Alipay user id.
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
        String targetId = info.get("target_id");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&app_id=" + info.get("app_id") + "&auth_code=AUTH_" + targetId
                + "&scope=" + info.get("scope") + "&alipay_open_id=" + targetId + "&user_id=" + targetId);
        return result;
    }
}
