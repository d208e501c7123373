/*
 * Pages the orders returned by the myOrder request for one status into a pull-to-refresh list, and
 * opens an order's detail screen on tap. The status is read from the arguments in onCreate, and
 * every load goes through loadmyorderinfo, which sends the current page and status. The shared
 * state is page and myOrderAdapter: each reload first sets page to 1 and the adapter to null, so
 * the response builds a new adapter, while load-more calls keep the adapter and append to it.
 */
package com.mx.norlario.ui.fragment.OrderFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mx.norlario.R;
import com.mx.norlario.adapter.MyOrderAdapter;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.MyOrderListBean;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ItemLoadMoreView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 我的订单界面
 */
public class MyOrderFragment extends BaseFragment {

    /**
     * Next page to request, starting at 1; it rises by one only after a response that brought
     * rows, so a failed or empty load asks for the same page again.
     */
    private int page = 1;
    private String status;

    /**
     * Null means the next successful response is handled as a first page and builds a new adapter;
     * non-null means responses are appended as load-more pages.
     */
    private MyOrderAdapter myOrderAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, so the fragment must be created with
        // an arguments Bundle; a missing key leaves status null.
        status = getArguments().getString("status");
    }

    private RecyclerView mRecyclerviewMyorder;
    private SwipeRefreshLayout mSwiperefreshlayoutMyorder;
    private RelativeLayout mNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerviewMyorder = view.findViewById(R.id.myorder_recyclerview);
        mRecyclerviewMyorder.setLayoutManager(new LinearLayoutManager(getContext()));

        mSwiperefreshlayoutMyorder = view.findViewById(R.id.myorder_swiperefreshlayout);

        mSwiperefreshlayoutMyorder.setColorSchemeColors(utils.getColor(R.color.colorMain),Color.BLACK);

        // A pull already shows the layout's spinner, so this reload passes showloading false.
        mSwiperefreshlayoutMyorder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                myOrderAdapter = null;
                loadmyorderinfo(status,false);
            }
        });

        mNodata = view.findViewById(R.id.nodata);
        // Tapping the no-data view retries from page 1 and turns the spinner on, since no pull
        // started it.
        mNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                myOrderAdapter = null;
                loadmyorderinfo(status,true);
            }
        });
    }

    /**
     * Runs after onCreateView, so the views the load touches are already bound; each call restarts
     * the list from page 1.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = 1;
        myOrderAdapter = null;
        loadmyorderinfo(status,true);
    }

    /**
     * Requests one page on an IO thread and handles it on the main thread; the spinner goes on at
     * subscription only when showloading is set, and goes off in onComplete or onError. Example: a
     * reset load sends page 1, gets rows and sets page to 2; reaching the list's end sends page 2,
     * and page becomes 3 if rows came back.
     */
    private void loadmyorderinfo(String status,boolean showloading){
        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("status",status);

        NetUtils.getService().myOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(showloading) mSwiperefreshlayoutMyorder.setRefreshing(true);
                    }

                    @Override
                    public void onNext(@NonNull MyOrderListBean myOrderListBean) {
                        if(myOrderListBean.getCode()==1){
                            if(myOrderAdapter==null){
                                // An empty first page leaves the adapter null and page at 1, so
                                // the next load starts over; the list drops the rows it showed.
                                if(myOrderListBean.getData().getData().size()==0){
                                    mNodata .setVisibility(View.VISIBLE);
                                    mRecyclerviewMyorder.setAdapter(null);
                                }else{
                                    mNodata .setVisibility(View.GONE);

                                    // Later pages are appended to this list, the one handed to the
                                    // adapter.
                                    myOrderAdapter = new MyOrderAdapter(R.layout.itemlayout_myorder,myOrderListBean.getData().getData());
                                    mRecyclerviewMyorder.setAdapter(myOrderAdapter);
                                    myOrderAdapter.setLoadMoreView(new ItemLoadMoreView());
                                    myOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // Called when the list scrolls to its end; it reuses
                                            // the adapter and sends the already advanced page.
                                            loadmyorderinfo(status,false);
                                        }
                                    },mRecyclerviewMyorder);
                                    myOrderAdapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
                                        @Override
                                        public void OnClick(View view, int position) {
                                            Intent intent = new Intent(requireContext(), OrderInfoActivity.class);
                                            // The position indexes the adapter's current list,
                                            // which includes appended pages; order_type 1 goes
                                            // with every order opened from here.
                                            intent.putExtra("orderid",String.valueOf(myOrderAdapter.getData().get(position).getOrder_id()));
                                            intent.putExtra("ordersn",String.valueOf(myOrderAdapter.getData().get(position).getOrder_sn()));
                                            intent.putExtra("order_type",1);
                                            requireContext().startActivity(intent);
                                        }
                                    });

                                    page++;
                                }
                            }else{
                                // Appends to the list the adapter was built with, and shows the
                                // new rows.
                                myOrderAdapter.addData(myOrderListBean.getData().getData());

                                if(myOrderListBean.getData().getData().size()>0){
                                    myOrderAdapter.loadMoreComplete();
                                    page++;
                                }else{
                                    // An empty later page marks the end, so the footer stops
                                    // asking for more and page is not advanced.
                                    myOrderAdapter.loadMoreEnd();
                                }
                            }
                        }else{
                            // A code other than 1 shows the server message; page stays, so a retry
                            // asks for the same page.
                            showToast(myOrderListBean.getMsg());
                            if(myOrderAdapter!=null) myOrderAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After an error onComplete does not run, so the spinner is stopped here;
                        // page is unchanged.
                        mSwiperefreshlayoutMyorder.setRefreshing(false);
                        if(myOrderAdapter!=null) myOrderAdapter.loadMoreFail();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mSwiperefreshlayoutMyorder.setRefreshing(false);
                    }
                });
    }
}
