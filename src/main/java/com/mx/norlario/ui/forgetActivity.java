/*
 * Password-reset screen: the user enters a phone number, requests a verification code, and submits
 * the code with a new password. Two text links open NoteActivity with fixed id extras. The submit
 * button runs handler(), which checks the inputs in order and stops with a toast at the first
 * failure, then posts the form on an IO thread and handles the reply on the main thread. A reply
 * code of 1 shows the server message and closes the screen, any other code only shows the message,
 * and a network error goes to neterror.
 */
package com.mx.norlario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.ForgetBean;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.LoginEditView;
import com.mx.norlario.widget.VerifyBtnView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class forgetActivity extends BaseActivity {

    private TextView mRegxyForget, mRegysForget;
    private LoginEditView mPhoneForget;
    private VerifyBtnView mGetVerifyForget;
    private LoginEditView mVerifyForget;
    private LoginEditView mPasswdForget;
    private TextView mEnterBtnForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mRegxyForget = findViewById(R.id.forget_regxy);
        mRegxyForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The two links differ only in the id string passed to NoteActivity.
                bundle.putString("id","9");
                jumpTo(NoteActivity.class,bundle);
            }
        });
        mRegysForget = findViewById(R.id.forget_regys);
        mRegysForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id","24");
                jumpTo(NoteActivity.class,bundle);
            }
        });
        mPhoneForget = findViewById(R.id.forget_phone);
        mGetVerifyForget = findViewById(R.id.forget_getVerify);
        mVerifyForget = findViewById(R.id.forget_verify);
        mPasswdForget = findViewById(R.id.forget_passwd);
        mEnterBtnForget = findViewById(R.id.forget_enterBtn);
        mEnterBtnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handler();
            }
        });

        // The phone text is read when the code button is tapped, not when the listener is set, and
        // is passed with Constant.identity and the button itself to the inherited
        // getVerifyHandler.
        mGetVerifyForget.setClickListener(new VerifyBtnView.onGetVerifyClickListener() {
            @Override
            public void onClick(TextView textView) {
                getVerifyHandler(mPhoneForget.getText_(),Constant.identity,mGetVerifyForget);
            }
        });

    }

    @Override
    public void handler() {
        super.handler();
        // Checks run phone, then code, then password, so only the first missing or invalid field
        // is reported; code and password are rejected only when their text equals the empty
        // string.
        if (!utils.isPhoneNumber(mPhoneForget.getText_())){
            showToast("请输入正确的手机号");
            return;
        }
        if (mVerifyForget.getText_().equals("")){
            showToast("请输入验证码");
            return;
        }
        if (mPasswdForget.getText_().equals("")){
            showToast("请输入密码");
            return;
        }
        HashMap<String,String> body = new HashMap<>();
        body.put("mobile",mPhoneForget.getText_());
        body.put("password",mPasswdForget.getText_());
        // The form has a single password field, so the same text is sent as both password and
        // re_password.
        body.put("re_password",mPasswdForget.getText_());
        body.put("code",mVerifyForget.getText_());
        // Subscribing on the IO scheduler and observing on the main thread lets onNext and onError
        // call showToast and finish() directly.
        NetUtils.getService().forgetPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ForgetBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ForgetBean forgetBean) {
                        // Code 1 means success here: the server message is shown and the screen
                        // finishes; for any other code the screen stays open so the user can
                        // correct the input.
                        if (forgetBean.getCode()==1){
                            showToast(forgetBean.getMsg());
                            finish();
                        }else {
                            showToast(forgetBean.getMsg());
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
