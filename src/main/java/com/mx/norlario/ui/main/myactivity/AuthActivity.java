/*
 * Collects identity details for a signing request: a name, a gender code, a province and city
 * pair, and three ID photos (hand-held, front and back). On creation it loads any existing record
 * from the server, fills every field from it and sets the submit button from the review status.
 * Choosing a city, or loading a record, fetches address text for the two info labels. Each photo
 * button asks for permissions and opens a single-image picker with request code 1, 2 or 3, and
 * onActivityResult stores the chosen local path. Submit checks every field, gets an upload config,
 * uploads the photos that exist as local files and posts the form.
 */
package com.mx.norlario.ui.main.myactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.OSSConfigBean;
import com.mx.norlario.bean.SigningAddressBean;
import com.mx.norlario.bean.SigningBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.helper.MyGlideEngin;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.OSSUtils;
import com.mx.norlario.widget.AreaDialogView;
import com.mx.norlario.widget.DialogApplyFail;
import com.mx.norlario.widget.ItemView;
import com.mx.norlario.widget.SingleDialogView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthActivity extends BaseActivity {
    /**
     * Each photo field holds either a local path from the picker or the value loaded from the
     * server record. Submit uploads only values that exist as files.
     */
    private String photofirst;
    private String photoback;
    private String handphoto;
    private TextView mSubmitAuth;
    private ItemView mUserNameAuth;
    private ItemView mUserGenderAuth;
    private ItemView mUserCityAuth;
    /**
     * Holds the raw text from the name dialog or the loaded record. It is null until one of those
     * sets it.
     */
    private String username;
    /**
     * Holds the gender code sent as "sex": "1" for the first wheel item and "2" for the second.
     */
    private String usergender;
    /**
     * Set by the area dialog or the loaded record. Submit needs both province_id and city_id to be
     * non-null.
     */
    private String province_id;
    private String city_id;
    private SingleDialogView genderDialogView;
    private SimpleDraweeView mHandPhotoBtnAuth;
    private SimpleDraweeView mPhotoFirstBtnAuth;
    private SimpleDraweeView mPhotoBackBntAuth;
    /**
     * Holds the record last returned by getsigning.
     */
    private SigningBean signingBean;
    private TextView mTipAuth;
    private TextView mWarnAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getsigning, because the load callbacks write into the views
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initView();
        getsigning();
    }

    @Override
    public void initView() {
        super.initView();
        mUserNameAuth = findViewById(R.id.auth_userName);
        mUserNameAuth.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // The dialog opens with the current name filled in. Confirming stores the input as
                // given and shows it on the item.
                InputDialog.show(AuthActivity.this, null, "请输入姓名", "确认", "取消")
                        .setOkButton(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                username = inputStr;
                                mUserNameAuth.setm_text(username);
                                return false;
                            }
                        }).setInputText(username == null ? "" : username);
            }

        });

        mUserGenderAuth = findViewById(R.id.auth_userGender);
        mUserGenderAuth.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // A new wheel dialog is built on every tap and always starts on the first item,
                // not on the current choice.
                genderDialogView = new SingleDialogView(AuthActivity.this);
                String[] strings = {"男", "女"};
                genderDialogView.setStrings(strings);
                genderDialogView.getWheelView().setCyclic(false);
                genderDialogView.getWheelView().setCurrentItem(0);
                genderDialogView.show();
                genderDialogView.setOnOkClickListener(new SingleDialogView.OnOkClickListener() {
                    @Override
                    public void OnClick(int position, String string) {
                        mUserGenderAuth.setm_text(string);
                        // Maps the wheel position to the gender code: 0 gives "1" and 1 gives "2".
                        // Any other position keeps the previous code.
                        switch (position) {
                            case 0:
                                usergender = "1";
                                break;
                            case 1:
                                usergender = "2";
                                break;
                        }
                    }
                });
            }
        });
        mUserCityAuth = findViewById(R.id.auth_userCity);
        mUserCityAuth.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // The anonymous subclass receives the chosen ids and the display name through
                // idCallBack. On dismiss, the address lookup runs for city_id. If the dialog is
                // closed without a choice, the previous city_id is used, and getSigningAddress
                // returns at once when it is null.
                final AreaDialogView dialog = new AreaDialogView(AuthActivity.this) {
                    @Override
                    public void idCallBack(String provid, String cityid, String name) {
                        super.idCallBack(provid, cityid, name);
                        province_id = provid;
                        city_id = cityid;
                        mUserCityAuth.setm_text(name);
                    }
                };
                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getSigningAddress(city_id);
                    }
                });
                dialog.show();
            }
        });
        mHandPhotoBtnAuth = findViewById(R.id.auth_handPhotoBtn);
        mHandPhotoBtnAuth.setOnClickListener(new View.OnClickListener() {
            //手持照片
            @Override
            public void onClick(View view) {
                // Asks for camera and read-storage permission together, and the Boolean is true
                // only when both are granted. The picker allows one image and also lets the user
                // take a photo. Request code 1 sends the result to handphoto.
                new RxPermissions(AuthActivity.this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Matisse.from(AuthActivity.this)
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
        mPhotoFirstBtnAuth = findViewById(R.id.auth_PhotoFirstBtn);
        mPhotoFirstBtnAuth.setOnClickListener(new View.OnClickListener() {
            //正面
            @Override
            public void onClick(View view) {
                // Follows the same flow as the hand-held button, but request code 2 sends the
                // picked path to photofirst.
                new RxPermissions(AuthActivity.this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Matisse.from(AuthActivity.this)
                                            .choose(MimeType.ofImage())
                                            .imageEngine(new MyGlideEngin())
                                            .maxSelectable(1)
                                            .capture(true)
                                            .theme(R.style.Matisse_Zhihu)
                                            .captureStrategy(new CaptureStrategy(false, BaseApplication.getInstance().getPackageName()))
                                            .forResult(2);
                                } else {
                                    showToast(getString(R.string.nopermission));
                                }
                            }
                        });
            }
        });
        mPhotoBackBntAuth = findViewById(R.id.auth_PhotoBackBnt);
        mPhotoBackBntAuth.setOnClickListener(new View.OnClickListener() {
            //反面
            @Override
            public void onClick(View view) {
                // Follows the same flow again, and request code 3 sends the picked path to
                // photoback.
                new RxPermissions(AuthActivity.this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Matisse.from(AuthActivity.this)
                                            .choose(MimeType.ofImage())
                                            .imageEngine(new MyGlideEngin())

                                            .maxSelectable(1)
                                            .capture(true)
                                            .theme(R.style.Matisse_Zhihu)
                                            .captureStrategy(new CaptureStrategy(false, BaseApplication.getInstance().getPackageName()))
                                            .forResult(3);
                                } else {
                                    showToast(getString(R.string.nopermission));
                                }
                            }
                        });
            }
        });

        mWarnAuth = findViewById(R.id.auth_warn);
        mTipAuth = findViewById(R.id.auth_tip);

        mSubmitAuth = findViewById(R.id.auth_submit);
        mSubmitAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first missing value, so only one
                // toast is shown. Only null counts as missing.
                if (handphoto == null) {
                    showToast("请选择手持照片");
                    return;
                }
                if (photofirst == null) {
                    showToast("请选择正面照片");
                    return;
                }
                if (photoback == null) {
                    showToast("请选择反面照片");
                    return;
                }
                if (username == null) {
                    showToast("请输入用户名");
                    return;
                }
                if (usergender == null) {
                    showToast("请选择用户性别");
                    return;
                }
                if (province_id == null || city_id == null) {
                    showToast("请选择城市");
                    return;
                }
                // The config request subscribes on an io thread, and the flatMap body runs on that
                // thread too. So the uploads and the runSigning request start off the main thread.
                // Results are switched back to the main thread before the observer runs.
                NetUtils.getService().commonUpload()
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<OSSConfigBean, ObservableSource<StringBean>>() {
                            @Override
                            public ObservableSource<StringBean> apply(OSSConfigBean ossConfigBean) throws Exception {
                                OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                                // A value that is not an existing file, such as a path loaded from
                                // the server record, is sent unchanged. A local file is replaced
                                // in its field by whatever uploadfile returns.
                                if(new File(handphoto).exists()){
                                    handphoto = ossUtils.uploadfile(handphoto, BaseApplication.getInstance());
                                }
                                if(new File(photofirst).exists()){
                                    photofirst = ossUtils.uploadfile(photofirst, BaseApplication.getInstance());
                                }
                                if(new File(photoback).exists()){
                                    photoback = ossUtils.uploadfile(photoback, BaseApplication.getInstance());
                                }
                                // These are the form keys for runSigning. The three photo entries
                                // now hold uploaded or loaded values, not local paths.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("username", username);
                                map.put("sex", usergender);
                                map.put("province_id", province_id);
                                map.put("city_id", city_id);
                                map.put("hand_id_card", handphoto);
                                map.put("front_id_card", photofirst);
                                map.put("back_id_card", photoback);
                                return NetUtils.getService().runSigning(map);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The loader appears when the chain is subscribed. Both onError
                                // and onComplete hide it.
                                showLoading();
                            }

                            @Override
                            public void onNext(StringBean stringBean) {
                                // Shows the server message. Only code 1 closes the screen; a
                                // refusal keeps it open with its current field values.
                                showToast(stringBean.getMsg());
                                if (stringBean.getCode() == 1) {
                                    finish();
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
        });

    }

    /**
     * Loads the user's existing signing record. Only code 1 fills the form; other codes leave it
     * as it is. Any network error closes the screen.
     */
    private void getsigning() {
        NetUtils.getService().runGetSigning()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SigningBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(SigningBean signingBean) {
                        AuthActivity.this.signingBean = signingBean;
                        if (signingBean.getCode() == 1) {
                            // Status 0 (under review) and status 1 (approved) disable submit and
                            // set a label. Status 2 keeps submit enabled and shows the remarks in
                            // a failure popup after 200 ms. Any other status leaves the button
                            // unchanged.
                            switch (signingBean.getData().getStatus()) {
                                case 0:
                                    mSubmitAuth.setEnabled(false);
                                    mSubmitAuth.setText("身份信息审核中");
                                    break;
                                case 1:
                                    mSubmitAuth.setEnabled(false);
                                    mSubmitAuth.setText("身份信息已审核成功");
                                    break;
                                case 2:
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogApplyFail applyFail = new DialogApplyFail(AuthActivity.this);
                                            applyFail.setInfo(signingBean.getData().getRemarks()).showPopupWindow();
                                        }
                                    },200);
                                    break;
                            }
                            // Every field is overwritten from the record whatever its status. So
                            // after a status 2 refusal, the loaded values can be edited and sent
                            // again.
                            username = String.valueOf(signingBean.getData().getUsername());
                            // Only sex 1 or 2 sets the code and the label. Other values leave
                            // usergender as it was, which is null on a fresh screen, and submit
                            // stops on that.
                            switch (signingBean.getData().getSex()) {
                                case 1:
                                    usergender = "1";
                                    mUserGenderAuth.setm_text("男");
                                    break;
                                case 2:
                                    usergender = "2";
                                    mUserGenderAuth.setm_text("女");
                                    break;
                            }
                            // Ids are converted to strings so they match the map values used at
                            // submit.
                            province_id = String.valueOf(signingBean.getData().getProvince_id());
                            city_id = String.valueOf(signingBean.getData().getCity_id());
                            // The loaded photo values are passed straight to setImageURI, and
                            // submit sends them without uploading because they do not exist as
                            // local files.
                            handphoto = String.valueOf(signingBean.getData().getHand_id_card());
                            photofirst = String.valueOf(signingBean.getData().getFront_id_card());
                            photoback = String.valueOf(signingBean.getData().getBack_id_card());

                            // Fills the warning and tip labels for the loaded city, in the same
                            // way as choosing a city in the dialog.
                            getSigningAddress(city_id);

                            mUserNameAuth.setm_text(username);
                            // The city label is the province name followed directly by the city
                            // name, with no separator.
                            mUserCityAuth.setm_text(signingBean.getData().getProvince() + signingBean.getData().getCity());
                            mHandPhotoBtnAuth.setImageURI(handphoto);
                            mPhotoFirstBtnAuth.setImageURI(photofirst);
                            mPhotoBackBntAuth.setImageURI(photoback);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load reports the error, hides the loader and closes the screen.
                        neterror(e.getMessage());
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Looks up address text for a city and writes the review text into mWarnAuth and the signing
     * text into mTipAuth. A null id returns without a request, and this request shows no loader.
     */
    private void getSigningAddress(String city_id) {
        if (city_id == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("city_id", city_id);
        NetUtils.getService().commonGetSigningAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SigningAddressBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SigningAddressBean signingAddressBean) {
                        if (signingAddressBean.getCode() == 1) {
                            mWarnAuth.setText(String.valueOf(signingAddressBean.getData().getSigning_to_examine()));
                            mTipAuth.setText(String.valueOf(signingAddressBean.getData().getSigning()));
                        } else {
                            // A non-1 code shows the server message and leaves both labels
                            // unchanged.
                            showToast(signingAddressBean.getMsg());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    List<String> message = Matisse.obtainPathResult(data);
                    if (message.size() > 0) {
                        handphoto = message.get(0); //得到了地址
                    }
                    mHandPhotoBtnAuth.setImageURI("file://" + handphoto);
                    Logger.d(handphoto);
                    break;
                case 2:
                    List<String> first = Matisse.obtainPathResult(data);
                    if (first.size() > 0) {
                        photofirst = first.get(0); //得到了地址
                    }
                    mPhotoFirstBtnAuth.setImageURI("file://" + photofirst);
                    Logger.d(photofirst);
                    break;
                case 3:
                    List<String> back = Matisse.obtainPathResult(data);
                    if (back.size() > 0) {
                        photoback = back.get(0); //得到了地址
                    }
                    mPhotoBackBntAuth.setImageURI("file://" + photoback);
                    Logger.d(photoback);
                    break;

            }
        }
    }


}
