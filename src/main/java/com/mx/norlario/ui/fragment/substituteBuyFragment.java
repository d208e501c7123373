/*
 * Shows one buy-on-behalf order passed in as an OrderDetail and carries out the courier's actions
 * on it. newInstance puts the order into the arguments and onCreateView inflates the layout and
 * looks up its views. onActivityCreated then reads the order back, fills the text fields, wires
 * the click handlers and calls handerOrderStatus last, which picks the visible controls from the
 * order status. Each action (grab order, start, enter a price with photos, submit a write-off
 * code) posts the order_id to the NetUtils service. On a result code of 1, each action asks the
 * host OrderInfoActivity to reload the order through updateOrder. The orderDetail field is the
 * state all handlers share, and it is set only once the arguments have been read.
 */
package com.mx.norlario.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

// 代买任务
public class substituteBuyFragment extends BaseFragment
{
    /**
     * Pull-to-refresh calls updateOrder, so a refresh only reloads anything when the host is an
     * OrderInfoActivity.
     */
    private SwipeRefreshLayout swipeLayout;
    private TextView tvOrderTip;
    /**
     * flInputPrice holds the price entry used in status 2 when no commodity is recorded yet;
     * flBuyStatus shows the recorded price and payment state in its place.
     */
    private FrameLayout flInputPrice, flBuyStatus;
    private EditText etInputPrice;
    private TextView tvInputOk, tvOrderPrice, tvBuyStatus;
    private LinearLayout llPriceLayout;
    /**
     * These text views are filled once from the order data in onActivityCreated and are not
     * changed again in this class.
     */
    private TextView mBuyTagSubstitute, mBuyNameSubstitute,
            mBuyBuyAddressSubstitute, mBuyReceiptAddressSubstitute,
            mBuyReceiptPhoneSubstitute, mBuyReceiptUsernameSubstitute, mBuyBuyDateSubstitute,
            mBuyAmountSubstitute, mBuyRemarkSubstitute,
            mBuyOrderNumberSubstitute, mBuyOrderDateSubstitute;
    private ImageView mBuyNavBuyAddressSubstitute, mBuyNavReceiptAddressSubstitute;
    /**
     * Receives one inflated substitute_amountrule row for each explain entry of the order.
     */
    private LinearLayout mBuyAmountRuleSubstitute;
    private TextView substitute_buy_buyPhone, substitute_buy_mileage, substitute_buy_run_errands, substitute_buy_profit;

    /**
     * Serves both as the picker for photos sent with the price in status 2 and as the display for
     * stored pictures and commodity images in statuses 2 to 4.
     */
    private ImagesPaneView mBuyImagesSubstitute;
    private TextView mBuyStartBtnSubstitute;
    /**
     * The footer takes the write-off code input in status 3; the header only shows a status text
     * in status 4.
     */
    private WriteOffCodeView mBuyWriteoffcodeHeaderSubstitute, mBuyWriteoffcodeFooterSubstitute;
    /**
     * Its click handler first submits the write-off code; for status 1, handerOrderStatus replaces
     * it with the grab-order action.
     */
    private TextView mBuyEnterBtnSubstitute;
    private ImageViewButton callphoneBtn;
    private ViewGroup llCommodity;
    private LinearLayout mBuyImageslayoutSubstitute;
    /**
     * Set in onActivityCreated and read by every click handler and network callback, so those
     * handlers must not run before the arguments are read.
     */
    OrderDetail orderDetail;

    private LinearLayout substitute_buy_mileage_layout;

    /**
     * Returns null instead of a fragment when the argument is not an OrderDetail, so callers must
     * check the result. The order travels in the arguments bundle under the key orderDetail, which
     * onActivityCreated reads back.
     */
    public static substituteBuyFragment newInstance(Serializable serializable)
    {
        substituteBuyFragment fragment = new substituteBuyFragment();
        if (serializable instanceof OrderDetail) {
            OrderDetail orderDetail = (OrderDetail) serializable;
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderDetail", orderDetail);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_substitute_buy, container, false);
        initView(view);
        return view;
    }


    /**
     * Only looks up views and binds no data, because the order is read later from the arguments in
     * onActivityCreated.
     */
    private void initView(View view)
    {
        mBuyTagSubstitute = view.findViewById(R.id.substitute_buy_tag);
        mBuyNameSubstitute = view.findViewById(R.id.substitute_buy_name);
        mBuyBuyAddressSubstitute = view.findViewById(R.id.substitute_buy_buyAddress);
        mBuyNavBuyAddressSubstitute = view.findViewById(R.id.substitute_buy_navBuyAddress);
        mBuyReceiptAddressSubstitute = view.findViewById(R.id.substitute_buy_ReceiptAddress);
        mBuyNavReceiptAddressSubstitute = view.findViewById(R.id.substitute_buy_navReceiptAddress);
        mBuyReceiptPhoneSubstitute = view.findViewById(R.id.substitute_buy_ReceiptPhone);
        mBuyReceiptUsernameSubstitute = view.findViewById(R.id.substitute_buy_ReceiptUsername);
        mBuyBuyDateSubstitute = view.findViewById(R.id.substitute_buy_buyDate);
        mBuyAmountSubstitute = view.findViewById(R.id.substitute_buy_amount);
        mBuyAmountRuleSubstitute = view.findViewById(R.id.substitute_buy_amountRule);
        mBuyRemarkSubstitute = view.findViewById(R.id.substitute_buy_remark);
        mBuyOrderNumberSubstitute = view.findViewById(R.id.substitute_buy_orderNumber);
        mBuyOrderDateSubstitute = view.findViewById(R.id.substitute_buy_orderDate);

        mBuyImagesSubstitute = view.findViewById(R.id.substitute_buy_images);
        mBuyStartBtnSubstitute = view.findViewById(R.id.substitute_buy_startBtn);
        mBuyWriteoffcodeHeaderSubstitute = view.findViewById(R.id.substitute_buy_writeoffcode_header);
        mBuyWriteoffcodeFooterSubstitute = view.findViewById(R.id.substitute_buy_writeoffcode_footer);
        mBuyEnterBtnSubstitute = view.findViewById(R.id.substitute_buy_enterBtn);

        mBuyImageslayoutSubstitute = view.findViewById(R.id.substitute_buy_imageslayout);
        callphoneBtn = view.findViewById(R.id.substitute_buy_ReceiptPhone_callphone);

        substitute_buy_mileage_layout = view.findViewById(R.id.substitute_buy_mileage_layout);
        substitute_buy_mileage = view.findViewById(R.id.substitute_buy_mileage);
        substitute_buy_run_errands = view.findViewById(R.id.substitute_buy_run_errands);
        substitute_buy_profit = view.findViewById(R.id.substitute_buy_profit);
        substitute_buy_buyPhone = view.findViewById(R.id.substitute_buy_buyPhone);

        tvOrderTip = view.findViewById(R.id.tvOrderTip);
        flInputPrice = view.findViewById(R.id.flInputPrice);
        flBuyStatus = view.findViewById(R.id.flBuyStatus);
        etInputPrice = view.findViewById(R.id.etInputPrice);
        tvInputOk = view.findViewById(R.id.tvInputOk);
        tvOrderPrice = view.findViewById(R.id.tvOrderPrice);
        tvBuyStatus = view.findViewById(R.id.tvBuyStatus);
        llPriceLayout = view.findViewById(R.id.llPriceLayout);
        llCommodity = view.findViewById(R.id.llCommodity);

        swipeLayout = view.findViewById(R.id.swipeLayout);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without arguments there is no order to show, so the hosting activity is closed instead
        // of showing an empty screen.
        if (getArguments() == null)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.finish();
            }
            return;
        }
        orderDetail = (OrderDetail) getArguments().getSerializable("orderDetail");
        // A missing order or data block returns early, before any listener is set, so the layout
        // keeps its inflated defaults.
        if (orderDetail == null) return;
        OrderDetail.DataBean data = orderDetail.getData();
        if (data == null) return;

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOrder();
            }
        });

        // For an order with type 1 and buy_type 1, the navigation icon for the buy address is
        // hidden, so no map can be opened for it.
        if(orderDetail.getData().getType() == 1 && orderDetail.getData().getBuy_type() == 1){
            mBuyNavBuyAddressSubstitute.setVisibility(View.GONE);
        }

        substitute_buy_buyPhone.setText(data.getIssued_by());
        mBuyTagSubstitute.setText(data.getType_text());
        mBuyNameSubstitute.setText(data.getCommodity_type());
        mBuyBuyAddressSubstitute.setText(data.getStart_address());
        tvInputOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price is accepted only when the text is non-empty and at least one image has
                // been picked; the text is sent as typed, without being parsed as a number.
                String price = etInputPrice.getText().toString();
                if(price.isEmpty()){
                    showToast("请输入商品价格");
                    return;
                }
                if(mBuyImagesSubstitute.getImages().isEmpty()){
                    showToast("请添加商品图片");
                    return;
                }
                addPrice(price);
            }
        });

        mBuyImagesSubstitute.setImagesClickListener(new ImagesPaneView.ImagesClickListener() {
            @Override
            public void OnClick(View view, String path) {
                // FLAG_ACTIVITY_NEW_TASK is set on the viewer intent, and the tapped image path
                // goes along as the path extra.
                Intent intent = new Intent(requireActivity(), ImgActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path",path);
                startActivity(intent);
            }
        });

        mBuyNavBuyAddressSubstitute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click reads the start coordinates from orderDetail at click time, converts
                // them with Double.valueOf and hands them to openmap together with the address
                // text.
                openmap(Double.valueOf(orderDetail.getData().getStart_latitude()), Double.valueOf(orderDetail.getData().getStart_longitude()),
                        orderDetail.getData().getStart_address());
            }
        });
        mBuyReceiptAddressSubstitute.setText(data.getEnd_address());
        mBuyNavReceiptAddressSubstitute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openmap(Double.valueOf(orderDetail.getData().getEnd_latitude()), Double.valueOf(orderDetail.getData().getEnd_longitude()),
                        orderDetail.getData().getEnd_address());
            }
        });
        mBuyReceiptPhoneSubstitute.setText(data.getEnd_phone());
        mBuyReceiptUsernameSubstitute.setText(data.getEnd_name());
        mBuyBuyDateSubstitute.setText(data.getStart_time());
        // The amount, run_errands and profit values are shown with a yuan suffix, so an amount of
        // 12.5 reads as 12.5元.
        mBuyAmountSubstitute.setText(data.getAmount() + "元");
        substitute_buy_mileage.setText("约" + data.getMileage() + "千米");

        // Only a negative mileage hides the row; 0 still shows it. For example, -1 hides the row
        // even though its text was already set to 约-1千米.
        if (data.getMileage() < 0)
        {
            substitute_buy_mileage_layout.setVisibility(View.GONE);
        } else
        {
            substitute_buy_mileage_layout.setVisibility(View.VISIBLE);
        }

        substitute_buy_run_errands.setText(data.getRun_errands() + "元");
        substitute_buy_profit.setText(data.getProfit() + "元");

        if (data.getExplain() != null)
        {
            // The loop adds one row per explain entry in list order; a null list adds no rows and
            // leaves the container empty.
            for (int i = 0; i < data.getExplain().size(); i++)
            {

                // Each row is inflated with the application context and no parent, so the row's
                // own root layout attributes are not applied until addView gives it the
                // container's layout params.
                View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.substitute_amountrule, null);
                TextView title = view.findViewById(R.id.substitute_title);
                TextView amount = view.findViewById(R.id.substitute_amount);

                title.setText(data.getExplain().get(i).getDetail());
                amount.setText(data.getExplain().get(i).getPrice());
                mBuyAmountRuleSubstitute.addView(view);
            }
        }


        mBuyRemarkSubstitute.setText(data.getRemarks());
        mBuyOrderNumberSubstitute.setText(String.valueOf(data.getOrder_sn()));
        mBuyOrderDateSubstitute.setText(data.getCreate_time());

        mBuyImagesSubstitute.setAddImagesClickListener(new ImagesPaneView.AddImagesClickListener()
        {
            @Override
            public void OnClick(View view)
            {
                // RxPermissions asks for camera and storage access together, and the request runs
                // each time the add button is tapped.
                RxPermissions rxPermissions = new RxPermissions(substituteBuyFragment.this);
                rxPermissions
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>()
                        {
                            @Override
                            public void accept(Boolean granted) throws Exception
                            {
                                // RxPermissions emits true only when both permissions are granted.
                                // The picker then allows at most 4 images, including camera
                                // capture, and uses request code 1, which onActivityResult checks
                                // for.
                                if (granted)
                                {
                                    // 通过FileProvider访问file
                                    Matisse.from(substituteBuyFragment.this)
                                            .choose(MimeType.ofImage())//只显示图片
                                            .imageEngine(new MyGlideEngin())
                                            .maxSelectable(4)//最大选择数量
                                            .capture(true)
                                            .theme(R.style.Matisse_Zhihu)
                                            .captureStrategy(
                                                    new CaptureStrategy(false, BaseApplication.getInstance().getPackageName()))
                                            .forResult(1);
                                } else
                                {
                                    // If either permission is refused, no picker opens and only
                                    // the no-permission message is shown.
                                    showToast(getString(R.string.nopermission));
                                }
                            }
                        });
            }
        });

        mBuyEnterBtnSubstitute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty write-off code stops the submission with a prompt before any request is
                // built.
                if(mBuyWriteoffcodeFooterSubstitute.getWriteOffCode().equals("")){
                    showToast("请输入核销码");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id",String.valueOf(orderDetail.getData().getOrder_id()));
                params.put("write_off_code",mBuyWriteoffcodeFooterSubstitute.getWriteOffCode());
                // showLoading runs on subscribe, and dismissLoading runs in either onError or
                // onComplete, so the indicator closes on failure or success. On success, onNext
                // runs before onComplete.
                NetUtils.getService().runOrderWriteOff(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>()
                        {
                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                showLoading();
                            }

                            @Override
                            public void onNext(StringBean stringBean)
                            {
                                // The server message is shown whatever the code; only code 1
                                // triggers a reload.
                                showToast(stringBean.getMsg());
                                if(stringBean.getCode() == 1){
                                    updateOrder();
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                dismissLoading();
                                neterror(e.getMessage());
                            }

                            @Override
                            public void onComplete()
                            {
                                dismissLoading();
                            }
                        });
            }
        });

        mBuyStartBtnSubstitute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id",String.valueOf(orderDetail.getData().getOrder_id()));
                // Starting the order sends only order_id, and the reload follows only on code 1.
                NetUtils.getService().runOrderHaveInHand(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<StringBean>()
                        {
                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                showLoading();
                            }

                            @Override
                            public void onNext(StringBean stringBean)
                            {
                                // A null response is skipped without a message, and the loading
                                // indicator is still closed in onComplete.
                                if (stringBean != null)
                                {
                                    showToast(stringBean.getMsg());
                                    if (stringBean.getCode() == 1)
                                    {
                                        updateOrder();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                dismissLoading();
                                neterror(e.getMessage());
                            }

                            @Override
                            public void onComplete()
                            {
                                dismissLoading();
                            }
                        });
            }
        });
        callphoneBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The call is made only when the host activity is a BaseActivity; under any other
                // host, the tap does nothing.
                FragmentActivity activity = getActivity();
                if(activity instanceof BaseActivity)
                {
                    ((BaseActivity)activity).callPhone(orderDetail.getData().getEnd_phone());
                }
            }
        });
        // Called last so that its status-specific visibility changes and listeners override the
        // defaults set above.
        handerOrderStatus();
    }

    /**
     * Reloading is delegated to the host; under any other activity this does nothing, so the
     * screen keeps its current data.
     */
    private void updateOrder()
    {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderInfoActivity)
        {
            ((OrderInfoActivity) activity).updateOrder();
        }
    }


    /**
     * Sends the grab-order request for this order, shows OrderDialog with the outcome and reloads
     * only after a successful dialog is dismissed.
     */
    private void runOrderReceipt()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
        NetUtils.getService().runOrderReceipt(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        showLoading();
                    }

                    @Override
                    public void onNext(StringBean stringBean)
                    {
                        // Code 1 opens the success dialog without a message, and the reload waits
                        // for its dismissal. Any other code opens the failure dialog with the
                        // server message and no reload.
                        if(stringBean.getCode() == 1){
                            OrderDialog orderDialog = new OrderDialog(_mActivity,true);
                            orderDialog.getCustomDialog().setOnDismissListener(new OnDismissListener()
                            {
                                @Override
                                public void onDismiss()
                                {
                                    updateOrder();
                                }
                            });
                            orderDialog.showDialog(null);
                        }else {
                            OrderDialog orderDialog = new OrderDialog(_mActivity,false);
                            orderDialog.showDialog(stringBean.getMsg());
                        }
                        // disableHtmlEscaping keeps characters such as < and & readable in the
                        // logged JSON of the response.
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        Logger.json(gson.toJson(stringBean));
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        dismissLoading();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {
                        dismissLoading();
                    }
                });
    }

    /**
     * Chains three steps: fetch the OSS upload configuration, upload every picked image, then send
     * the price and the uploaded image results to the commodity endpoint. Only the final result
     * reaches the main thread.
     */
    private void addPrice(String price){

        // commonUpload supplies the OSSConfigBean from which OSSUtils is built for the uploads in
        // the next step.
        NetUtils.getService().commonUpload().subscribeOn(Schedulers.io())
                .flatMap(new Function<OSSConfigBean, ObservableSource<ArrayList<String>>>()
                {
                    @Override
                    public ObservableSource<ArrayList<String>> apply(OSSConfigBean ossConfigBean) throws Exception
                    {
                        Logger.d("ossConfigBean received");
                        //上传到OSS
                        OSSUtils ossUtils = new OSSUtils(ossConfigBean);
                        ArrayList<String> arrayList = new ArrayList<>();

                        // Uploads run one after another on the io thread in the pane's order, and
                        // each uploadfile result is appended. For example, three picked images
                        // give a list of three entries.
                        for (String path : mBuyImagesSubstitute.getImages())
                        {
                            arrayList.add(ossUtils.uploadfile(path, BaseApplication.getInstance()));
                        }
                        // fromArray receives the whole list as its only element, so one list is
                        // emitted and exactly one commodity request follows.
                        return Observable.fromArray(arrayList);
                    }
                }).subscribeOn(Schedulers.io()).flatMap(new Function<ArrayList<String>, ObservableSource<StringBean>>()
        {
            @Override
            public ObservableSource<StringBean> apply(ArrayList<String> arrayList) throws Exception
            {
                // The image key is added only for a non-empty list, and utils.spliceString turns
                // the entries into its single string value.
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                params.put("price",price);
                if (arrayList != null && arrayList.size() > 0)
                {
                    params.put("image", utils.spliceString(arrayList));
                }
                return NetUtils.getService().commodity(params);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StringBean>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                showLoading();
            }

            @Override
            public void onNext(StringBean stringBean)
            {
                // Code 1 shows a success toast and reloads the order; any other code opens the
                // failure dialog with the server message and leaves the entered price and images
                // in place.
                if(stringBean.getCode() == 1){
                    showToast("添加成功");
                    updateOrder();
                }else {
                    OrderDialog orderDialog = new OrderDialog(_mActivity,false);
                    orderDialog.showDialog(stringBean.getMsg());
                }
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                Logger.json(gson.toJson(stringBean));
            }

            @Override
            public void onError(Throwable e)
            {
                // An error in any stage, including the config fetch or an upload, ends the chain
                // here with no commodity request sent.
                dismissLoading();
                neterror(e.getMessage());
            }

            @Override
            public void onComplete()
            {
                dismissLoading();
            }
        });
    }

    /**
     * Switches the screen by order status. Statuses 0 and any value above 4 change nothing, 1
     * offers grabbing the order, 2 handles the purchase price, 3 takes the write-off code and 4
     * shows the finished order.
     */
    private void handerOrderStatus()
    {
        // The commodity image list is read once before the switch and reused by statuses 2 to 4; a
        // null list or an empty one hides the image section.
        List<String> image = orderDetail.getData().getCommodity().getImage();
        switch (orderDetail.getData().getStatus())
        {
            case 0:
                break;
            // Replaces the write-off listener on the enter button with runOrderReceipt and hides
            // the image, price and tip sections, since nothing has been bought yet.
            case 1:
                mBuyEnterBtnSubstitute.setVisibility(View.VISIBLE);
                mBuyEnterBtnSubstitute.setText("抢单");
                mBuyEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOrderReceipt();
                    }
                });

                mBuyImageslayoutSubstitute.setVisibility(View.GONE);
                llPriceLayout.setVisibility(View.GONE);
                tvOrderTip.setVisibility(View.GONE);
                break;
            // is_commodity 0 means no commodity has been recorded, so the price input and the
            // add-image button are shown and images can be removed. Otherwise, the stored price
            // and payment state are shown read-only.
            case 2:
                mBuyStartBtnSubstitute.setVisibility(View.VISIBLE);
                mBuyImagesSubstitute.setIsRemove(true);
                if(orderDetail.getData().getCommodity().getIs_commodity() == 0){
                    flInputPrice.setVisibility(View.VISIBLE);
                    flBuyStatus.setVisibility(View.GONE);
                    mBuyImagesSubstitute.getAddImageView().setVisibility(View.VISIBLE);
                }else{
                    mBuyImagesSubstitute.getAddImageView().setVisibility(View.GONE);
                    mBuyImagesSubstitute.setIsRemove(false);
                    flInputPrice.setVisibility(View.GONE);
                    flBuyStatus.setVisibility(View.VISIBLE);
                    // The price is prefixed with the full-width yuan sign, so a price of 30 reads
                    // as ￥30.
                    tvOrderPrice.setText("￥" + orderDetail.getData().getCommodity().getPrice() );

                    // Commodity status 0 is shown as unpaid in red; any other value is shown as
                    // paid in grey.
                    if(orderDetail.getData().getCommodity().getStatus() == 0){
                        tvBuyStatus.setText("用户未支付");
                        tvBuyStatus.setTextColor(Color.parseColor("#FF0000"));
                    }else{
                        tvBuyStatus.setText("用户已支付");
                        tvBuyStatus.setTextColor(Color.parseColor("#999999"));
                    }

                    if(image != null && !image.isEmpty() ){
                        mBuyImageslayoutSubstitute.setVisibility(View.VISIBLE);
                        mBuyImagesSubstitute.setImages(image);
                    }else{
                        mBuyImageslayoutSubstitute.setVisibility(View.GONE);
                    }
                }
                llPriceLayout.setVisibility(View.VISIBLE);
                tvOrderTip.setVisibility(View.VISIBLE);
                break;
            // Shows the write-off footer and its input field with the enter button, which keeps
            // the write-off listener. Stored pictures are appended read-only.
            case 3:
                mBuyWriteoffcodeFooterSubstitute.setVisibility(View.VISIBLE);
                mBuyWriteoffcodeFooterSubstitute.getEdit().setVisibility(View.VISIBLE);
                mBuyImagesSubstitute.getAddImageView().setVisibility(View.GONE);
                mBuyImagesSubstitute.setIsRemove(false);
                // Each stored picture URL is added to the pane before the commodity images are
                // applied with setImages, and the price section is hidden in this status.
                if (orderDetail.getData().getPicture() != null)
                {
                    for (String urls : orderDetail.getData().getPicture())
                    {
                        mBuyImagesSubstitute.addImages(urls);
                    }
                }
                mBuyEnterBtnSubstitute.setVisibility(View.VISIBLE);

                if(image != null && !image.isEmpty()){
                    mBuyImageslayoutSubstitute.setVisibility(View.VISIBLE);
                    mBuyImagesSubstitute.setImages(image);
                    llCommodity.setVisibility(View.VISIBLE);
                }else{
                    mBuyImageslayoutSubstitute.setVisibility(View.GONE);
                    llCommodity.setVisibility(View.GONE);
                }
                llPriceLayout.setVisibility(View.GONE);
                tvOrderTip.setVisibility(View.GONE);
                break;
            // Shows the header with the R.string.yihexiao text and the stored pictures read-only.
            // No action button is made visible.
            case 4:
                mBuyWriteoffcodeHeaderSubstitute.setVisibility(View.VISIBLE);
                mBuyWriteoffcodeHeaderSubstitute.setStatus(getString(R.string.yihexiao));
                mBuyImagesSubstitute.getAddImageView().setVisibility(View.GONE);
                mBuyImagesSubstitute.setIsRemove(false);
                if (orderDetail.getData().getPicture() != null)
                {
                    for (String urls : orderDetail.getData().getPicture())
                    {
                        mBuyImagesSubstitute.addImages(urls);
                    }
                }

                // With no commodity recorded, the price and tip are hidden. Otherwise, the same
                // price, payment and image display as status 2 is used, but without the input.
                if(orderDetail.getData().getCommodity().getIs_commodity() == 0){
                    llPriceLayout.setVisibility(View.GONE);
                    tvOrderTip.setVisibility(View.GONE);
                }else{
                    llPriceLayout.setVisibility(View.VISIBLE);
                    tvOrderTip.setVisibility(View.VISIBLE);
                    flInputPrice.setVisibility(View.GONE);
                    flBuyStatus.setVisibility(View.VISIBLE);
                    tvOrderPrice.setText("￥" + orderDetail.getData().getCommodity().getPrice() );
                    if(orderDetail.getData().getCommodity().getStatus() == 0){
                        tvBuyStatus.setText("用户未支付");
                        tvBuyStatus.setTextColor(Color.parseColor("#FF0000"));
                    }else{
                        tvBuyStatus.setText("用户已支付");
                        tvBuyStatus.setTextColor(Color.parseColor("#999999"));
                    }

                    if(image != null && !image.isEmpty() ) {
                        mBuyImageslayoutSubstitute.setVisibility(View.VISIBLE);
                        mBuyImagesSubstitute.setImages(image);
                        llCommodity.setVisibility(View.VISIBLE);
                    }else{
                        mBuyImageslayoutSubstitute.setVisibility(View.GONE);
                        llCommodity.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK is handled, which matches the Matisse picker started
        // above. A cancelled pick leaves the current images untouched.
        super.onActivityResult(requestCode, resultCode, data);
        //加载图片
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            // The selected paths go to setImages, and addPrice later uploads whatever getImages
            // returns.
            List<String> mSelectedimages = Matisse.obtainPathResult(data);
            mBuyImagesSubstitute.setImages(mSelectedimages);
        }
    }

}
