/*
 * Callback contract for WeChat SDK responses, split into payment and authorization results.
 */
package com.mx.norlario.helper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWeChatHelper {
    void OnPayBaseResp(BaseResp resp);
    void OnAuthBaseResp(BaseResp resp);
}
