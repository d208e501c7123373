/*
 * Edits a user's profile, prefilled from a UserDetail passed in the launching intent under the key
 * "params". Name, gender and birthday edits are only held in the user, sex and birthday fields
 * until the top bar's right button calls handler, which sends them in one profile request and
 * leaves out any that are null. Choosing a portrait takes a separate path: a permission request, a
 * single-image Matisse pick, an OSS upload and then a portrait request sent straight away, without
 * waiting for the save. Both requests show a loading indicator and close the screen when the reply
 * code is 1.
 */
package com.mx.norlario.ui.main.myactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.OSSConfigBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.helper.MyGlideEngin;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.OSSUtils;
import com.mx.norlario.widget.ItemView;
import com.mx.norlario.widget.SingleDialogView;
import com.mx.norlario.widget.TopAppActionBarView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InfoEditActivity extends BaseActivity {

    private TopAppActionBarView mTopBarInfoedit;
    private ItemView mUserIconItemInfoedit;
    private SimpleDraweeView mUserIconInfoedit;
    private ItemView mUserNameInfoedit;
    private ItemView mUserGenderInfoedit;
    private ItemView mUserBirthdayInfoedit;
    private ItemView mAuthTimeInfoedit;
    private ItemView mUserPhoneInfoedit;
    private TextView mWarnInfoedit;
    /**
     * Read from the intent in onCreate; initView dereferences getData() without a null check, so
     * the extra must be present before the screen is opened.
     */
    private UserDetail userDetail;
    /**
     * A new dialog is built on each click of the gender row, so it always opens on the first
     * option.
     */
    private SingleDialogView genderDialogView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);

        // Must run before initView, which reads userDetail to prefill the rows.
        userDetail = (UserDetail) getIntent().getSerializableExtra("params");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        mTopBarInfoedit = findViewById(R.id.infoedit_topBar);
        mTopBarInfoedit.setTopBarClickListener(new TopAppActionBarView.TopBarClickListener() {
            @Override
            public void OnLeftClick(View view) {

            }

            @Override
            public void OnRightClick(View view) {
//                保存信息
                handler();
            }
        });
        mUserIconInfoedit = findViewById(R.id.infoedit_userIcon);
        mUserNameInfoedit = findViewById(R.id.infoedit_userName);
        mUserNameInfoedit.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // The dialog is prefilled with the name from userDetail, not with any earlier
                // edit, and input is limited to 11 characters.
                InputDialog.show(InfoEditActivity.this, null, "请输入昵称", "确认", "取消")
                        .setOkButton(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Only stores the new name and updates the row; nothing is sent
                                // until the save in handler.
                                user = inputStr;
                                mUserNameInfoedit.setm_text(user);
                                return false;
                            }
                        }).setInputText(userDetail.getData().getName() == null ? "" : userDetail.getData().getName())
                        .setInputInfo(new InputInfo().setMAX_LENGTH(11));

            }
        });
        mUserGenderInfoedit = findViewById(R.id.infoedit_userGender);
        mUserGenderInfoedit.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                genderDialogView = new SingleDialogView(InfoEditActivity.this);
                // The wheel is not cyclic and starts at position 0, so confirming without
                // scrolling picks the first option.
                genderDialogView.setStrings(new String[]{"男", "女"});
                genderDialogView.getWheelView().setCyclic(false);
                genderDialogView.getWheelView().setCurrentItem(0);
                genderDialogView.show();
                genderDialogView.setOnOkClickListener(new SingleDialogView.OnOkClickListener() {
                    @Override
                    public void OnClick(int position, String content) {
                        mUserGenderInfoedit.setm_text(content);
                        // Maps the wheel position to the server code: position 0 gives "1" and
                        // position 1 gives "2"; any other position leaves sex unchanged.
                        switch (position) {
                            case 0:
                                sex = "1";
                                break;
                            case 1:
                                sex = "2";
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        mUserBirthdayInfoedit = findViewById(R.id.infoedit_userBirthday);
        mUserBirthdayInfoedit.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(InfoEditActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formats the chosen date as a four-digit year, two-digit month and
                        // two-digit day joined by hyphens, the form stored in birthday and sent on
                        // save.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        birthday = simpleDateFormat.format(date);
                        mUserBirthdayInfoedit.setm_text(birthday);
                    }
                }).build();
                pvTime.show();
            }
        });
        mAuthTimeInfoedit = findViewById(R.id.infoedit_authTime);
        mUserPhoneInfoedit = findViewById(R.id.infoedit_userPhone);
        mWarnInfoedit = findViewById(R.id.infoedit_warn);


        // The portrait is only loaded when present; otherwise the view keeps its layout default.
        if (userDetail.getData().getPortrait() != null)
            mUserIconInfoedit.setImageURI(String.valueOf(userDetail.getData().getPortrait()));
        if (userDetail.getData().getName() != null) {
            mUserNameInfoedit.setm_text(String.valueOf(userDetail.getData().getName()));
            // Seeding user with the current name means a save with no edits still sends the
            // existing name.
            user = (userDetail.getData().getName() == null ? null : String.valueOf(userDetail.getData().getName()));
        }

        // Maps the server's gender text to the same codes the dialog uses: "男" gives "1", "女"
        // gives "2", and any other non-null text gives "0"; a null gender leaves sex null so it is
        // not sent.
        if (userDetail.getData().getSex() != null) {
            mUserGenderInfoedit.setm_text(userDetail.getData().getSex());
            if (userDetail.getData().getSex().equals("男")) {
                sex = "1";
            } else if (userDetail.getData().getSex().equals("女")) {
                sex = "2";
            } else {
                sex = "0";
            }
        }

        if (userDetail.getData().getBirthday() != null) {
            mUserBirthdayInfoedit.setm_text(userDetail.getData().getBirthday());
            if (userDetail.getData().getBirthday() != null)
                birthday = (userDetail.getData().getBirthday());
        }
        // Auth time and mobile are display only; neither is part of the save request.
        if (userDetail.getData().getAuth_time() != null) {
            mAuthTimeInfoedit.setm_text(userDetail.getData().getAuth_time());
        }
        if (userDetail.getData().getMobile() != null) {
            mUserPhoneInfoedit.setm_text(userDetail.getData().getMobile());
        }

        mUserIconItemInfoedit = findViewById(R.id.infoedit_userIconItem);
        mUserIconItemInfoedit.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                RxPermissions rxPermissions = new RxPermissions(InfoEditActivity.this);
                rxPermissions
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {  //调起系统相册
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {

                                    Matisse.from(InfoEditActivity.this)
                                            .choose(MimeType.ofImage())
                                            .imageEngine(new MyGlideEngin())
                                            .maxSelectable(1)
                                            .capture(true)
                                            .theme(R.style.Matisse_Zhihu)
                                            .captureStrategy(new CaptureStrategy(false, BaseApplication.getInstance().getPackageName()))
                                            .forResult(1);

                                } else {
                                    showToast(getString(R.string.nopermission));
                                }
                            }

                        });
            }
        });
    }

    /**
     * Pending edits for the save request; null means the value was never set and the key is left
     * out of the request.
     */
    private String user;
    private String birthday;
    private String sex;

    @Override
    public void handler() {
        super.handler();
        HashMap<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("name", user);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (birthday != null) {
            params.put("birthday", birthday);
        }

        // The request runs on the io scheduler and its callbacks are delivered on the main thread.
        NetUtils.getService().runProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        showToast(stringBean.getMsg());
                        // Code 1 counts as success and closes the screen; other codes show the
                        // server message and keep the edits.
                        if (stringBean.getCode() == 1) {
                            finish();
                        }
                    }

                    // A failure hides the loading indicator and shows the error; the edits stay.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            List<String> strings = Matisse.obtainPathResult(data);
            // Only the first picked path is used, and an empty result list is ignored.
            if (strings.size() > 0)
                setusericon(strings.get(0));
        }
    }

    /**
     * Uploads the picked image and then updates the portrait right away, apart from the save
     * button; a code of 1 closes the screen here too without calling handler, so pending name,
     * gender or birthday edits are not sent.
     */
    private void setusericon(String url) {
        // A null path returns before any request is made.
        if (url == null)
            return;

        NetUtils.getService().commonUpload()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<OSSConfigBean, Observable<String>>() {
                    @Override
                    public Observable<String> apply(OSSConfigBean ossConfigBean) throws Exception {
                        OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                        // The local path is uploaded with the fetched configuration, and the
                        // remote address that comes back is passed on as the single emitted item.
                        String iconurl = ossUtils.uploadfile(url, BaseApplication.getInstance());
                        return Observable.fromArray(iconurl);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<StringBean>>() {
                    @Override
                    public ObservableSource<StringBean> apply(String s) throws Exception {
                        HashMap<String, String> params = new HashMap<>();
                        // The server receives the uploaded address, not the local file path, under
                        // "portrait".
                        params.put("portrait", s);
                        return NetUtils.getService().runPortrait(params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown as soon as the chain is subscribed, before the upload
                        // configuration is fetched.
                        showLoading();
                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        showToast(stringBean.getMsg());
                        // Only code 1 closes the screen; any other code shows the message and
                        // leaves the old portrait on screen.
                        if (stringBean.getCode() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An upload or request failure hides the loading indicator and reports the
                        // error; the screen stays open.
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
