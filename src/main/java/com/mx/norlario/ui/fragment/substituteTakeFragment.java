/*
 * Shows one order's details on a screen with pull-to-refresh, and lets the user act on the order
 * by sending requests to the server. The order arrives as a serialized argument from newInstance,
 * and onActivityCreated reads it, fills the views and attaches listeners. handerOrderStatus then
 * shows the controls that match the order's status. Each action calls the service through NetUtils
 * on the io scheduler and handles the result on the main thread. Any refresh is passed to the host
 * activity's updateOrder, so this fragment never reloads the order on its own.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * Fragment for one order, filled once from the OrderDetail argument and reloaded only through the
 * host activity.
 */
public class substituteTakeFragment extends BaseFragment {
    /**
     * Set in onActivityCreated from the arguments, then read later by every click listener and by
     * handerOrderStatus, so those callbacks rely on it being assigned before any user input.
     */
    OrderDetail orderDetail;


    private TextView mTakeTagSubstitute;
    private TextView mTakeNameSubstitute;
    private TextView mTakeTakeAddressSubstitute;
    private ImageView mTakeNavTakeAddressSubstitute;
    private TextView mTakeReceiptAddressSubstitute;
    private ImageView mTakeNavReceiptAddressSubstitute;
    private TextView mTakeTakePhoneSubstitute;
    private TextView mTakeTakeUsernameSubstitute;
    private TextView mTakeReceiptPhoneSubstitute;
    private TextView mTakeReceiptUsernameSubstitute;
    private TextView mTakeBuyDateSubstitute;
    private TextView mTakeAmountSubstitute;
    private LinearLayout mTakeAmountRuleSubstitute;
    private TextView mTakeRemarkSubstitute;
    private TextView mTakeOrderNumberSubstitute;
    private TextView mTakeOrderDateSubstitute;
    private ImagesPaneView mTakeImagesSubstitute;
    private TextView mTakeStartBtnSubstitute;
    private WriteOffCodeView mTakeWriteoffcodeHeaderSubstitute;
    private WriteOffCodeView mTakeWriteoffcodeFooterSubstitute;
    private TextView mTakeEnterBtnSubstitute;


    /**
     * Wraps the image pane; handerOrderStatus hides or shows it based on the status and on whether
     * the order has pictures.
     */
    private LinearLayout mTakeImageslayoutSubstitute;
    private ImageViewButton callphoneBtn_take;
    private ImageViewButton callphoneBtn_receipt;
    private LinearLayout substitute_take_mileage_layout;
    private TextView substitute_take_mileage;
    private TextView substitute_take_run_errands;
    private TextView substitute_take_profit;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Creates the fragment for the given order detail.
     *
     * @return the fragment, or null if the argument is not an OrderDetail
     */
    public static substituteTakeFragment newInstance(Serializable orderdetail) {

        // The key "orderDetail" must match the key that onActivityCreated reads back with
        // getSerializable.
        Bundle args = new Bundle();
        substituteTakeFragment fragment = new substituteTakeFragment();
        // The arguments are set only in this branch, so a caller that passes any other
        // Serializable gets null and no fragment.
        if (orderdetail instanceof OrderDetail) {
            OrderDetail orderDetail = (OrderDetail) orderdetail;
            args.putSerializable("orderDetail", orderDetail);
            fragment.setArguments(args);
            return fragment;

        }

        return null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_substitute_take, container, false);
        // Every view field is bound here, before onActivityCreated runs, which is what lets that
        // method use them without null checks.
        initView(rootView);
        return rootView;
    }

    /**
     * Looks up every view field by id in the inflated layout; an id missing from the layout would
     * leave its field null and fail later when it is used.
     */
    private void initView(View rootView) {
        mTakeTagSubstitute = rootView.findViewById(R.id.substitute_take_tag);
        mTakeNameSubstitute = rootView.findViewById(R.id.substitute_take_name);
        mTakeTakeAddressSubstitute = rootView.findViewById(R.id.substitute_take_takeAddress);
        mTakeNavTakeAddressSubstitute = rootView.findViewById(R.id.substitute_take_navTakeAddress);
        mTakeReceiptAddressSubstitute = rootView.findViewById(R.id.substitute_take_ReceiptAddress);
        mTakeNavReceiptAddressSubstitute = rootView.findViewById(R.id.substitute_take_navReceiptAddress);
        mTakeTakePhoneSubstitute = rootView.findViewById(R.id.substitute_take_takePhone);
        mTakeTakeUsernameSubstitute = rootView.findViewById(R.id.substitute_take_takeUsername);
        mTakeReceiptPhoneSubstitute = rootView.findViewById(R.id.substitute_take_ReceiptPhone);
        mTakeReceiptUsernameSubstitute = rootView.findViewById(R.id.substitute_take_ReceiptUsername);
        mTakeBuyDateSubstitute = rootView.findViewById(R.id.substitute_take_buyDate);
        mTakeAmountSubstitute = rootView.findViewById(R.id.substitute_take_amount);
        mTakeAmountRuleSubstitute = rootView.findViewById(R.id.substitute_take_amountRule);
        mTakeRemarkSubstitute = rootView.findViewById(R.id.substitute_take_remark);
        mTakeOrderNumberSubstitute = rootView.findViewById(R.id.substitute_take_orderNumber);
        mTakeOrderDateSubstitute = rootView.findViewById(R.id.substitute_take_orderDate);
        mTakeImagesSubstitute = rootView.findViewById(R.id.substitute_take_images);
        mTakeStartBtnSubstitute = rootView.findViewById(R.id.substitute_take_startBtn);
        mTakeWriteoffcodeHeaderSubstitute = rootView.findViewById(R.id.substitute_take_writeoffcode_header);
        mTakeWriteoffcodeFooterSubstitute = rootView.findViewById(R.id.substitute_take_writeoffcode_footer);
        mTakeEnterBtnSubstitute = rootView.findViewById(R.id.substitute_take_enterBtn);
        mTakeImageslayoutSubstitute = rootView.findViewById(R.id.substitute_take_imageslayout);


        callphoneBtn_take = rootView.findViewById(R.id.substitute_take_takePhone_callphone);
        callphoneBtn_receipt = rootView.findViewById(R.id.substitute_take_ReceiptPhone_callphone);
        substitute_take_mileage_layout = rootView.findViewById(R.id.substitute_take_mileage_layout);
        substitute_take_mileage = rootView.findViewById(R.id.substitute_take_mileage);
        substitute_take_run_errands = rootView.findViewById(R.id.substitute_take_run_errands);
        substitute_take_profit = rootView.findViewById(R.id.substitute_take_profit);
        // The refresh listener for this layout is attached in onActivityCreated, and only when the
        // order has data.
        swipeLayout = rootView.findViewById(R.id.swipeLayout);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without arguments the else branch below finishes the host activity, because the screen
        // has no order to show.
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            orderDetail = (OrderDetail) getArguments().getSerializable("orderDetail");
            OrderDetail.DataBean dataBean = orderDetail.getData();
            // When the order has no data the method returns here, before the refresh listener,
            // view texts, click handlers or status handling are set up, so the screen stays as the
            // layout defines it.
            if (dataBean == null) return;
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull only asks the host activity to reload; this fragment never stops the
                    // spinner itself.
                    updateOrder();
                }
            });

            // For an order whose type and buy_type are both 1, the navigation button for the start
            // address is hidden; the address text is still shown.
            if (orderDetail.getData().getType() == 1 && orderDetail.getData().getBuy_type() == 1) {
                mTakeNavTakeAddressSubstitute.setVisibility(View.GONE);
            }

            mTakeTagSubstitute.setText(dataBean.getType_text());
            mTakeNameSubstitute.setText(dataBean.getCommodity_type());
            mTakeTakeAddressSubstitute.setText(dataBean.getStart_address());
            mTakeImagesSubstitute.setImagesClickListener(new ImagesPaneView.ImagesClickListener() {
                @Override
                public void OnClick(View view, String path) {
                    // Opens the tapped image full screen by passing its path as the "path" extra.
                    Intent intent = new Intent(requireActivity(), ImgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            });
            mTakeNavTakeAddressSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the start coordinates and address from the order read at click time,
                    // not values saved when the view was built.
                    openmap(Double.valueOf(orderDetail.getData().getStart_latitude()), Double.valueOf(orderDetail.getData().getStart_longitude()), orderDetail.getData().getStart_address());
                }
            });
            mTakeReceiptAddressSubstitute.setText(dataBean.getEnd_address());
            mTakeNavReceiptAddressSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the start button, but with the end coordinates and end address.
                    openmap(Double.valueOf(orderDetail.getData().getEnd_latitude()),Double.valueOf(orderDetail.getData().getEnd_longitude()), orderDetail.getData().getEnd_address());

                }
            });
            mTakeTakePhoneSubstitute.setText(dataBean.getStart_phone());
            mTakeTakeUsernameSubstitute.setText(dataBean.getStart_name());
            mTakeReceiptPhoneSubstitute.setText(dataBean.getEnd_phone());
            mTakeReceiptUsernameSubstitute.setText(dataBean.getEnd_name());
            mTakeBuyDateSubstitute.setText(dataBean.getStart_time());
            // Amount, run_errands and profit each show the raw value followed by a currency
            // suffix, with no formatting, so 12.5 is shown as "12.5" plus the suffix.
            mTakeAmountSubstitute.setText(dataBean.getAmount() + "元");

            // The text is set even when the row is then hidden; a mileage of 0 still shows the
            // row, and only negative values hide it.
            substitute_take_mileage.setText("约" + dataBean.getMileage() + "千米");
            if (dataBean.getMileage() < 0) {
                substitute_take_mileage_layout.setVisibility(View.GONE);
            } else {
                substitute_take_mileage_layout.setVisibility(View.VISIBLE);
            }
            substitute_take_run_errands.setText(dataBean.getRun_errands() + "元");
            substitute_take_profit.setText(dataBean.getProfit() + "元");

            // Adds one inflated row per explain entry to the amount-rule container, with detail as
            // the title and price as the amount; a null list adds no rows, and an empty list adds
            // nothing either.
            if (dataBean.getExplain() != null) {
                for (int i = 0; i < dataBean.getExplain().size(); i++) {
                    // Inflated from the application context with no parent, so the row is added
                    // with the container's default layout parameters.
                    View myview = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.substitute_amountrule, null);
                    TextView title = myview.findViewById(R.id.substitute_title);
                    TextView amount = myview.findViewById(R.id.substitute_amount);
                    title.setText(dataBean.getExplain().get(i).getDetail());
                    amount.setText(dataBean.getExplain().get(i).getPrice());
                    mTakeAmountRuleSubstitute.addView(myview);

                }
            }
            mTakeRemarkSubstitute.setText(dataBean.getRemarks());
            // The order number is turned into text with String.valueOf.
            mTakeOrderNumberSubstitute.setText(String.valueOf(dataBean.getOrder_sn()));
            mTakeOrderDateSubstitute.setText(dataBean.getCreate_time());
            mTakeImagesSubstitute.setAddImagesClickListener(new ImagesPaneView.AddImagesClickListener() {
                @Override
                public void OnClick(View view) {
                    // RxPermissions emits a single true only when both CAMERA and
                    // READ_EXTERNAL_STORAGE are granted, so a partial grant takes the toast
                    // branch.
                    new RxPermissions(substituteTakeFragment.this)
                            .request(Manifest.permission.CAMERA
                                    , Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        // Opens the image picker with the camera allowed and at
                                        // most 4 images; the picked paths come back through
                                        // onActivityResult with request code 1.
                                        Matisse.from(substituteTakeFragment.this)
                                                .choose(MimeType.ofImage())
                                                .imageEngine(new MyGlideEngin())//图片加载引擎
                                                .maxSelectable(4)//最大图片选择数量
                                                .capture(true)//打开相机
                                                .theme(R.style.Matisse_Zhihu)//    主题
                                                .captureStrategy(
                                                        new CaptureStrategy(false, BaseApplication.getInstance().getPackageName())
                                                )//设置相机拍照文件保存位置
                                                .forResult(1);
                                    } else {
                                        showToast(getString(R.string.nopermission));

                                    }
                                }
                            });
                }
            });
            // This write-off handler is attached first; for status 1 handerOrderStatus later
            // replaces it with the grab-order handler, while for status 3 it stays in place.
            mTakeEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code stops the request here and shows a prompt instead.
                    if (mTakeWriteoffcodeFooterSubstitute.getWriteOffCode().equals("")) {
                        showToast("请输入核销码");
                    } else {
                        // The request sends order_id and write_off_code, the code being the one
                        // typed into the footer view.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                        params.put("write_off_code", mTakeWriteoffcodeFooterSubstitute.getWriteOffCode());
                        NetUtils.getService().runOrderWriteOff(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<StringBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        showLoading();
                                    }

                                    @Override
                                    public void onNext(StringBean stringBean) {
                                        // The server message is shown whatever the result code;
                                        // the order is reloaded only when the code is 1.
                                        showToast(stringBean.getMsg());
                                        if (stringBean.getCode() == 1) {
                                            updateOrder();
                                        }


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed write-off hides the loading view and shows the
                                        // error.
                                        dismissLoading();
                                        neterror(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Loading is dismissed in both onComplete and onError,
                                        // because one of those ends each request.
                                        dismissLoading();
                                    }
                                });

                    }

                }
            });
            mTakeStartBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chain: fetch the upload config, upload every picked image with it, then send
                    // the uploaded results with the order id to runOrderHaveInHand.
                    NetUtils.getService().commonUpload()
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Function<OSSConfigBean, ObservableSource<ArrayList<String>>>() {
                                @Override
                                public ObservableSource<ArrayList<String>> apply(OSSConfigBean ossConfigBean) throws Exception {
                                    // the config carries upload credentials, so its content is not logged
                                    Logger.d("ossConfigBean");
                                    // The uploads run one after another on the io thread inside
                                    // this function, so a single failure sends an error down the
                                    // chain and runOrderHaveInHand is never called.
                                    OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    // The images are read from the pane when the chain runs, so
                                    // they are the ones picked at the time of the tap.
                                    List<String> imgs = mTakeImagesSubstitute.getImages();
                                    for (String s : imgs) {
                                        arrayList.add(ossUtils.uploadfile(s, BaseApplication.getInstance()));
                                    }
                                    // fromArray with one list emits that whole list as a single
                                    // item, so the next step receives every uploaded result
                                    // together, in pick order.
                                    return Observable.fromArray(arrayList);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Function<ArrayList<String>, ObservableSource<StringBean>>() {
                                @Override
                                public ObservableSource<StringBean> apply(ArrayList<String> arrayList) throws Exception {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                                    // With no images the request carries only order_id; otherwise
                                    // the results are joined by utils.spliceString into one
                                    // "picture" value.
                                    if (arrayList != null && arrayList.size() > 0) {
                                        String pictures = utils.spliceString(arrayList);
                                        Logger.d("arrayList" + pictures);
                                        params.put("picture", pictures);
                                    }

                                    return NetUtils.getService().runOrderHaveInHand(params);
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
                                    // A null response or any code other than 1 leaves the order as
                                    // it is, with no message shown.
                                    if (stringBean!=null&&  stringBean.getCode() == 1) {
                                        updateOrder();

                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissLoading();
                                    // Failures from the config request, any upload or the final
                                    // request all end up here.
                                    neterror(e.getMessage());

                                }

                                @Override
                                public void onComplete() {
                                    dismissLoading();
                                }
                            });

                }
            });

            callphoneBtn_take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calling only works when the host is a BaseActivity; any other host makes the
                    // tap do nothing.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).callPhone(orderDetail.getData().getStart_phone());
                    }
                }
            });

            callphoneBtn_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).callPhone(orderDetail.getData().getEnd_phone());
                    }
                }
            });

            // Runs last so that, for status 1, its listener on the enter button replaces the
            // write-off listener attached above.
            handerOrderStatus();
        } else {
            // Finishing the activity covers a fragment created without arguments, for example one
            // built directly instead of through newInstance.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();

            }
        }


    }

    /**
     * Every refresh in this fragment goes through here; if the host is not an OrderInfoActivity,
     * nothing is reloaded.
     */
    private void updateOrder() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderInfoActivity) {
            ((OrderInfoActivity) activity).updateOrder();
        }
    }


    /**
     * Sends the grab-order request for this order id; it is reached only from the status 1 button.
     */
    private void runOrderReceipt() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
        NetUtils.getService().runOrderReceipt(stringStringHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        // On code 1 the success dialog reloads the order only once it is
                        // dismissed, so the screen keeps its old status until the user closes it.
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
                            // Any other code shows the failure dialog with the server message and
                            // leaves the order unchanged.
                            OrderDialog orderDialog = new OrderDialog(_mActivity, false);
                            orderDialog.showDialog(stringBean.getMsg());

                        }
                        /*打印json数据*/
                        Logger.json(new GsonBuilder().disableHtmlEscaping().create().toJson(stringBean));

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

    /**
     * Chooses the visible controls from the order status; statuses 0, 5, 6 and any value not
     * listed leave the layout's default visibility unchanged.
     */
    private void handerOrderStatus() {


        switch (orderDetail.getData().getStatus()) {
            case 0:
                break;
            case 1:
                // Status 1 shows the enter button as a grab-order button, with a fixed label and a
                // new listener that calls runOrderReceipt.
                mTakeEnterBtnSubstitute.setVisibility(View.VISIBLE);
                mTakeEnterBtnSubstitute.setText("抢单");
                mTakeEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOrderReceipt();

                    }
                });
                //待接单页面不显示附件包
                mTakeImageslayoutSubstitute.setVisibility(View.GONE);
                break;
            case 2:
                // Status 2 shows the start button, whose upload chain was attached in
                // onActivityCreated, and keeps the image pane so images can be picked.
                mTakeStartBtnSubstitute.setVisibility(View.VISIBLE);
                mTakeImagesSubstitute.setIsRemove(true);

                break;
            case 3:

                // Status 3 shows the footer code entry and the enter button, which keeps the
                // write-off listener from onActivityCreated.
                mTakeWriteoffcodeFooterSubstitute.setVisibility(View.VISIBLE);
                mTakeWriteoffcodeFooterSubstitute.getEdit().setVisibility(View.VISIBLE);

                // Hiding the add-image view leaves the pane showing only the order's stored
                // pictures.
                mTakeImagesSubstitute.getAddImageView().setVisibility(View.GONE);
                if (orderDetail.getData().getPicture() != null) {

                    for (String s : orderDetail.getData().getPicture()) {
                        mTakeImagesSubstitute.addImages(s);
                    }

                }

                mTakeEnterBtnSubstitute.setVisibility(View.VISIBLE);
                // The pane stays visible only when the picture list exists and has at least one
                // item; both null and empty hide it.
                if (orderDetail.getData().getPicture() != null) {
                    if (orderDetail.getData().getPicture().size() == 0) {
                        //没图片，隐藏附件包
                        mTakeImageslayoutSubstitute.setVisibility(View.GONE);
                    } else {
                        //有图片，显示附件包
                        mTakeImageslayoutSubstitute.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTakeImageslayoutSubstitute.setVisibility(View.GONE);
                }
                break;
            case 4:
                // Status 4 shows the header code view with a fixed status string instead of the
                // footer entry, and no action button.
                mTakeWriteoffcodeHeaderSubstitute.setVisibility(View.VISIBLE);
                mTakeWriteoffcodeHeaderSubstitute.setStatus(getString(R.string.yihexiao));

                mTakeImagesSubstitute.getAddImageView().setVisibility(View.GONE);

                // Loads the stored pictures the same way as status 3.
                if (orderDetail.getData().getPicture() != null) {


                    for (String s : orderDetail.getData().getPicture()) {
                        mTakeImagesSubstitute.addImages(s);
                    }

                }

                if (orderDetail.getData().getPicture() != null) {
                    if (orderDetail.getData().getPicture().size() == 0) {
                        //已核销页面没图片，隐藏附件包
                        mTakeImageslayoutSubstitute.setVisibility(View.GONE);
                    } else {
                        //已核销页面有图片，显示附件包
                        mTakeImageslayoutSubstitute.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTakeImageslayoutSubstitute.setVisibility(View.GONE);
                }
                break;

            case 5:
                break;
            case 6:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started from the add-image click; results for other
        // codes or cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Picked paths are passed to the pane through setImages, and the start button's upload
            // chain reads them later.
            List<String> mSelected = Matisse.obtainPathResult(data);
            mTakeImagesSubstitute.setImages(mSelected);
        }

    }
}
