/*
 * Registration form that collects province and city from an area dialog, plus phone, verification
 * code, password and invitation code, and posts them through RegisterDetail. LoginActivity can
 * open it with an alipay_authcode or wechat_authcode extra, and each extra that is present is sent
 * as the alipay or wechat field. The verify button calls back into onClick(TextView) to request a
 * code. A successful registration simply closes the screen.
 */
package com.mx.norlario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.RegisterDetail;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.AreaDialogView;
import com.mx.norlario.widget.LoginEditView;
import com.mx.norlario.widget.VerifyBtnView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, VerifyBtnView.onGetVerifyClickListener {

    private LoginEditView mCityRegister, mPhoneRegister, mVerifyRegister, mPasswdRegister, mYqmRegister;
    private TextView mRegBtnRegister;
    private VerifyBtnView mGetVerifyRegister;
    /**
     * Filled only by the area dialog callback. handler refuses to submit while either id is still
     * null.
     */
    String province_id, city_id;
    String name;
    /**
     * Each stays null unless the activity was started with the matching extra from the third-party
     * login branches.
     */
    String alipay_authcode,wechat_authcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        Intent intent = getIntent();
        if (intent!=null){
            alipay_authcode = intent.getStringExtra("alipay_authcode");
            wechat_authcode = intent.getStringExtra("wechat_authcode");
        }
    }

    @Override
    public void initView() {
        super.initView();
        mCityRegister = findViewById(R.id.register_city);
        mPhoneRegister = findViewById(R.id.register_phone);
        mVerifyRegister = findViewById(R.id.register_verify);
        mPasswdRegister = findViewById(R.id.register_passwd);
        mYqmRegister = findViewById(R.id.register_yqm);
        mRegBtnRegister = findViewById(R.id.register_regBtn);
        mGetVerifyRegister = findViewById(R.id.register_getVerify);

        // Routes the verify button's tap to onClick(TextView) below.
        mGetVerifyRegister.setClickListener(this);
        // The city field never takes focus or typed text. Its taps go to onClick, which opens the
        // area picker instead.
        mCityRegister.getmEdit().setFocusable(false);
        mCityRegister.getmEdit().setOnClickListener(this);

        int width = mGetVerifyRegister.getWidth();
        mPhoneRegister.getmEdit().setRight(width);

    }

    @Override
    public void handler() {
        super.handler();
        if (!utils.isPhoneNumber(mPhoneRegister.getText_())) {
            showToast(getString(R.string.toastphone));
            return;
        }
        if (mPasswdRegister.getText_().equals("")) {
            showToast(getString(R.string.toastpassword));
            return;
        }

        // Beyond phone and password, the city text, the verification code and both area ids must
        // all be present. Otherwise showNoInput runs and nothing is sent. The invitation code may
        // be empty.
        if ( !mCityRegister.getText_().equals("") &&
                !mVerifyRegister.getText_().equals("") && province_id != null && city_id != null) {
            HashMap<String,String> mapping=new HashMap<>();
            mapping.put("mobile",""+mPhoneRegister.getText_());
            mapping.put("password",""+mPasswdRegister.getText_());
            // The single password field fills both password and re_password, since the form has no
            // separate confirmation entry.
            mapping.put("re_password",""+mPasswdRegister.getText_());
            mapping.put("code",""+mVerifyRegister.getText_());
            mapping.put("invitation_code",""+mYqmRegister.getText_());
            mapping.put("province_id",""+province_id);
            mapping.put("city_id",""+city_id);
            // A null third-party id leaves its key out of the request entirely rather than sending
            // an empty value.
            if (wechat_authcode !=null){
                mapping.put("wechat",wechat_authcode);
            }
            if (alipay_authcode !=null){
                mapping.put("alipay",alipay_authcode);
            }
            NetUtils.getService()
                    .RegisterDetail(mapping)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<RegisterDetail>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading();
                        }

                        @Override
                        public void onNext(RegisterDetail registerDetail) {
                            // On code 1 the screen shows a toast and finishes, returning to
                            // whatever opened it. Any other code shows the server message and
                            // leaves the form as filled.
                            if (registerDetail.getCode() == 1) {
                                showToast("注册成功");
                                finish();
                            } else {
                                showToast(registerDetail.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // onComplete is not called after an error, so the loading indicator is
                            // dismissed here too.
                            dismissLoading();
                            showToast("注册失败"+e.getMessage());
                            Logger.d(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            dismissLoading();
                        }
                    });
        } else {
            showNoInput();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logineditview_text:
                // The anonymous AreaDialogView subclass copies the chosen province id, city id and
                // name into this activity's fields. It then shows the name in the city field,
                // which is what the empty-city check in handler reads.
                new AreaDialogView(this){
                    @Override
                    public void idCallBack(String provid, String cityid,String name) {
                        super.idCallBack(provid, cityid,name);
                        RegisterActivity.this.province_id=provid;
                        RegisterActivity.this.city_id=cityid;
                        RegisterActivity.this.name=name;
                        mCityRegister.setText_(RegisterActivity.this.name);
                    }
                }.show();
                break;
            case R.id.register_regBtn:
                RegisterActivity.this.handler();
                break;

            default:break;
        }
    }

    @Override
    public void onClick(TextView v) {
        getVerifyHandler(mPhoneRegister.getText_(), Constant.identity, mGetVerifyRegister);
    }

}
