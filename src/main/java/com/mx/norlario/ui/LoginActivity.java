/*
 * Login screen with three ways in: phone and password, Alipay authorization, and WeChat
 * authorization. On start it shows an agreement dialog that cannot be cancelled; declining it
 * closes the activity. Each successful path stores the login JSON in MMKV under
 * Constant.loginLocalName and calls jumpTo_ReCreate with MyOrderActivity. The two third-party
 * paths decrypt the server reply themselves. If that reply has code "100", they open
 * RegisterActivity instead and pass the id they received as an extra. Button clicks arrive in
 * onClick, which dispatches by view id.
 */
package com.mx.norlario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.alipay.AuthResult;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.LoginDetail;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.helper.IWeChatHelper;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.LoginEditView;
import com.mx.norlario.widget.SpannableClick;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Custom input rows for phone and password. getText_ supplies their current text both for
     * validation and for the request map.
     */
    private LoginEditView mPhoneLogin, mPasswdLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mPhoneLogin = findViewById(R.id.login_phone);
        mPasswdLogin = findViewById(R.id.login_passwd);

        // This is called unconditionally from initView, so the dialog appears every time onCreate
        // runs, including when the activity is recreated.
        showAgreementDialog();
    }

    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        // Because the dialog cannot be cancelled, back presses and outside taps leave it open, and
        // the user must pick one of the two buttons.
        builder.setCancelable(false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_agreement, null);
        TextView tvContent = inflate.findViewById(R.id.tvContent);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("欢迎使用优送跑腿APP，在你使用优送跑腿APP服务前，请务必认真阅读《用户协议》和《隐私政策》全部条款，点击同意并继续代表您已充分理解并接受全部条款，我们会尽力保护您的个人信息安全，以便为您提供更好的服务。");
        // The span indices are positions in this exact sentence. Positions 34 to 40 cover the
        // first bracketed title 《用户协议》: 34 is its opening bracket and 40 is the exclusive end just
        // after 》. Any edit to the sentence before that point shifts both ranges.
        spannableStringBuilder.setSpan(new SpannableClick(new SpannableClick.OnClickListener() {
            @Override
            public void click(View view) {
                Bundle bundle = new Bundle();
                // Opens NoteActivity with note id "9", the same id that the login_regReadLinkBtn
                // case in onClick uses.
                bundle.putString("id", "9");
                jumpTo(NoteActivity.class, bundle);
            }
        }), 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Positions 41 to 47 cover the second bracketed title 《隐私政策》. This span opens note id "24"
        // instead.
        spannableStringBuilder.setSpan(new SpannableClick(new SpannableClick.OnClickListener() {
            @Override
            public void click(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", "24");
                jumpTo(NoteActivity.class, bundle);
            }
        }), 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes taps on the spans to their SpannableClick listeners.
        // Without it the text still shows but the titles do nothing when tapped.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(inflate);
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // A null listener still lets the dialog dismiss itself, so agreeing just reveals the login
        // form underneath.
        builder.setPositiveButton("我同意", null);

        AlertDialog create = builder.create();
        create.show();
    }

    /**
     * Password login, run from the login button. Validation stops at the first failure and shows a
     * toast. The phone must pass utils.isPhoneNumber, and the password must be non-empty.
     */
    @Override
    public void handler() {
        super.handler();
        if (!utils.isPhoneNumber(mPhoneLogin.getText_())) {
            showToast(getString(R.string.toastphone));
            return;
        }
        if (mPasswdLogin.getText_().equals("")) {
            showToast(getString(R.string.toastpassword));
            return;
        }

        HashMap<String, String> mapping = new HashMap<String, String>();
        mapping.put("mobile", mPhoneLogin.getText_());
        mapping.put("password", mPasswdLogin.getText_());
        // The request runs on the io scheduler and the observer runs on the main thread, so the
        // toasts and navigation below execute on the UI thread.
        NetUtils.getService()
                .LoginDetail(mapping)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<LoginDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator is dismissed in onComplete on success or in
                        // onError on failure. RxJava calls at most one of these two for a
                        // subscription.
                        showLoading();
                    }

                    @Override
                    public void onNext(LoginDetail loginDetail) {
                        // Code 1 means success: the whole LoginDetail is serialized back to JSON
                        // with Gson and kept in MMKV as the stored login. Any other code only
                        // shows the server's message.
                        if (loginDetail.getCode() == 1) {
                            String s = new Gson().toJson(loginDetail);
                            MMKV.defaultMMKV().putString(Constant.loginLocalName, s);
                            jumpTo_ReCreate(MyOrderActivity.class);

                            showToast(loginDetail.getMsg());
                        } else {
                            showToast(loginDetail.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("登录失败" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Assigned inside the first flatMap on an io thread and read back in onNext. It stays null
     * until an Alipay authorization has run in this activity.
     */
    private AuthResult authResult;

    /**
     * Alipay login runs in three chained stages. First it fetches an auth string from the server.
     * Next it runs the SDK authorization with that string. Last it sends the resulting auth code
     * back to the server.
     */
    private void loginByAlipay() {
        NetUtils.getService()
                .getAliAccountAuthInfo()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<StringBean, ObservableSource<AuthResult>>() {
                    @Override
                    public ObservableSource<AuthResult> apply(StringBean stringBean) throws Exception {
                        if (stringBean.getCode() == 1) {
                            String data = stringBean.getData();
                            AuthTask authTask = new AuthTask(LoginActivity.this);
                            // authV2 blocks until the user finishes the Alipay authorization flow.
                            // That is why this stage sits behind subscribeOn(Schedulers.io())
                            // rather than running on the UI thread.
                            Map<String, String> map = authTask.authV2(data, false);
                            authResult = new AuthResult(map, true);
                            return Observable.fromArray(authResult);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<AuthResult, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> apply(AuthResult authResult) throws Exception {
                        String resultStatus = authResult.getResultStatus();
                        String resultCode = authResult.getResultCode();
                        // The authorization counts as granted only when status is "9000" and
                        // result code is "200" together. The auth code then goes to runAlipay
                        // under the "code" key.
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                            HashMap<String, String> mapping = new HashMap<String, String>();
                            mapping.put("code", authResult.getAuthCode());
                            return NetUtils.getService().runAlipay(mapping);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // authResult here is the field set in the first stage, not a parameter.
                        // The check runs before the body is read.
                        if (authResult == null) {
                            showToast("授权失败");
                            return;
                        }
                        try {
                            String string = responseBody.string();
                            // The reply body is decrypted with NetUtils.decrypt first, and only
                            // the decrypted text is parsed as a JSON object.
                            String decrypt = NetUtils.decrypt(string, "REPLACE_WITH_KEY");
                            JsonObject asJsonObject = new JsonParser().parse(decrypt).getAsJsonObject();
                            String code = asJsonObject.get("code").getAsString();
                            // On code "1", the decrypted JSON string itself is stored. This is the
                            // same MMKV key that the password path fills with Gson output.
                            if (code.equals("1")) {
                                MMKV.defaultMMKV().putString(Constant.loginLocalName, decrypt);
                                jumpTo_ReCreate(MyOrderActivity.class);
                                showToast(asJsonObject.get("msg").getAsString());
                            } else if (code.equals("100")) {
                                JsonObject data = asJsonObject.getAsJsonObject("data");
                                // On code "100", data.userid is handed to RegisterActivity as the
                                // alipay_authcode extra; it becomes null when the reply has no
                                // data object. RegisterActivity sends that value as the "alipay"
                                // field when it registers.
                                String userid =data!=null? data.get("userid").getAsString(): null;
                                Intent intent = new Intent(BaseApplication.getInstance(), RegisterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("alipay_authcode", userid);
                                startActivity(intent);
                                showToast(asJsonObject.get("msg").getAsString());
                            } else {
                                showToast(asJsonObject.get("msg").getAsString());
                            }
                        } catch (Exception e) {
                            showToast("登录失败");
                            Logger.d(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("登录失败");
                        Logger.d(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * WeChat login sends an authorization request through the WeChat SDK. It also installs a
     * helper on BaseApplication, and that helper's OnAuthBaseResp handles the result when it
     * arrives later.
     */
    private void loginByWeChat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), Constant.WXAPPID);

        wxApi.registerApp(Constant.WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat OAuth scope that asks for the user's profile information.
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
        // Replaces whatever helper the application object held before. OnPayBaseResp is left
        // empty, so this helper reacts only to authorization responses.
        BaseApplication.getInstance().setIWeChatHelper(new IWeChatHelper() {
            @Override
            public void OnPayBaseResp(BaseResp resp) {

            }

            @Override
            public void OnAuthBaseResp(BaseResp resp) {
                // An errCode of 0 is the SDK's success value. Any other value only produces a
                // toast that shows the code.
                if (resp.errCode == 0) {
                    Bundle bundle = new Bundle();
                    resp.toBundle(bundle);
                    // The auth code is read from the bundle's text form. The text is split on
                    // commas, and the second piece is expected to be "
                    // _wxapi_sendauth_resp_token=" followed by the code. For example, a second
                    // piece " _wxapi_sendauth_resp_token=ab12" yields "ab12". This only works when
                    // that entry is second in the Bundle.toString output.
                    String s = bundle.toString();
                    String[] split = s.split(",");
                    String authCode = split[1].replace(" _wxapi_sendauth_resp_token=", "");

                    HashMap<String, String> mapping = new HashMap<String, String>();
                    mapping.put("code", authCode);
                    // This is the same server exchange as the Alipay path, but with observeOn(main
                    // thread) and a loading indicator around it.
                    NetUtils.getService()
                            .runWeChat(mapping)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    showLoading();
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    try {
                                        String string = responseBody.string();
                                        String decrypt = NetUtils.decrypt(string, "REPLACE_WITH_KEY");
                                        JsonObject asJsonObject = new JsonParser().parse(decrypt).getAsJsonObject();
                                        String code = asJsonObject.get("code").getAsString();
                                        if (code.equals("1")) {
                                            MMKV.defaultMMKV().putString(Constant.loginLocalName, decrypt);
                                            jumpTo_ReCreate(MyOrderActivity.class);
                                            showToast(asJsonObject.get("msg").getAsString());
                                        } else if (code.equals("100")) {
                                            JsonObject data = asJsonObject.getAsJsonObject("data");
                                            // On code "100", data.openid is passed to
                                            // RegisterActivity as the wechat_authcode extra, or
                                            // null when the reply has no data object.
                                            String openid =  data!=null? data.get("openid").getAsString(): null;
                                            Intent intent=new Intent(BaseApplication.getInstance(),RegisterActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("wechat_authcode",openid);
                                            startActivity(intent);
                                            showToast(asJsonObject.get("msg").getAsString());
                                        } else {
                                            showToast(asJsonObject.get("msg").getAsString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToast("登录失败");
                                        Logger.d(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast("登录失败");
                                    Logger.d(e.getMessage());
                                    // onComplete does not follow an error, so the loading
                                    // indicator has to be dismissed here as well.
                                    dismissLoading();
                                }

                                @Override
                                public void onComplete() {
                                    dismissLoading();
                                }
                            });
                } else {
                    showToast("授权失败"+resp.errCode);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Ids not listed here fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.login_goRegBtn:
                jumpTo(RegisterActivity.class);
                break;
            case R.id.login_goForgetBtn:
                jumpTo(forgetActivity.class);
                break;
            case R.id.login_loginBtn:
                handler();
                break;
            case R.id.login_loginByAlipayBtn:
                loginByAlipay();
                break;
            case R.id.login_loginByWeChatBtn:
                loginByWeChat();
                break;
            case R.id.login_regReadLinkBtn:
                // The read-agreement link opens note "9", the same note as the first span in the
                // agreement dialog.
                Bundle bundle = new Bundle();
                bundle.putString("id", "9");
                jumpTo(NoteActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
