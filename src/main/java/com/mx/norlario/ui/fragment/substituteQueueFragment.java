/*
 * Shows one errand order's details from a serialized order passed in the fragment arguments, and
 * offers the action that fits the order's status: grab the order, start it, or submit a write-off
 * code. newInstance stores the order, onCreateView binds the views, and onActivityCreated fills
 * them, wires the buttons and finally calls handerOrderStatus to choose which controls to show.
 * Each action sends the order id to a NetUtils service call on the io scheduler and handles the
 * reply on the main thread. A successful reply triggers updateOrder, which asks a hosting
 * OrderInfoActivity to reload the order.
 */
package com.mx.norlario.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.OrderDetail;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ImageViewButton;
import com.mx.norlario.widget.OrderDialog;
import com.mx.norlario.widget.WriteOffCodeView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Uses the orderDetail field, set in onActivityCreated, as shared state that every click handler
 * and handerOrderStatus read when they run.
 */
public class substituteQueueFragment extends BaseFragment {

    private TextView mQueueTagSubstitute;
    private TextView mQueueNameSubstitute;
    private TextView mQueueQueueAddressSubstitute;
    private ImageView mQueueNavQueueAddressSubstitute;
    private TextView mQueueStartTimeSubstitute;
    private TextView mQueueQueueDurationSubstitute;
    private TextView mQueueContactUsernameSubstitute;
    private TextView mQueueContactPhoneSubstitute;
    private TextView mQueueGratitudeSubstitute;
    private TextView mQueueRemarkSubstitute;
    private TextView substitute_queue_run_errands;
    private TextView substitute_queue_profit;
    /**
     * Package-private and filled from the arguments in onActivityCreated; it stays null if the
     * fragment has no arguments.
     */
    OrderDetail orderDetail;
    private TextView mQueueOrderNumberSubstitute;
    private TextView mQueueOrderDateSubstitute;
    private TextView mQueueStartBtnSubstitute;
    private WriteOffCodeView mQueueWriteoffcodeHeaderSubstitute;
    private WriteOffCodeView mQueueWriteoffcodeFooterSubstitute;
    private TextView mQueueEnterBtnSubstitute;
    private ImageViewButton callphoneBtn;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Only an OrderDetail is accepted; for any other Serializable, including null, the method
     * returns null rather than a fragment, so callers must check the result before showing it.
     */
    public static substituteQueueFragment newInstance(Serializable data) {
        Bundle args = new Bundle();
        substituteQueueFragment fragment = new substituteQueueFragment();
        if (data instanceof OrderDetail) {
            OrderDetail orderDetail = (OrderDetail) data;
            // The key "orderDetail" must match the one onActivityCreated reads back.
            args.putSerializable("orderDetail", orderDetail);
            fragment.setArguments(args);
            return fragment;
        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, as a fragment view must be, and binds every
        // view field before returning, so the fields are set by the time onActivityCreated uses
        // them.
        View rootView = inflater.inflate(R.layout.fragment_substitute_queue, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        mQueueTagSubstitute = v.findViewById(R.id.substitute_queue_tag);
        mQueueNameSubstitute = v.findViewById(R.id.substitute_queue_name);
        mQueueQueueAddressSubstitute = v.findViewById(R.id.substitute_queue_queueAddress);
        mQueueNavQueueAddressSubstitute = v.findViewById(R.id.substitute_queue_navQueueAddress);
        mQueueStartTimeSubstitute = v.findViewById(R.id.substitute_queue_startTime);
        mQueueQueueDurationSubstitute = v.findViewById(R.id.substitute_queue_queueDuration);
        mQueueContactUsernameSubstitute = v.findViewById(R.id.substitute_queue_contactUsername);
        mQueueContactPhoneSubstitute = v.findViewById(R.id.substitute_queue_contactPhone);
        mQueueGratitudeSubstitute = v.findViewById(R.id.substitute_queue_gratitude);
        mQueueRemarkSubstitute = v.findViewById(R.id.substitute_queue_remark);
        mQueueOrderNumberSubstitute = v.findViewById(R.id.substitute_queue_orderNumber);
        mQueueOrderDateSubstitute = v.findViewById(R.id.substitute_queue_orderDate);
        mQueueStartBtnSubstitute = v.findViewById(R.id.substitute_queue_startBtn);
        mQueueWriteoffcodeHeaderSubstitute = v.findViewById(R.id.substitute_queue_writeoffcode_header);
        mQueueWriteoffcodeFooterSubstitute = v.findViewById(R.id.substitute_queue_writeoffcode_footer);
        mQueueEnterBtnSubstitute = v.findViewById(R.id.substitute_queue_enterBtn);
        callphoneBtn = v.findViewById(R.id.substitute_queue_callphone);
        substitute_queue_run_errands = v.findViewById(R.id.substitute_queue_run_errands);
        substitute_queue_profit = v.findViewById(R.id.substitute_queue_profit);
        swipeLayout = v.findViewById(R.id.swipeLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment created without arguments has no order to show, so the else branch closes the
        // host activity instead.
        if (getArguments() != null) {
            orderDetail = (OrderDetail) getArguments().getSerializable("orderDetail");
            OrderDetail.DataBean data = orderDetail.getData();
            // If the order has no data, this returns before any listener is set, leaving all
            // buttons and the swipe refresh without handlers.
            if (data == null) {
                return;
            }

            // A pull to refresh does not reload anything here; it only delegates to the host
            // activity through updateOrder.
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    updateOrder();
                }
            });

            // The map button is hidden only when both type and buy_type equal 1; any other pair
            // keeps it visible.
            if (orderDetail.getData().getType() == 1 && orderDetail.getData().getBuy_type() == 1) {
                mQueueNavQueueAddressSubstitute.setVisibility(View.GONE);
            }

            mQueueTagSubstitute.setText(data.getType_text());
            mQueueNameSubstitute.setText(data.getCommodity_type());
            mQueueQueueAddressSubstitute.setText(data.getStart_address());
            mQueueNavQueueAddressSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the map at the order's starting coordinates, converted to doubles,
                    // labelled with the start address.
                    openmap(Double.valueOf(orderDetail.getData().getStart_latitude()),
                            Double.valueOf(orderDetail.getData().getStart_longitude()),
                            orderDetail.getData().getStart_address());
                }
            });
            mQueueStartTimeSubstitute.setText(data.getStart_time());
            mQueueQueueDurationSubstitute.setText(data.getDuration());
            mQueueContactUsernameSubstitute.setText(data.getStart_name());
            mQueueContactPhoneSubstitute.setText(data.getStart_phone());
            mQueueGratitudeSubstitute.setText(data.getGratuity());
            mQueueRemarkSubstitute.setText(data.getRemarks());
            mQueueOrderNumberSubstitute.setText(String.valueOf(data.getOrder_sn()));
            mQueueOrderDateSubstitute.setText(data.getCreate_time());
            // The two money amounts are shown with the 元 suffix appended to the raw value.
            substitute_queue_run_errands.setText(data.getRun_errands() + "元");
            substitute_queue_profit.setText(data.getProfit() + "元");

            // This write-off handler is the default for the enter button, but handerOrderStatus
            // runs later and replaces it with the grab-order action when the status is 1. That
            // step must therefore stay after this one.
            mQueueEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code stops the request with a prompt, so the server is only asked
                    // to check a non-empty code.
                    if (mQueueWriteoffcodeFooterSubstitute.getWriteOffCode().equals("")) {
                        showToast("请输入核销码");
                        return;
                    }

                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                    stringMap.put("write_off_code", mQueueWriteoffcodeFooterSubstitute.getWriteOffCode());
                    // Loading is shown on subscribe and hidden in onError or onComplete, not in
                    // onNext. The reply message is always shown, and only code 1 triggers a
                    // refresh.
                    NetUtils.getService().runOrderWriteOff(stringMap).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<StringBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    showLoading();
                                }

                                @Override
                                public void onNext(StringBean result) {
                                    showToast(result.getMsg());
                                    if (result.getCode() == 1) {
                                        updateOrder();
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

            // The start button only sends the order id. Its visibility is set by
            // handerOrderStatus, which shows it for status 2.
            mQueueStartBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
                    NetUtils.getService().runOrderHaveInHand(stringMap).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<StringBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    showLoading();
                                }

                                @Override
                                public void onNext(StringBean result) {
                                    // Unlike the write-off reply, this reply is null-checked
                                    // before its message and code are read.
                                    if (result != null) {
                                        showToast(result.getMsg());
                                        if (result.getCode() == 1) {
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

            // The call is placed only when the host is a BaseActivity; any other host makes the
            // tap do nothing.
            callphoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).callPhone(orderDetail.getData().getStart_phone());
                    }
                }
            });
            // This must run last, because for status 1 it overrides the enter button listener set
            // above.
            handerOrderStatus();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Refreshes by calling the host's updateOrder. It does nothing if the fragment is detached or
     * hosted by another activity type.
     */
    private void updateOrder() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderInfoActivity) {
            ((OrderInfoActivity) activity).updateOrder();
        }
    }

    /**
     * Sends the grab-order request for the current order id, with the same loading handling as the
     * other calls.
     */
    private void runOrderReceipt() {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("order_id", String.valueOf(orderDetail.getData().getOrder_id()));
        NetUtils.getService().runOrderReceipt(stringMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(StringBean result) {
                        // Code 1 shows a success OrderDialog and refreshes the order only after
                        // that dialog is dismissed. Any other code shows a failure dialog with the
                        // server message and does not refresh.
                        if (result.getCode() == 1) {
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
                            orderDialog.showDialog(result.getMsg());
                        }

                        Logger.json(new GsonBuilder()
                                .disableHtmlEscaping()
                                .create().toJson(result));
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
     * This method only makes views visible and never hides them. Status 0 and any value outside 1
     * to 4 change nothing, so no action control is shown for them.
     */
    private void handerOrderStatus() {
        switch (orderDetail.getData().getStatus()) {
            case 0:
                break;
            // Status 1 reuses the enter button as a grab button, relabelled and pointed at
            // runOrderReceipt.
            case 1:
                mQueueEnterBtnSubstitute.setVisibility(View.VISIBLE);
                mQueueEnterBtnSubstitute.setText("抢单");
                mQueueEnterBtnSubstitute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOrderReceipt();
                    }
                });
                break;
            case 2:
                mQueueStartBtnSubstitute.setVisibility(View.VISIBLE);
                break;
            // Status 3 shows the footer code view together with its input field and the enter
            // button, which keeps the write-off handler from onActivityCreated.
            case 3:
                mQueueWriteoffcodeFooterSubstitute.setVisibility(View.VISIBLE);
                mQueueWriteoffcodeFooterSubstitute.getEdit().setVisibility(View.VISIBLE);
                mQueueEnterBtnSubstitute.setVisibility(View.VISIBLE);
                break;
            // Status 4 shows no action button; it only shows the header code view with its
            // written-off status string.
            case 4:
                mQueueWriteoffcodeHeaderSubstitute.setVisibility(View.VISIBLE);
                mQueueWriteoffcodeHeaderSubstitute.setStatus(getString(R.string.yihexiao));
                break;
        }
    }
}
