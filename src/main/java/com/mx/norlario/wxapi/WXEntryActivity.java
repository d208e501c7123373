package com.mx.norlario.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mx.norlario.Constant;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.helper.IWeChatHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with its reply; hands login and pay replies to the helper LoginActivity set.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything that is not a WeChat reply just closes this screen.
        if (!WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false).handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false).handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        IWeChatHelper helper = BaseApplication.getInstance().getIWeChatHelper();
        if (helper != null) {
            // Share replies are not forwarded: the login helper stays set after a login attempt.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                helper.OnAuthBaseResp(resp);
            } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                helper.OnPayBaseResp(resp);
            }
        }
        finish();
    }
}
