/*
 * A share popup built on BasePopupWindow from the share layout, with three buttons. Two buttons
 * send a webpage message with the given title, description, url and logo thumbnail through the
 * WeChat open SDK, one to a single chat and one to the timeline, and then close the popup. The
 * third button only closes it. It slides up into view and back down over 200 ms.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.utils.utils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import razerdp.basepopup.BasePopupWindow;

public class CutomShareDialog extends BasePopupWindow {


    private Context context;

    @Override
    public View onCreateContentView() {
        // The constructor's findViewById calls look up buttons in this layout.
        return createPopupById(R.layout.share);
    }

    public CutomShareDialog(Context context, String title, String desc, String url) {
        super(context);
        this.context = context;
        findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("微信分享");
                // Each tap creates a new API object and registers the app id before sending.
                IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constant.WXAPPID);
                api.registerApp(Constant.WXAPPID);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;// 标题
                msg.description = desc;//描述

                // The thumbnail is the logo drawable, converted to a byte array.
                msg.thumbData = utils.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo), true);// 缩略图

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                //表示发送给朋友
                req.scene =  SendMessageToWX.Req.WXSceneSession;

                // The popup closes right after sendReq, without checking its boolean result.
                api.sendReq(req);
                dismiss();

            }
        });

        findViewById(R.id.share_wechatFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("微信朋友圈分享");
                IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constant.WXAPPID);
                api.registerApp(Constant.WXAPPID);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;// 标题
                msg.description = desc;//描述

                msg.thumbData = utils.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo), true);// 缩略图

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message= msg;
                //表示发送到朋友圈
                req.scene= SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
                dismiss();

            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public View getShareView(){
        // Returns the inflated share layout.
        return getContentView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from one popup height below its place up to its place over 200 ms, and the
        // dismiss animation reverses this.
        return getTranslateVerticalAnimation(getHeight(), 0, 200);
    }
    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, getHeight(), 200);
    }
}
