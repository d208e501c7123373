/*
 * Declares the Retrofit endpoints the app calls, each as a POST returning an RxJava Observable of
 * the parsed response type. Methods marked FormUrlEncoded send their map entries as form fields;
 * the others send no body. Paths are relative to the Retrofit base URL and fall into groups: land
 * for login, registration and third-party sign-in, common for shared lookups, run for the user's
 * profile and account, run_order for orders, and run_wallet for balance and withdrawals. Retrofit
 * requires FormUrlEncoded wherever FieldMap is used and rejects a null map or a null value inside
 * one.
 */
package com.mx.norlario.helper;

import com.mx.norlario.bean.DistanceBean;
import com.mx.norlario.bean.ExplainBean;
import com.mx.norlario.bean.ExplainTypeBean;
import com.mx.norlario.bean.ForgetBean;
import com.mx.norlario.bean.GoodFriendListBean;
import com.mx.norlario.bean.InviteConfigDetail;
import com.mx.norlario.bean.LoginDetail;
import com.mx.norlario.bean.MsgBean;
import com.mx.norlario.bean.MyOrderListBean;
import com.mx.norlario.bean.NearOrderListBean;
import com.mx.norlario.bean.OSSConfigBean;
import com.mx.norlario.bean.OrderCommentBean;
import com.mx.norlario.bean.OrderDetail;
import com.mx.norlario.bean.OrderScoreBean;
import com.mx.norlario.bean.ProfitListBean;
import com.mx.norlario.bean.RegionBean;
import com.mx.norlario.bean.RegisterDetail;
import com.mx.norlario.bean.RollBean;
import com.mx.norlario.bean.SettingBean;
import com.mx.norlario.bean.SigningAddressBean;
import com.mx.norlario.bean.SigningBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UpdateBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.bean.VerifyBean;
import com.mx.norlario.bean.WalletDetail;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the path, the
 * FormUrlEncoded pairing and the return type are the whole contract of each method.
 */
public interface ApiService {

    //登录
    @POST("land/runLogin")
    @FormUrlEncoded
    Observable<LoginDetail> LoginDetail(@FieldMap HashMap<String, String> map);

    //注册
    @POST("land/runRegister")
    @FormUrlEncoded
    Observable<RegisterDetail> RegisterDetail(@FieldMap HashMap<String, String> map);

    //忘记
    @POST("land/runForgotPassword")
    @FormUrlEncoded
    Observable<ForgetBean> forgetPassword(@FieldMap HashMap<String, String> map);

    //公用验证码
    @POST("common/verificationCode")
    @FormUrlEncoded
    Observable<VerifyBean> getVerify(@FieldMap HashMap<String, String> map);

    /**
     * Same path as commonGetSetting but typed as Object, so Gson yields untyped maps and lists
     * instead of a SettingBean.
     */
    @POST("common/getSetting")
    Observable<Object> getSetting();

    //配置表
    @POST("common/getSetting")
    Observable<SettingBean> commonGetSetting();

    //省市区接口
    @POST("common/getRegion")
    @FormUrlEncoded
    Observable<RegionBean> getRegin(@FieldMap HashMap<String, String> params);

    /**
     * Fetches distance data with no parameters and an empty body.
     */
    @POST("common/getDistance")
    Observable<DistanceBean> getDistance();

    //自提地址
    @POST("common/getSigningAddress")
    @FormUrlEncoded
    Observable<SigningAddressBean> commonGetSigningAddress(@FieldMap Map<String, String> params);

    //版本号
    @POST("common/version")
    @FormUrlEncoded
    Observable<UpdateBean> commonVersion(@FieldMap Map<String, String> params);

    //上传图片
    @POST("common/upload")
    Observable<OSSConfigBean> commonUpload();

    //单词
    @POST("common/getExplainType")
    @FormUrlEncoded
    Observable<ExplainTypeBean> commonGetExplainType(@FieldMap HashMap<String, String> params);

    //释义 ，各单词详情
    @POST("common/getExplain")
    @FormUrlEncoded
    Observable<ExplainBean> commonGetExplain(@FieldMap HashMap<String, String> params);

    /**
     * Posts with no body and maps the reply to a RollBean.
     */
    @POST("common/roll")
    Observable<RollBean> commonRoll();

    /**
     * Requests Alipay account authorization info under the land group, with no parameters,
     * returning a StringBean.
     */
    @POST("land/aliAccountAuthInfo")
    Observable<StringBean> getAliAccountAuthInfo();

    //首页
    @POST("run/index")
    Observable<UserDetail> runIndex();

    //邀请码配置
    @POST("run/inviteSetUp")
    Observable<InviteConfigDetail> runInviteSetUp();

    //	我的招募,推广人等
    @POST("run/goodFriendList")
    @FormUrlEncoded
    Observable<GoodFriendListBean> runGoodsFriendList(@FieldMap HashMap<String, String> params);

    /**
     * Submits feedback with the form fields in the map and returns a StringBean.
     */
    @POST("run/feedback")
    @FormUrlEncoded
    Observable<StringBean> runFeedback(@FieldMap HashMap<String, String> params);

    //个人:我的消息
    @POST("run/message")
    @FormUrlEncoded
    Observable<MsgBean> runMessage(@FieldMap HashMap<String, String> params);

    //获取自提地址配置信息
    @POST("run/getSigning")
    Observable<SigningBean> runGetSigning();

    /**
     * 订单集合
     */
    //运营获取当前位置周边的待接单订单
    @POST("run_order/nearbyOrders")
    @FormUrlEncoded
    Observable<NearOrderListBean> nearOrder(@FieldMap HashMap<String, String> params);

    //跑者接单之后的我的订单列表
    @POST("run_order/myOrder")
    @FormUrlEncoded
    Observable<MyOrderListBean> myOrder(@FieldMap HashMap<String, String> params);

    //	操醒特价订单
    @POST("run_order/commodity")
    @FormUrlEncoded
    Observable<StringBean> commodity(@FieldMap Map<String, String> informationMap);

    /**
     * Sends an order write-off with the given form fields; like the other run_order actions it
     * returns a StringBean.
     */
    @POST("run_order/writeOff")
    @FormUrlEncoded
    Observable<StringBean> runOrderWriteOff(@FieldMap HashMap<String, String> params);

    //取菜
    @POST("run_order/receipt")
    @FormUrlEncoded
    Observable<StringBean> runOrderReceipt(@FieldMap HashMap<String, String> params);

    //自提
    @POST("run_order/setting")
    @FormUrlEncoded
    Observable<StringBean> runOrderSetting(@FieldMap HashMap<String, String> params);

    //更新位置数据
    @POST("run/longitudeLatitude")
    @FormUrlEncoded
    Observable<StringBean> runLongitudeLatitude(@FieldMap Map<String, String> params);

    /**
     * 订单查看
     */
    //订单详情
    @POST("run_order/details")
    @FormUrlEncoded
    Observable<OrderDetail> runOrderDetail(@FieldMap HashMap<String, String> params);

    //订单评论
    @POST("run_order/comment")
    @FormUrlEncoded
    Observable<OrderCommentBean> runOrderComment(@FieldMap HashMap<String, String> params);

    //总评分
    @POST("run_order/score")
    Observable<OrderScoreBean> runOrderScore();

    //我确认预约订单 ，已取货物
    @POST("run_order/haveInHand")
    @FormUrlEncoded
    Observable<StringBean> runOrderHaveInHand(@FieldMap HashMap<String, String> params);
    /**
     * 钱包相关
     */
    //钱包
    @POST("run_wallet/balance")
    @FormUrlEncoded
    Observable<WalletDetail> runWallet(@FieldMap HashMap<String, String> params);

    //申请提现
    @POST("run_wallet/cashWithdrawal")
    @FormUrlEncoded
    Observable<StringBean> runWalletCashWithdrawal(@FieldMap HashMap<String, String> params);

    //更新个人信息
    @POST("run/profile")
    @FormUrlEncoded
    Observable<StringBean> runProfile(@FieldMap HashMap<String, String> params);

    //实名认证
    @POST("run/signing")
    @FormUrlEncoded
    Observable<StringBean> runSigning(@FieldMap HashMap<String, String> params);

    //更新头像
    @POST("run/portrait")
    @FormUrlEncoded
    Observable<StringBean> runPortrait(@FieldMap HashMap<String, String> params);

    /**
     * Same run/setting path family as the profile updates; sends the map as form fields and
     * returns a StringBean.
     */
    @POST("run/setting")
    @FormUrlEncoded
    Observable<StringBean> runSetting(@FieldMap HashMap<String, String> params);

    //收益
    @POST("run/profit")
    @FormUrlEncoded
    Observable<ProfitListBean> runProfit(@FieldMap HashMap<String, String> params);

    //绑定手机号
    @POST("run/phone")
    @FormUrlEncoded
    Observable<StringBean> runPhone(@FieldMap HashMap<String, String> params);

    //绑定支付宝账号
    @POST("run/aliPay")
    @FormUrlEncoded
    Observable<StringBean> runAlipay_Binding(@FieldMap HashMap<String, String> params);

    //支付宝登录授权
    @POST("land/runAliPay")
    @FormUrlEncoded
    Observable<ResponseBody> runAlipay(@FieldMap HashMap<String, String> params);

    //微信登录授权
    @POST("land/runWeChat")
    @FormUrlEncoded
    Observable<ResponseBody> runWeChat(@FieldMap HashMap<String, String> params);

    //更改密码
    @POST("run/password")
    @FormUrlEncoded
    Observable<StringBean> runPassword(@FieldMap HashMap<String, String> params);

}
