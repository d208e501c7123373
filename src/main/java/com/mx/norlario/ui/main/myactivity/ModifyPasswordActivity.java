/*
 * Lets the user change their password. The three fields are checked for blanks in order (old, new,
 * confirmation), and a toast names the first blank one. When all are filled, the three values go
 * to the password endpoint. A response code of 1 logs the user out after its message is shown; any
 * other code only shows the message. Two check boxes switch fields between masked and plain text.
 */
package com.mx.norlario.ui.main.myactivity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 *修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity {
    private EditText mOldpaddwordModifypassword;
    private EditText mNewpasswordModifypassword;
    private CheckBox mNewpasswordShowModifypassword;
    private EditText mRepasswordModifypassword;
    private CheckBox mOldpasswordShowModifypassword;
    private TextView mEnterModifypassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    @Override
    public void initView() {

        mOldpaddwordModifypassword = findViewById(R.id.modifypassword_oldpaddword);
        mNewpasswordModifypassword = findViewById(R.id.modifypassword_newpassword);
        mRepasswordModifypassword = findViewById(R.id.modifypassword_repassword);
        mEnterModifypassword = findViewById(R.id.modifypassword_enter);
        mEnterModifypassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only blank fields are rejected here. The two new entries are sent as typed, with
                // no comparison or length check.
                if (mOldpaddwordModifypassword.getText().toString().equals("")){
                    showToast("请输入旧密码");
                    return;
                }
                if (mNewpasswordModifypassword.getText().toString().equals("")){
                    showToast("请输入新密码");
                    return;
                }
                if (mRepasswordModifypassword.getText().toString().equals("")){
                    showToast("请确认新密码");
                    return;
                }
                HashMap<String,String> params=new HashMap<>();
                params.put("old_password",mOldpaddwordModifypassword.getText().toString());
                params.put("password",mNewpasswordModifypassword.getText().toString());
                params.put("re_password",mRepasswordModifypassword.getText().toString());

                NetUtils.getService().runPassword(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                    // The loading indicator is shown for this request only and is
                                    // cleared in onError or onComplete.
                                    showLoading();
                            }

                            @Override
                            public void onNext(StringBean values) {
                                showToast(values.getMsg());
                                // Code 1 ends the session through logout. Other codes leave the
                                // form open with the server's message shown.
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
        mNewpasswordShowModifypassword = findViewById(R.id.modifypassword_newpassword_show);
        mNewpasswordShowModifypassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // The visible variation is set with TYPE_CLASS_TEXT. Unchecking restores
                    // class text plus password masking.
                    mNewpasswordModifypassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    mNewpasswordModifypassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // This check box, found by the oldpassword_show id, switches the confirmation field
        // between plain and masked text, using the same flag pair as the new-password toggle.
        mOldpasswordShowModifypassword = findViewById(R.id.modifypassword_oldpassword_show);
        mOldpasswordShowModifypassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    mRepasswordModifypassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    mRepasswordModifypassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

    }
}
