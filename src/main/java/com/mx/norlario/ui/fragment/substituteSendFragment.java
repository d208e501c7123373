/*
 * Shows one order's details, passed in as a serialized OrderDetail, and moves that order through
 * its status-driven actions. newInstance stores the order in the arguments, onCreateView inflates
 * the layout and binds every view, and onActivityCreated fills the texts, registers the listeners
 * and finally calls handerOrderStatus to choose which controls are visible for the current status.
 * Three network actions are available: grabbing the order (runOrderReceipt), starting it by
 * uploading the picked photos and then calling runOrderHaveInHand, and submitting a write-off
 * code. Every successful action calls updateOrder, which hands reloading to the host
 * OrderInfoActivity. Photos are picked with Matisse under request code 1, return through
 * onActivityResult into the images pane, and are read back from that pane by the start action.
 */
package com.mx.norlario.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.OSSConfigBean;
import com.mx.norlario.bean.OrderDetail;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.helper.MyGlideEngin;
import com.mx.norlario.ui.ImgActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.OSSUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ImageViewButton;
import com.mx.norlario.widget.ImagesPaneView;
import com.mx.norlario.widget.OrderDialog;
import com.mx.norlario.widget.WriteOffCodeView;
import com.orhanobut.logger.Logger;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment never re-reads or refills its own fields after onActivityCreated; any reload goes
 * through the host activity via updateOrder.
 */
public class substituteSendFragment extends BaseFragment {

    /**
     * Assigned from the arguments in onActivityCreated before any listener is registered, so every
     * click handler can read order_id, coordinates and phone numbers from it at click time.
     */
    OrderDetail orderDetail;

    /**
     * Returns null for any argument that is not an OrderDetail, including null, so callers must
     * check the result; the order is stored under the key "orderDetail", which onActivityCreated
     * reads back.
     */
    public static substituteSendFragment newInstance(Serializable serializable) {
        substituteSendFragment fragment = new substituteSendFragment();
        if (serializable instanceof OrderDetail) {
            OrderDetail orderDetail = (OrderDetail) serializable;
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderDetail", orderDetail);
            fragment.setArguments(bundle);

            return fragment;
        }
        return null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_substitute_send, container, false);
        // Binding here ensures that every view field is set before onActivityCreated starts
        // filling and wiring them.
        initView(view);
        return view;
    }

    private TextView mSendTagSubstitute;
    private TextView mSendNameSubstitute;

    private TextView mSendSendAddressSubstitute;
    private ImageView mSendNavSendAddressSubstitute;

    private TextView mSendReceiptAddressSubstitute;
    private ImageView mSendNavReceiptAddressSubstitute;

    private TextView mSendSendPhoneSubstitute;
    private TextView mSendSendUsernameSubstitute;

    private TextView mSendReceiptPhoneSubstitute;
    private TextView mSendReceiptUsernameSubstitute;

    private TextView mSendBuyDateSubstitute;

    private TextView mSendAmountSubstitute;
    private LinearLayout mSendAmountRuleSubstitute;
    private TextView mSendRemarkSubstitute;

    private TextView mSendOrderNumberSubstitute;
    private TextView mSendOrderDateSubstitute;
    private ImagesPaneView mSendImagesSubstitute;

    private TextView mSendStartBtnSubstitute;
    private WriteOffCodeView mSendWriteoffcodeHeaderSubstitute;
    private WriteOffCodeView mSendWriteoffcodeFooterSubstitute;
    private TextView mSendEnterBtnSubstitute;
    private LinearLayout mSendImageslayoutSubstitute;
    private ImageViewButton callphoneBtn_send;
    private ImageViewButton callphoneBtn_receipt;
    private SwipeRefreshLayout swipeLayout;

    private TextView substitute_send_mileage;
    private LinearLayout substitute_send_mileage_layout;
    private TextView substitute_send_run_errands;
    private TextView substitute_send_profit;


    /**
     * Looks up each view by id in the inflated layout; the rest of the class dereferences these
     * fields without null checks, so each id must exist in fragment_substitute_send.
     */
    private void initView(View view) {
        mSendTagSubstitute = view.findViewById(R.id.substitute_send_tag);
        mSendNameSubstitute = view.findViewById(R.id.substitute_send_name);

        mSendSendAddressSubstitute = view.findViewById(R.id.substitute_send_sendAddress);
        mSendNavSendAddressSubstitute = view.findViewById(R.id.substitute_send_navSendAddress);
        mSendReceiptAddressSubstitute = view.findViewById(R.id.substitute_send_ReceiptAddress);
        mSendNavReceiptAddressSubstitute = view.findViewById(R.id.substitute_send_navReceiptAddress);

        mSendSendPhoneSubstitute = view.findViewById(R.id.substitute_send_SendPhone);
        mSendSendUsernameSubstitute = view.findViewById(R.id.substitute_send_SendUsername);
        mSendReceiptPhoneSubstitute = view.findViewById(R.id.substitute_send_ReceiptPhone);
        mSendReceiptUsernameSubstitute = view.findViewById(R.id.substitute_send_ReceiptUsername);

        mSendBuyDateSubstitute = view.findViewById(R.id.substitute_send_buyDate);

        mSendAmountSubstitute = view.findViewById(R.id.substitute_send_amount);
        mSendAmountRuleSubstitute = view.findViewById(R.id.substitute_send_amountRule);
        mSendRemarkSubstitute = view.findViewById(R.id.substitute_send_remark);

        mSendOrderNumberSubstitute = view.findViewById(R.id.substitute_send_orderNumber);
        mSendOrderDateSubstitute = view.findViewById(R.id.substitute_send_orderDate);
        mSendImagesSubstitute = view.findViewById(R.id.substitute_send_images);

        mSendStartBtnSubstitute = view.findViewById(R.id.substitute_send_startBtn);
        mSendWriteoffcodeHeaderSubstitute = view.findViewById(R.id.substitute_send_writeoffcode_header);
        mSendWriteoffcodeFooterSubstitute = view.findViewById(R.id.substitute_send_writeoffcode_footer);
        mSendEnterBtnSubstitute = view.findViewById(R.id.substitute_send_enterBtn);

        mSendImageslayoutSubstitute = view.findViewById(R.id.substitute_send_imageslayout);

        callphoneBtn_send = view.findViewById(R.id.substitute_send_SendPhone_callphone);
        callphoneBtn_receipt = view.findViewById(R.id.substitute_send_ReceiptPhone_callphone);

        substitute_send_mileage_layout = view.findViewById(R.id.substitute_send_mileage_layout);
        substitute_send_mileage = view.findViewById(R.id.substitute_send_mileage);
        substitute_send_run_errands = view.findViewById(R.id.substitute_send_run_errands);
        substitute_send_profit = view.findViewById(R.id.substitute_send_profit);
        swipeLayout = view.findViewById(R.id.swipeLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // Reads back the same key that newInstance wrote.
            orderDetail = (OrderDetail) getArguments().getSerializable("orderDetail");
            OrderDetail.DataBean data = orderDetail.getData();
            // With no data the method returns before any text, listener or status handling is
            // applied, leaving the layout exactly as inflated.
            if (data == null) {
                return;
            }
            // Pull-to-refresh does not reload anything locally; it only delegates to the host
            // activity through updateOrder.
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    updateOrder();
                }
            });
            // When both type and buy_type equal 1, the start-address navigation icon is hidden, so
            // no map can be opened for the start point; its click listener is still set below but
            // cannot be reached.
            if (orderDetail.getData().getType() == 1 && orderDetail.getData().getBuy_type() == 1) {
                mSendNavSendAddressSubstitute.setVisibility(View.GONE);
            }

            mSendTagSubstitute.setText(data.getType_text());
            mSendNameSubstitute.setText(data.getCommodity_type());

            mSendSendAddressSubstitute.setText(data.getStart_address());
            // Tapping a thumbnail opens ImgActivity and passes the tapped image's url under the
            // extra "path".
            mSendImagesSubstitute.setImagesClickListener(new ImagesPaneView.ImagesClickListener() {
                @Override
                public void OnClick(View view, String url) {
                    Intent intent = new Intent(requireActivity(), ImgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("path", url);
                    startActivity(intent);

                }
            });
            mSendNavSendAddressSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // openmap receives latitude first, then longitude, then the address used as
                    // the label; Double.valueOf parses the values at click time, not when the view
                    // is filled.
                    openmap(Double.valueOf(orderDetail.getData().getStart_latitude()), Double.valueOf(orderDetail.getData().getStart_longitude()), orderDetail.getData().getStart_address());
                }
            });

            mSendReceiptAddressSubstitute.setText(data.getEnd_address());
            mSendNavReceiptAddressSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openmap(Double.valueOf(orderDetail.getData().getEnd_latitude()), Double.valueOf(orderDetail.getData().getEnd_longitude()), orderDetail.getData().getEnd_address());
                }
            });

            mSendSendPhoneSubstitute.setText(data.getStart_phone());
            mSendSendUsernameSubstitute.setText(data.getStart_name());
            mSendReceiptPhoneSubstitute.setText(data.getEnd_phone());
            mSendReceiptUsernameSubstitute.setText(data.getEnd_name());
            mSendBuyDateSubstitute.setText(data.getStart_time());

            // Money fields are shown with the yuan suffix, and mileage as an approximate kilometre
            // value.
            mSendAmountSubstitute.setText(data.getAmount() + "元");
            substitute_send_mileage.setText("约" + data.getMileage() + "千米");
            // A negative mileage hides the whole mileage row; for example -1 hides it, while 0
            // keeps it visible and shows a zero distance.
            if (data.getMileage() < 0) {
                substitute_send_mileage_layout.setVisibility(View.GONE);
            } else {
                substitute_send_mileage_layout.setVisibility(View.VISIBLE);
            }
            substitute_send_run_errands.setText(data.getRun_errands() + "元");
            substitute_send_profit.setText(data.getProfit() + "元");


            // Adds one row per explain entry to the amount-rule container, with the entry's detail
            // as the title and its price as the amount; a null list adds no rows.
            if (data.getExplain() != null) {
                for (int i = 0; i < data.getExplain().size(); i++) {


                    // Because the row is inflated with a null parent, the layout params declared
                    // on its root are not applied, and addView gives it the container's default
                    // params instead.
                    View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.substitute_amountrule, null);
                    TextView substitute_title = view.findViewById(R.id.substitute_title);
                    TextView substitute_amount = view.findViewById(R.id.substitute_amount);
                    substitute_title.setText(data.getExplain().get(i).getDetail());
                    substitute_amount.setText(data.getExplain().get(i).getPrice());

                    mSendAmountRuleSubstitute.addView(view);
                }
            }


            mSendRemarkSubstitute.setText(data.getRemarks());

            // String.valueOf turns order_sn into text whatever its declared type.
            mSendOrderNumberSubstitute.setText(String.valueOf(data.getOrder_sn()));
            mSendOrderDateSubstitute.setText(data.getCreate_time());

            // A tap on the add-image tile first requests CAMERA and READ_EXTERNAL_STORAGE;
            // RxPermissions emits a single true only when both are granted, otherwise a
            // no-permission toast is shown.
            mSendImagesSubstitute.setAddImagesClickListener(new ImagesPaneView.AddImagesClickListener() {
                @Override
                public void OnClick(View view) {

                    RxPermissions rxPermissions = new RxPermissions(substituteSendFragment.this);
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        // Because the picker is started from this fragment, its
                                        // result comes back to this fragment's onActivityResult
                                        // under request code 1. At most 4 images can be picked,
                                        // camera capture is enabled, and captured files are not
                                        // made public.
                                        Matisse.from(substituteSendFragment.this)
                                                .choose(MimeType.ofImage())
                                                .imageEngine(new MyGlideEngin())
                                                .maxSelectable(4)
                                                .capture(true)
                                                .theme(R.style.Matisse_Zhihu)

                                                .captureStrategy(
                                                        new CaptureStrategy(false, BaseApplication.getInstance().getPackageName()))
                                                .forResult(1);
                                    } else {
                                        showToast(getString(R.string.nopermission));
                                    }

                                }
                            });

                }
            });

            // Submits the write-off code typed into the footer view; for status 1,
            // handerOrderStatus later replaces this listener on the same button with the
            // grab-order action, because a view keeps only its last click listener.
            mSendEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty code stops here with a prompt toast, and no request is sent.
                    if (mSendWriteoffcodeFooterSubstitute.getWriteOffCode().equals("")) {
                        showToast("请输入核销码");
                        return;
                    }
                    // The request carries only the order id and the code exactly as typed.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                    hashMap.put("write_off_code", mSendWriteoffcodeFooterSubstitute.getWriteOffCode());
                    NetUtils.getService().runOrderWriteOff(hashMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<StringBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    showLoading();
                                }

                                @Override
                                public void onNext(StringBean stringBean) {
                                    // The server message is toasted for every response, but the
                                    // order is reloaded only when code equals 1.
                                    showToast(stringBean.getMsg());
                                    if (stringBean.getCode() == 1) {
                                        updateOrder();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a network error the loading indicator is dismissed and
                                    // the error is shown.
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

            // Runs a chain of steps: fetch the upload configuration with commonUpload, upload each
            // picked image, then report the order as started with runOrderHaveInHand. An error at
            // any step skips the rest of the chain and reaches onError.
            mSendStartBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetUtils.getService().commonUpload()
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Function<OSSConfigBean, ObservableSource<ArrayList<String>>>() {
                                @Override
                                public ObservableSource<ArrayList<String>> apply(OSSConfigBean ossConfigBean) throws Exception {
                                    Logger.d("ossConfigBean" + new Gson().toJson(ossConfigBean));
                                    OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    // These are the local paths that onActivityResult put into the
                                    // pane; they are uploaded one after another in list order, so
                                    // the returned URLs keep the same order.
                                    List<String> images = mSendImagesSubstitute.getImages();
                                    for (String image : images) {
                                        // If uploadfile throws, apply throws too, and the chain
                                        // ends in onError without the order being started.
                                        String url = ossUtils.uploadfile(image, BaseApplication.getInstance());
                                        arrayList.add(url);
                                    }
                                    // fromArray with a single argument emits the whole list as one
                                    // item, so the next flatMap runs exactly once with every URL.
                                    return Observable.fromArray(arrayList);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Function<ArrayList<String>, ObservableSource<StringBean>>() {
                                @Override
                                public ObservableSource<StringBean> apply(ArrayList<String> strings) throws Exception {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                                    // With no picked images, the request holds only order_id and
                                    // no "picture" key; for example, two uploaded URLs are joined
                                    // by utils.spliceString into one value.
                                    if (strings != null && strings.size() > 0) {
                                        String pictures = utils.spliceString(strings);
                                        Logger.d("arrayList" + pictures);
                                        hashMap.put("picture", pictures);
                                    }
                                    return NetUtils.getService().runOrderHaveInHand(hashMap);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<StringBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    showLoading();

                                }

                                @Override
                                public void onNext(StringBean stringBean) {
                                    // A null response is ignored; loading is still dismissed in
                                    // onComplete.
                                    if (stringBean != null) {
                                        showToast(stringBean.getMsg());
                                        if (stringBean.getCode() == 1) {
                                            updateOrder();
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
            });


            // Calling works only when the host is a BaseActivity; in any other host the tap does
            // nothing.
            callphoneBtn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).callPhone(orderDetail.getData().getStart_phone());
                    }
                }
            });
            callphoneBtn_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).callPhone(orderDetail.getData().getEnd_phone());
                    }
                }
            });
            // Runs last so that its status-specific visibility and its status-1 listener override
            // what was set above.
            handerOrderStatus();
        } else {
            // Without arguments there is no order to show, so the host activity is closed.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Reloads only when hosted by OrderInfoActivity; in any other host, refresh and successful
     * actions update nothing.
     */
    private void updateOrder() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderInfoActivity) {
            OrderInfoActivity orderInfoActivity = (OrderInfoActivity) activity;
            orderInfoActivity.updateOrder();
        }
    }


    /**
     * Sends the grab-order request for this order id. Code 1 shows the OrderDialog built with true
     * and reloads the order only after that dialog is dismissed; any other code shows the
     * OrderDialog built with false with the server message and does not reload.
     */
    private void runOrderReceipt() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
        NetUtils.getService().runOrderReceipt(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull StringBean stringBean) {
                        if (stringBean.getCode() == 1) {
                            OrderDialog orderDialog = new OrderDialog(_mActivity, true);
                            orderDialog.getCustomDialog().setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    updateOrder();
                                }
                            });
                            orderDialog.showDialog(null);

                        } else {
                            OrderDialog orderDialog = new OrderDialog(_mActivity, false);
                            orderDialog.showDialog(stringBean.getMsg());

                        }
                        // HTML escaping is disabled so that characters such as <, > and & appear
                        // literally in the logged JSON.
                        Logger.json(new GsonBuilder().disableHtmlEscaping().create().toJson(stringBean));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    private void handerOrderStatus() {
        // Other status values leave the view unchanged
        int status = orderDetail.getData().getStatus();
        switch (status) {
            // Status 1 relabels the enter button and routes it to runOrderReceipt instead of the
            // write-off call, and hides the image section because there are no photos to add yet.
            case 1:
                mSendEnterBtnSubstitute.setVisibility(View.VISIBLE);
                mSendEnterBtnSubstitute.setText("抢单");
                mSendEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runOrderReceipt();
                    }
                });
                mSendImageslayoutSubstitute.setVisibility(View.GONE);
                break;
            // Status 2 shows the start button, which uploads the picked photos, and calls
            // setIsRemove(true) on the image pane.
            case 2:
                mSendStartBtnSubstitute.setVisibility(View.VISIBLE);
                mSendImagesSubstitute.setIsRemove(true);
                break;
            // Status 3 shows the write-off code entry, hides the add-image tile and lists the
            // pictures stored on the order; the enter button keeps the write-off listener set in
            // onActivityCreated.
            case 3:
                mSendWriteoffcodeFooterSubstitute.setVisibility(View.VISIBLE);
                mSendWriteoffcodeFooterSubstitute.getEdit().setVisibility(View.VISIBLE);
                mSendImagesSubstitute.getAddImageView().setVisibility(View.GONE);

                if (orderDetail.getData().getPicture() != null) {
                    List<String> picture = orderDetail.getData().getPicture();
                    for (String s : picture) {
                        mSendImagesSubstitute.addImages(s);
                    }
                }

                mSendEnterBtnSubstitute.setVisibility(View.VISIBLE);

                // The image section is shown only when at least one picture exists; for example, 2
                // pictures show it, while an empty or null list hides it.
                if (orderDetail.getData().getPicture() != null) {
                    if (orderDetail.getData().getPicture().size() == 0) {
                        mSendImageslayoutSubstitute.setVisibility(View.GONE);
                    } else {
                        mSendImageslayoutSubstitute.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSendImageslayoutSubstitute.setVisibility(View.GONE);
                }
                break;
            // Status 4 shows the header write-off view with the yihexiao status text, and the
            // stored pictures with no add tile and no enter button.
            case 4:
                mSendWriteoffcodeHeaderSubstitute.setVisibility(View.VISIBLE);
                mSendWriteoffcodeHeaderSubstitute.setStatus(getString(R.string.yihexiao));

                mSendImagesSubstitute.getAddImageView().setVisibility(View.GONE);
                if (orderDetail.getData().getPicture() != null) {
                    List<String> picture = orderDetail.getData().getPicture();
                    for (String s : picture) {
                        mSendImagesSubstitute.addImages(s);
                    }
                }
                if (orderDetail.getData().getPicture() != null) {
                    if (orderDetail.getData().getPicture().size() == 0) {
                        mSendImageslayoutSubstitute.setVisibility(View.GONE);
                    } else {
                        mSendImageslayoutSubstitute.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSendImageslayoutSubstitute.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles only a successful picker result under request code 1; a cancelled pick leaves the
     * pane unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1:
                    List<String> images = Matisse.obtainPathResult(data);
                    // The picked paths are handed to the pane, where the start button's upload
                    // step later reads them back through getImages.
                    mSendImagesSubstitute.setImages(images);
                    break;
            }
        }
    }
}
