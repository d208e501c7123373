/*
 * Lists orders near the device in a paged pull-to-refresh list, lets the user toggle the receipt
 * flag through the host, and sends runOrderReceipt for a row. The user details come from the
 * arguments; the location, the toggle and the navigation go through the host MyOrderActivity.
 * Every load goes through loadnearorderinfo, which checks the is_auth and receipt flags and then
 * the location before it sends the page. The paging state is held in page and nearOrderAdapter,
 * and each reload first sets them to 1 and null. Reloads come from onActivityCreated, a pull, a
 * tap on the no-data view and any post to the auto_refresh bus.
 */
package com.mx.norlario.ui.fragment.OrderFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.mx.norlario.R;
import com.mx.norlario.adapter.NearOrderAdapter;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.NearOrderListBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.helper.forbidClickListener;
import com.mx.norlario.ui.main.MyOrderActivity;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.ui.main.myactivity.AuthActivity;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.LiveDataBus;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ItemLoadMoreView;
import com.mx.norlario.widget.OrderBottomPane;
import com.mx.norlario.widget.OrderDialog;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NearOrderFragment extends BaseFragment {

    /**
     * Read once from the arguments; its is_auth and receipt values decide what loadnearorderinfo
     * shows and what the bottom buttons do. loadnearorderinfo and the start button read it without
     * a null check, so the arguments must carry it.
     */
    private UserDetail userDetail;
    /**
     * Set only when the host is a MyOrderActivity; the buttons, the location lookup, the dialogs
     * and the row click call through it, so the fragment depends on that host.
     */
    private MyOrderActivity myOrderActivity;

    /**
     * Next page to request, starting at 1; it rises by one only after a response with rows, so a
     * failed, empty or skipped load asks for the same page again.
     */
    private int page = 1;

    /**
     * Null means the next successful response is a first page and builds a new adapter; non-null
     * means responses are appended as load-more pages.
     */
    private NearOrderAdapter nearOrderAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDetail = (UserDetail) getArguments().getSerializable("userdetail");
    }

    private ImageView mBackgroundNoauth;
    private OrderBottomPane mOrderbottompaneNoauth;
    private RecyclerView mRecyclerviewNearorder;
    private SwipeRefreshLayout mSwiperefreshlayoutNearorder;
    private RelativeLayout mNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_order,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for the host: with no activity attached nothing loads and the auto_refresh
        // bus is not observed.
        FragmentActivity activity = getActivity();
        if(activity!=null){
            if(activity instanceof MyOrderActivity){
                myOrderActivity = (MyOrderActivity) activity;
            }

            // Starts from page 1 with a new adapter and shows the spinner, since no pull started
            // this load.
            page = 1;
            nearOrderAdapter = null;
            loadnearorderinfo(true);

            // Any value posted to "auto_refresh" reloads from page 1. Using the fragment's view as
            // lifecycle owner stops delivery once the view is destroyed, so a new view observes once.
            LiveDataBus.get().with("auto_refresh").observe(getViewLifecycleOwner(), new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    page = 1;
                    nearOrderAdapter = null;
                    loadnearorderinfo(true);
                }
            });
        }
    }

    private void initView(View view) {
        mBackgroundNoauth = view.findViewById(R.id.nearorder_background);
        mOrderbottompaneNoauth = view.findViewById(R.id.nearorder_orderbottompane);
        // With is_auth 1 the start button calls changedreceipt(true) only while receipt is 0; with
        // any other is_auth it shows a toast and opens AuthActivity.
        mOrderbottompaneNoauth.getStartBtn().setOnClickListener(new forbidClickListener() {
            @Override
            public void forbidClick() {
                if(userDetail.getData().getIs_auth()==1){
                    if(userDetail.getData().getReceipt()==0) myOrderActivity.changedreceipt(true);
                }else{
                    showToast("您还未签约");
                    myOrderActivity.jumpTo(AuthActivity.class);
                }
            }
        });
        // The left button needs no user details; it only opens NoteActivity with a fixed id.
        mOrderbottompaneNoauth.getLeftBtn().setOnClickListener(new forbidClickListener() {
            @Override
            public void forbidClick() {
                Bundle bundle = new Bundle();
                bundle.putString("id","1");
                myOrderActivity.jumpTo(NoteActivity.class,bundle);
            }
        });
        // Mirror of the start button: with is_auth 1 it calls changedreceipt(false) only while
        // receipt is 1, and it does nothing at all when userDetail is null.
        mOrderbottompaneNoauth.getRightBtn().setOnClickListener(new forbidClickListener() {
            @Override
            public void forbidClick() {
                if(userDetail!=null){
                    if(userDetail.getData().getIs_auth()==1){
                        if(userDetail.getData().getReceipt()==1) myOrderActivity.changedreceipt(false);
                    }else{
                        showToast("您还未签约");
                        myOrderActivity.jumpTo(AuthActivity.class);
                    }
                }
            }
        });

        mRecyclerviewNearorder = view.findViewById(R.id.nearorder_recyclerview);
        mRecyclerviewNearorder.setLayoutManager(new LinearLayoutManager(getContext()));

        mSwiperefreshlayoutNearorder = view.findViewById(R.id.nearorder_swiperefreshlayout);

        mSwiperefreshlayoutNearorder.setColorSchemeColors(utils.getColor(R.color.colorMain),Color.BLACK);

        // A pull already shows the spinner, so this reload passes showloading false; page and
        // adapter are reset so the response rebuilds the list.
        mSwiperefreshlayoutNearorder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                nearOrderAdapter = null;
                loadnearorderinfo(false);
            }
        });

        mNodata = view.findViewById(R.id.nodata);
        // Tapping the no-data view retries from page 1 and turns the spinner on, since no pull
        // started it.
        mNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                nearOrderAdapter = null;
                loadnearorderinfo(true);
            }
        });
    }

    /**
     * Sends the row's order_id and shows an OrderDialog on the host with the result: on code 1 a
     * success dialog whose dismissal opens OrderInfoActivity for that order, otherwise a failure
     * dialog with the server message. The loading indicator shown at subscription is closed in
     * onComplete or onError, and each response is logged as JSON whatever its code.
     */
    private void runOrderReceipt(NearOrderListBean.DataBeanX.DataBean item){
        HashMap<String,String> params = new HashMap<>();
        params.put("order_id",String.valueOf(item.getOrder_id()));

        NetUtils.getService().runOrderReceipt(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<StringBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull StringBean stringBean) {
                        if(stringBean.getCode()==1){
                            OrderDialog orderDialog = new OrderDialog(myOrderActivity,true);
                            orderDialog.getCustomDialog().setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The intent uses the application context with
                                    // FLAG_ACTIVITY_NEW_TASK and, unlike the row click, carries no
                                    // order_type extra.
                                    Intent intent = new Intent(BaseApplication.getInstance(), OrderInfoActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("orderid",String.valueOf(item.getOrder_id()));
                                    intent.putExtra("ordersn",String.valueOf(item.getOrder_sn()));
                                    startActivity(intent);
                                }
                            });
                            orderDialog.showDialog(null);
                        }else{
                            OrderDialog orderDialog = new OrderDialog(myOrderActivity,false);
                            orderDialog.showDialog(stringBean.getMsg());
                        }
                        // With HTML escaping off, characters such as < or & in the response are
                        // logged as they are.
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

    /**
     * Picks the screen state from userDetail first: is_auth other than 1 shows the tticon226
     * image, and is_auth 1 with receipt other than 1 shows tticon225; both call
     * changedStatus(false) and send nothing. Only is_auth 1 with receipt 1 goes on to the location
     * check and the request, whose spinner shows only when showloading is set. Example: a reset
     * load sends page 1 and gets rows, so the adapter is built and page becomes 2; reaching the
     * list's end sends page 2.
     */
    private void loadnearorderinfo(boolean showloading){
        if(userDetail.getData().getIs_auth()==1){
            if(userDetail.getData().getReceipt()==1){
                mBackgroundNoauth.setVisibility(View.GONE);
                mOrderbottompaneNoauth.changedStatus(true);

                AMapLocation aMapLocation = myOrderActivity.getaMapLocation();

                // Without a usable location no request is sent, and page and adapter stay as they
                // were; the spinner stops and a load-more footer shows the failure.
                if(aMapLocation==null){
                    showToast(getString(R.string.getlocationfail));
                    mSwiperefreshlayoutNearorder.setRefreshing(false);
                    if(nearOrderAdapter!=null) nearOrderAdapter.loadMoreFail();
                    return;
                }

                // AMap reports a successful fix with error code 0; any other code is handled like
                // a missing location.
                if(aMapLocation.getErrorCode()!=0){
                    showToast(getString(R.string.getlocationfail));
                    mSwiperefreshlayoutNearorder.setRefreshing(false);
                    if(nearOrderAdapter!=null) nearOrderAdapter.loadMoreFail();
                    return;
                }

                HashMap<String,String> params = new HashMap<>();
                params.put("page",String.valueOf(page));
                // String.valueOf writes the coordinates in Java's locale-independent decimal form,
                // with a dot separator.
                params.put("longitude",String.valueOf(aMapLocation.getLongitude()));
                params.put("latitude",String.valueOf(aMapLocation.getLatitude()));

                NetUtils.getService().nearOrder(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<NearOrderListBean>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                // The spinner goes on here only for showloading, and goes off in
                                // onComplete or onError.
                                if(showloading) mSwiperefreshlayoutNearorder.setRefreshing(true);
                            }

                            @Override
                            public void onNext(@NonNull NearOrderListBean nearOrderListBean) {
                                if(nearOrderListBean.getCode()==1){
                                    // A null adapter means the first page after a reset; an empty
                                    // first page shows the no-data view, drops the rows the list
                                    // showed and keeps page at 1.
                                    if(nearOrderAdapter==null){
                                        if(nearOrderListBean.getData().getData().size()==0){
                                            mNodata.setVisibility(View.VISIBLE);
                                            mRecyclerviewNearorder.setAdapter(null);
                                        }else{
                                            mNodata.setVisibility(View.GONE);

                                            // Later pages are appended to this list, the one
                                            // handed to the adapter.
                                            nearOrderAdapter = new NearOrderAdapter(R.layout.itemlayout_nearorder,nearOrderListBean.getData().getData());
                                            mRecyclerviewNearorder.setAdapter(nearOrderAdapter);
                                            nearOrderAdapter.setLoadMoreView(new ItemLoadMoreView());
                                            nearOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                                @Override
                                                public void onLoadMoreRequested() {
                                                    // Called when the list scrolls to its end; it goes
                                                    // through the same flag and location checks and
                                                    // sends the already advanced page.
                                                    loadnearorderinfo(false);
                                                }
                                            },mRecyclerviewNearorder);
                                            // The row's Qiangdan click sends that row's bean to
                                            // runOrderReceipt.
                                            nearOrderAdapter.setOnQiangdanClickListener(new NearOrderAdapter.OnQiangdanClickListener() {
                                                @Override
                                                public void OnClick(View view, NearOrderListBean.DataBeanX.DataBean item) {
                                                    runOrderReceipt(item);
                                                }
                                            });
                                            nearOrderAdapter.setOnItemClickListener(new NearOrderAdapter.OnItemClickListener() {
                                                @Override
                                                public void OnClick(View view, int position) {
                                                    // The position indexes the adapter's current list,
                                                    // including appended pages; the host is the context
                                                    // and order_type is 2, where MyOrderFragment passes
                                                    // 1.
                                                    Intent intent = new Intent(myOrderActivity, OrderInfoActivity.class);
                                                    intent.putExtra("orderid",String.valueOf(nearOrderAdapter.getData().get(position).getOrder_id()));
                                                    intent.putExtra("ordersn",String.valueOf(nearOrderAdapter.getData().get(position).getOrder_sn()));
                                                    intent.putExtra("order_type",2);
                                                    myOrderActivity.startActivity(intent);
                                                }
                                            });

                                            page++;
                                        }
                                    }else{
                                        // Appends to the list the adapter was built with, and
                                        // shows the new rows.
                                        nearOrderAdapter.addData(nearOrderListBean.getData().getData());

                                        if(nearOrderListBean.getData().getData().size()>0){
                                            nearOrderAdapter.loadMoreComplete();
                                            page++;
                                        }else{
                                            // An empty later page marks the end, so the footer
                                            // stops asking for more and page is not advanced.
                                            nearOrderAdapter.loadMoreEnd();
                                        }
                                    }
                                }else{
                                    // A code other than 1 shows the server message; page stays, so
                                    // a retry asks for the same page.
                                    showToast(nearOrderListBean.getMsg());
                                    if(nearOrderAdapter!=null) nearOrderAdapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // After an error onComplete does not run, so the spinner is
                                // stopped here; page is unchanged.
                                mSwiperefreshlayoutNearorder.setRefreshing(false);
                                if(nearOrderAdapter!=null) nearOrderAdapter.loadMoreFail();
                                neterror(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                mSwiperefreshlayoutNearorder.setRefreshing(false);
                            }
                        });
            }else{
                // In both placeholder branches the list, the adapter and page are left as they
                // were, and the spinner is not touched.
                mBackgroundNoauth.setImageDrawable(BaseApplication.getInstance().getDrawable(R.drawable.tticon225));
                mOrderbottompaneNoauth.changedStatus(false);
            }
        }else{
            mBackgroundNoauth.setImageDrawable(BaseApplication.getInstance().getDrawable(R.drawable.tticon226));
            mOrderbottompaneNoauth.changedStatus(false);
        }
    }
}
