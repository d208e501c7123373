/*
 * Lets a logged-in user bind a new phone number with a verification code, and shows the current
 * number after the old-phone item's title. The get-code button checks the new number with
 * utils.isPhoneNumber, starts a 60-step countdown on a MySuperTimerHelper, disables itself and
 * requests a code. The bind button sends the number and code; a response code of 1 logs the user
 * out. onDestroy cancels any running countdown.
 */
package com.mx.norlario.ui.main.myactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.VerifyBean;
import com.mx.norlario.helper.MySuperTimerHelper;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ItemView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 *修改手机号界面
 */
public class ModifyPhoneActivity extends BaseActivity {
    private ItemView mOldphoneModifyphone;
    private EditText mPhoneModifyphone;
    private EditText mVerifyModifyphone;
    private TextView mGetverifyModifyphone;
    private TextView mTipsModifyphone;
    private TextView mBindModifyphone;
    /**
     * Created anew on each accepted get-code click and kept so that onError and onDestroy can
     * cancel it.
     */
    private MySuperTimerHelper mySuperTimerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
        // handler must run after initView, because it writes into the old-phone item that initView
        // looks up.
        handler();
    }

    @Override
    public void initView() {
        super.initView();


        mOldphoneModifyphone = findViewById(R.id.modifyphone_oldphone);
        mPhoneModifyphone = findViewById(R.id.modifyphone_phone);
        mVerifyModifyphone = findViewById(R.id.modifyphone_verify);
        mGetverifyModifyphone = findViewById(R.id.modifyphone_getverify);
        mGetverifyModifyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid number only calls showNoInput; no timer or request starts.
                if (utils.isPhoneNumber(mPhoneModifyphone.getText().toString())){
                    // Each tick shows the remaining value plus 秒 on the button; when the countdown
                    // ends, the label is restored and the button is enabled again.
                    mySuperTimerHelper=new MySuperTimerHelper(60){
                        @Override
                        public void TimeChangedBack(int value) {
                            super.TimeChangedBack(value);
                            // Updates go through post so they run on the button's UI thread,
                            // whatever thread the timer calls back on.
                            mGetverifyModifyphone.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGetverifyModifyphone.setText(value+"秒");
                                }
                            });
                        }

                        @Override
                        public void TimeDone() {
                            super.TimeDone();
                            mGetverifyModifyphone.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGetverifyModifyphone.setText(getString(R.string.getverify));
                                    mGetverifyModifyphone.setEnabled(true);
                                }
                            });
                        }
                    };
                    mySuperTimerHelper.startTimeing();
                    // The button stays disabled while counting, so no second timer or request can
                    // start until TimeDone or an error enables it again.
                    mGetverifyModifyphone.setEnabled(false);
                    HashMap<String,String> params=new HashMap<>();
                    params.put("mobile",mPhoneModifyphone.getText().toString());
                    params.put("identity",String.valueOf(Constant.identity));

                    NetUtils.getService().getVerify(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<VerifyBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                // A successful reply needs no action; the countdown simply keeps
                                // running.
                                @Override
                                public void onNext(VerifyBean values) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    neterror(e.getMessage());
                                    // On failure the countdown stops at once and the button
                                    // returns to its idle label, so the user can ask again without
                                    // waiting.
                                    mySuperTimerHelper.CancelTimer();
                                    mGetverifyModifyphone.setText(getString(R.string.getverify));
                                    mGetverifyModifyphone.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {

                                }

                            });

                }else {
                    showNoInput();
                }
            }
        });
        mTipsModifyphone = findViewById(R.id.modifyphone_tips);
        mBindModifyphone = findViewById(R.id.modifyphone_bind);
        mBindModifyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // A blank number or code returns quietly with no toast, and the number is not
            // rechecked with isPhoneNumber here.
            if (mPhoneModifyphone.getText().toString().equals(""))return;
            if (mVerifyModifyphone.getText().toString().equals(""))return;
                HashMap<String,String> params=new HashMap<>();
                params.put("mobile",mPhoneModifyphone.getText().toString());
                params.put("code",mVerifyModifyphone.getText().toString());
                NetUtils.getService().runPhone(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                    showLoading();
                            }

                            @Override
                            public void onNext(StringBean values) {
                                showToast(values.getMsg());
                                // Code 1 ends the session via logout; other codes only show the
                                // message.
                                if (values.getCode()==1){
                                    logout();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                    // A network error hides the loading state and shows the error.
                                    dismissLoading();
                                    neterror(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                    dismissLoading();
                            }

                        });

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The helper is null if no code was ever requested; otherwise this cancels the countdown
        // started by the last accepted click.
        if (mySuperTimerHelper!=null){
            mySuperTimerHelper.CancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void handler() {
        super.handler();
        // getLoginDetail supplies the signed-in user's mobile. It is passed through utils.getphone
        // and appended after the item's existing title text.
        String phone = utils.getphone(getLoginDetail().getData().getMobile());
        mOldphoneModifyphone.setm_Title(mOldphoneModifyphone.getmTitle().getText().toString()+phone);
    }
}
