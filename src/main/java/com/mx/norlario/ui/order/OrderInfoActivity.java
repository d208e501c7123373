/*
 * onCreate reads the order id from the Intent and calls updateOrder. updateOrder requests the
 * order detail on an io thread and handles the reply on the main thread. A reply with code 1 and
 * data goes to a new fragment chosen by data's type, which is loaded into orderinfo_framelayout;
 * otherwise the reply's message is toasted. The loading indicator shows on subscribe and is
 * dismissed on completion or on error.
 */
package com.mx.norlario.ui.order;

import android.os.Bundle;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.OrderDetail;
import com.mx.norlario.ui.fragment.substituteBuyFragment;
import com.mx.norlario.ui.fragment.substituteQueueFragment;
import com.mx.norlario.ui.fragment.substituteSendFragment;
import com.mx.norlario.ui.fragment.substituteTakeFragment;
import com.mx.norlario.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * One order's details, shown by the fragment for its type (extra "orderid"). The fragments call
 * updateOrder() after every action and on pull-to-refresh.
 */
public class OrderInfoActivity extends BaseActivity {
    /**
     * Set once in onCreate and reused by every updateOrder call. It is null if the Intent lacks
     * the extra.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Must be read before updateOrder runs, because updateOrder sends it as order_id.
        orderid = getIntent().getStringExtra("orderid");
        updateOrder();
    }

    /**
     * Loads the order again and shows it in a fresh fragment (the fragments only fill a new layout).
     */
    public void updateOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderid);
        NetUtils.getService().runOrderDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shown before the request starts; onComplete or onError dismisses it.
                        showLoading();
                    }

                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        // A code other than 1, or missing data, shows the message and leaves the
                        // current fragment in place. onComplete still dismisses the loading
                        // indicator.
                        if (orderDetail.getCode() != 1 || orderDetail.getData() == null) {
                            showToast(orderDetail.getMsg());
                            return;
                        }
                        BaseFragment fragment = null;
                        // Example: type 5 maps to the same queue fragment as type 4. An unknown
                        // type leaves fragment null, so nothing is loaded.
                        switch (orderDetail.getData().getType()) {
                            case 1:
                                fragment = substituteBuyFragment.newInstance(orderDetail);
                                break;
                            case 2:
                                fragment = substituteSendFragment.newInstance(orderDetail);
                                break;
                            case 3:
                                fragment = substituteTakeFragment.newInstance(orderDetail);
                                break;
                            case 4:
                            case 5:
                                fragment = substituteQueueFragment.newInstance(orderDetail);
                                break;
                        }
                        if (fragment != null) {
                            loadRootFragment(R.id.orderinfo_framelayout, fragment, false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissed here as well, because RxJava never calls onComplete after
                        // onError.
                        dismissLoading();
                        // The throwable's message may be null.
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
}
