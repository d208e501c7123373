/*
 * Withdraws money from the user's wallet balance. Every onResume reloads the user detail, which
 * refreshes the balance, its label and whether submit is enabled. The "all" button copies that
 * balance into the input. Two image radio views act as a single choice between WeChat and Alipay.
 * Submit posts the amount as typed together with the chosen type, and closes the screen when the
 * server returns code 1.
 */
package com.mx.norlario.ui.main.myactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ImageRadioView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CashActivity extends BaseActivity {
    private EditText mInputCash;
    private TextView mAmountCash;
    private TextView mAllCash;
    private ImageRadioView mWechatCash;
    private ImageRadioView mAlipayCash;
    private TextView mSubmitCash;
    /**
     * Holds the balance from the latest runIndex response. It is 0.0 until the first response with
     * code 1 arrives.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initView();
    }

    @Override
    protected void onResume() {
        // The detail is fetched here rather than in onCreate, so the balance is read again each
        // time the screen comes to the front.
        super.onResume();
        getdetail();
    }

    @Override
    public void initView() {
        super.initView();
        mInputCash = findViewById(R.id.cash_input);
        mAmountCash = findViewById(R.id.cash_amount);
        mAllCash = findViewById(R.id.cash_all);
        mAllCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the balance as Java prints a double: 12.5 gives "12.5" and 100 gives
                // "100.0".
                mInputCash.setText(String.valueOf(balance));
            }
        });
        mWechatCash = findViewById(R.id.cash_wechat);
        mAlipayCash = findViewById(R.id.cash_alipay);
        // The clicks are set on each view's inner view. Each handler checks its own option and
        // unchecks the other, so after a click only that option is checked.
        mWechatCash.getMyview().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWechatCash.setCheck(true);
                mAlipayCash.setCheck(false);
            }
        });
        mAlipayCash.getMyview().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlipayCash.setCheck(true);
                mWechatCash.setCheck(false);
            }
        });
        mSubmitCash = findViewById(R.id.cash_submit);
        mSubmitCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                // The amount is sent as the text typed, with no parsing or range check here.
                map.put("amount", "" + mInputCash.getText().toString());
                // WeChat is chosen if both options report checked. If neither is checked, no
                // "type" key is sent.
                if (mWechatCash.getIsCheck()) {
                    map.put("type", "wechat");
                } else if (mAlipayCash.getIsCheck()) {
                    map.put("type", "alipay");
                }
                Logger.d("" + map.toString());
                NetUtils.getService().runWalletCashWithdrawal(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onNext(StringBean stringBean) {
                                // Code 1 closes the screen. The server message is shown as a toast
                                // for every code.
                                if (stringBean.getCode() == 1) {
                                    finish();
                                }
                                showToast(stringBean.getMsg());
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                                // A network error keeps the screen open and shows a failure toast
                                // with the error message.
                                showToast("提现失败" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                dismissLoading();
                            }
                        });

            }
        });
    }


    private void getdetail() {
        NetUtils.getService().runIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(UserDetail userDetail) {
                        // Responses with null data are ignored. With code 1, a positive balance
                        // enables submit and shows the amount, while zero or a negative balance
                        // disables submit. Other codes show the server message.
                        if (userDetail != null && userDetail.getData() != null) {
                            if (userDetail.getCode() == 1) {
                                balance = userDetail.getData().getBalance();
                                if (balance > 0) {
                                    mAmountCash.setText("可提现余额" + balance + "元");
                                    mSubmitCash.setEnabled(true);
                                } else {
                                    mAmountCash.setText("无可提现余额");
                                    mSubmitCash.setEnabled(false);
                                }
                            } else {
                                showToast(userDetail.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

}
