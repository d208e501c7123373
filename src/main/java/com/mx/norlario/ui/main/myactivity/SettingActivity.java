/*
 * Settings screen for one account: phone and password changes, a message switch, Alipay binding,
 * help and policy pages, a customer-service call and logout. onCreate reads a UserDetail from the
 * "params" extra before initView, because initView reads it to set the switch and the Alipay
 * status. getsetting fetches the server settings that hold the service number the online item
 * needs. Changes reach the server through settingmessage and through the Alipay chain in
 * settingbinding_Alipay, whose result updates the status text.
 */
package com.mx.norlario.ui.main.myactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alipay.sdk.app.AuthTask;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.mx.norlario.R;
import com.mx.norlario.alipay.AuthResult;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.SettingBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ItemView;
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

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ItemView mPhoneSetting;
    private ItemView mPasswordSetting;
    private ItemView mAlipaySetting;
    private ItemView mProblemSetting;
    private ItemView mPrivacySetting;
    private ItemView mAboutSetting;
    private ItemView mOnlineSetting;
    private ItemView mFeedbookSetting;
    private TextView mLogoutSetting;
    private SwitchCompat mMsgswitchSetting;
    private TextView mAlipaystatusSetting;
    /**
     * Given by the caller and read without a null check in initView, so the intent must carry it.
     * Nothing in this class changes it after a binding succeeds.
     */
    private UserDetail userDetail;
    /**
     * Read only by the online-service item, for the contact number.
     */
    private SettingBean settingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must be set before initView, which reads it to set the switch and the Alipay status.
        userDetail = (UserDetail) getIntent().getSerializableExtra("params");
        initView();
        getsetting();
    }

    @Override
    public void initView() {
        super.initView();
        mPhoneSetting = findViewById(R.id.setting_phone);
        mPhoneSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                //修改手机号码
                jumpTo(ModifyPhoneActivity.class);
            }
        });
        mPasswordSetting = findViewById(R.id.setting_password);
        mPasswordSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                //修改密码
                jumpTo(ModifyPasswordActivity.class);
            }
        });
        mMsgswitchSetting = findViewById(R.id.setting_msgswitch);
        // A server value of 0 turns the switch on, and any other value turns it off. The state is
        // set before the listener is attached, so it sends no request.
        if (userDetail.getData().getMessage() == 0) mMsgswitchSetting.setChecked(true);
        else mMsgswitchSetting.setChecked(false);
        mMsgswitchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The local MMKV flag is written first. Then the server is sent 0 for on and 1 for
                // off.
                MMKV.defaultMMKV().putBoolean("message", isChecked);
                if (isChecked) {
                    settingmessage(0);
                } else {
                    settingmessage(1);
                }
            }
        });
        mAlipaystatusSetting = findViewById(R.id.setting_alipaystatus);
        mAlipaySetting = findViewById(R.id.setting_alipay);
        mAlipaySetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                //绑定支付宝
                if (userDetail.getData().getAlipay() == null) {
                    settingbinding_Alipay();
                } else {
                    showToast("您已绑定支付宝");
                }
            }
        });
        mProblemSetting = findViewById(R.id.setting_problem);
        mProblemSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                Bundle bundle = new Bundle();
                // Opens NoteActivity with only the id "8".
                bundle.putString("id", "8");
                jumpTo(NoteActivity.class, bundle);
            }
        });
        mPrivacySetting = findViewById(R.id.setting_privacy);
        mPrivacySetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                //隐私
                Bundle bundle = new Bundle();
                bundle.putBoolean("islist", true);
                // Uses the same id "7" as the about item, but also sets islist and an explicit
                // title.
                bundle.putString("id", "7");
                bundle.putString("title", "法律条款和隐私政策");
                jumpTo(NoteActivity.class, bundle);
            }
        });
        mAboutSetting = findViewById(R.id.setting_about);
        mAboutSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("id", "7");
                // Passes only the id, with no islist or title extras.
                jumpTo(NoteActivity.class, bundle);
            }
        });
        mOnlineSetting = findViewById(R.id.setting_online);
        mOnlineSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // settingBean stays null until getsetting succeeds. Until then only a toast is
                // shown.
                if (settingBean != null) {
                    settingcallphone(settingBean.getData().getContact_number());
                } else {
                    showToast("正在获取客服手机号");
                }

            }
        });
        mFeedbookSetting = findViewById(R.id.setting_feedbook);
        mFeedbookSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                //打开反馈页面
                jumpTo(FeedBackActivity.class);
            }
        });
        mLogoutSetting = findViewById(R.id.setting_logout);
        mLogoutSetting.setOnClickListener(this);
        // An account that is already bound gets its item disabled at once, the same as a
        // successful binding does later.
        if (userDetail.getData().getAlipay() == null) {
            mAlipaystatusSetting.setText("未绑定");
        } else {
            mAlipaystatusSetting.setText("已绑定");
            mAlipaySetting.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_logout) {
            //退出登录
            MessageDialog.show(this, "注意", "是否退出登录？", "是的", "点错了").setOkButton(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    logout();
                    return false;
                }
            });
        }
    }

    /**
     * 支付宝授权
     */
    private void settingbinding_Alipay() {
        // Runs three steps in order: fetch the auth string, run the Alipay auth with it, then send
        // the resulting auth code to runAlipay_Binding. The flatMaps run on the io scheduler, so
        // the blocking authV2 call stays off the main thread.
        NetUtils.getService()
                .getAliAccountAuthInfo()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<StringBean, ObservableSource<AuthResult>>() {
                    @Override
                    public ObservableSource<AuthResult> apply(@io.reactivex.annotations.NonNull StringBean stringBean) throws Exception {
                        if (stringBean.getCode() == 1) {
                            String authInfo = stringBean.getData();
                            AuthTask authTask = new AuthTask(SettingActivity.this);
                            Map<String, String> result = authTask.authV2(authInfo, false);
                            // The SDK's result map is wrapped in AuthResult so the next step can
                            // read its status, result code and auth code.
                            return Observable.fromArray(new AuthResult(result, true));
                        }
                        // For any code other than 1 the mapper returns null. RxJava turns that
                        // into an error, so the chain ends in onError and neterror.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<AuthResult, ObservableSource<StringBean>>() {
                    @Override
                    public ObservableSource<StringBean> apply(@io.reactivex.annotations.NonNull AuthResult authResult) throws Exception {
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为9000且result_code
                        // 为200则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                                "200")) {
                            HashMap<String, String> params = new HashMap<>();
                            // The auth code is the binding request's only parameter.
                            params.put("code", authResult.getAuthCode() + "");
                            return NetUtils.getService().runAlipay_Binding(params);
                        } else {
                            // 其他状态值则为授权失败
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        // The server message is shown whatever the outcome. Only code 1 changes
                        // the status text and disables the item.
                        showToast(stringBean.getMsg());
                        if (stringBean.getCode() == 1) {
                            mAlipaystatusSetting.setText("已绑定");
                            mAlipaySetting.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void settingcallphone(String phone) {
        // The number is shown as the dialog message, and the single button dials that same number
        // through callPhone.
        MessageDialog.show(this, "客服电话", phone, "一键拨打电话")
                .setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        callPhone(phone);
                        return false;
                    }
                });
    }

    private void getsetting() {
        NetUtils.getService()
                .commonGetSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SettingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SettingBean settingBean) {
                        // The bean is stored only on code 1, as a failed reply may carry no data
                        // for the service item to read.
                        if (settingBean.getCode() == 1) SettingActivity.this.settingBean = settingBean;
                        // Only code 0 together with this exact message logs the user out through
                        // the application object and asks them to sign in again.
                        if (settingBean.getCode() == 0 && settingBean.getMsg().equals("请登录后操作")) {
                            BaseApplication.getInstance().logout();
                            showToast("请重新登录");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 更新用户消息主开关
     */
    private void settingmessage(int message) {
        // message is 0 to turn messages on and 1 to turn them off.
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message + "");
        NetUtils.getService()
                .runSetting(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        // Only a refusal is reported. The switch and the MMKV flag were changed
                        // before this request, and nothing here sets them back.
                        if (stringBean.getCode() != 1) {
                            showToast(stringBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
