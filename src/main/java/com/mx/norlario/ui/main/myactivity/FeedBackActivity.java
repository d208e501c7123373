/*
 * Collects feedback text, up to four picked images and an optional phone number, then submits them
 * together. Adding images first requests camera and storage permission, then opens the Matisse
 * picker; its result comes back through onActivityResult under request code 1 and fills the image
 * pane. Submitting first fetches an upload configuration, uploads every pane image through
 * OSSUtils to get remote addresses, and then posts the content, the joined addresses and the phone
 * in one request. A reply code of 1 closes the screen, and the loading indicator is shown on
 * subscribe and hidden on error or completion.
 */
package com.mx.norlario.ui.main.myactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.OSSConfigBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.helper.MyGlideEngin;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.OSSUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ImagesPaneView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * showToast, showLoading, dismissLoading and neterror are not declared here and come from
 * BaseActivity.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText mContentFeedback;
    private ImagesPaneView mImagesPaneViewFeedback;
    private EditText mPhoneFeedback;
    private TextView mSubmitFeedback;
    /**
     * Shows the live character count of the content field; the text watcher writes to it.
     */
    private TextView mContentCountFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        mContentFeedback = findViewById(R.id.feedback_content);
        // The watcher reads mContentCountFeedback, which is only assigned a few lines below; this
        // works because the callback fires only on later text changes, after initView has assigned
        // the field.
        mContentFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The count is the full text length, so 12 typed characters show "12/500"; the 500
                // is only displayed and is not enforced here.
                mContentCountFeedback.setText(charSequence.toString().length() + "/500");

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        mContentCountFeedback = findViewById(R.id.feedback_content_count);
        mImagesPaneViewFeedback = findViewById(R.id.feedback_ImagesPaneView);
        // Caps the pane at four images, the same limit passed to maxSelectable below.
        mImagesPaneViewFeedback.setMaxcout(4);
        mImagesPaneViewFeedback.setAddImagesClickListener(new ImagesPaneView.AddImagesClickListener() {
            @Override
            public void OnClick(View view) {
                // RxPermissions emits a single Boolean that is true only when both requested
                // permissions are granted.
                RxPermissions rxPermissions = new RxPermissions(FeedBackActivity.this);
                rxPermissions
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {  //调起系统相册
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {

                                    // Request code 1 must match the check in onActivityResult; the
                                    // package name given to CaptureStrategy is used as the file
                                    // provider authority for camera captures.
                                    Matisse.from(FeedBackActivity.this)
                                            .choose(MimeType.ofImage())
                                            .imageEngine(new MyGlideEngin())
                                            .maxSelectable(4)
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

        mPhoneFeedback = findViewById(R.id.feedback_phone);
        mSubmitFeedback = findViewById(R.id.feedback_submit);
        mSubmitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content shorter than 10 characters, for example 9, is rejected with a toast and
                // no request is made; the phone field is not checked.
                if (mContentFeedback.getText().toString().length() < 10) {
                    showToast("字数太少了");
                    return;
                }
                // The first call returns the upload configuration, which every later step depends
                // on.
                NetUtils.getService().commonUpload()
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<OSSConfigBean, Observable<ArrayList<String>>>() {
                            @Override
                            public Observable<ArrayList<String>> apply(OSSConfigBean ossConfigBean) throws Exception {
                                OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                                ArrayList<String> pics = new ArrayList<>();
                                // Uploads run one after another in pane order, so pics keeps the
                                // same order as the images; an empty pane gives an empty list.
                                for (String url : mImagesPaneViewFeedback.getImages()) {
                                    pics.add(ossUtils.uploadfile(url, BaseApplication.getInstance()));
                                }
                                // fromArray with a single argument emits the whole list as one
                                // item, so the next flatMap runs once.
                                return Observable.fromArray(pics);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<ArrayList<String>, Observable<StringBean>>() {
                            @Override
                            public Observable<StringBean> apply(ArrayList<String> strings) throws Exception {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("content", mContentFeedback.getText().toString());
                                // The picture key is only sent when at least one upload produced
                                // an address; the addresses are combined into one value by
                                // utils.spliceString.
                                if (strings != null && strings.size() > 0) {
                                    params.put("picture", utils.spliceString(strings));
                                }
                                // An empty phone field leaves the key out entirely rather than
                                // sending an empty value.
                                if (!mPhoneFeedback.getText().toString().equals("")) {
                                    params.put("phone", mPhoneFeedback.getText().toString());
                                }
                                return NetUtils.getService().runFeedback(params);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onNext(StringBean stringBean) {
                                showToast(stringBean.getMsg());

                                // Only code 1 counts as success and closes the screen; any other
                                // code shows the server message and keeps the entered data.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the picker is cancelled, so nothing changes.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 1) {
            List<String> strings = Matisse.obtainPathResult(data);
            // Replaces the pane contents with the newly picked paths rather than appending to
            // them.
            mImagesPaneViewFeedback.setImages(strings);
        }

    }
}
