/*
 * Lists messages page by page in a RecyclerView. onCreate binds the list and asks for page 1 with
 * the loading dialog. The first response builds the MsgAdapter with a header view, a load-more
 * footer and a listener that calls getdetail again, and each later response adds its rows to that
 * adapter. The page field is shared by these calls and moves forward only after a response that
 * built the adapter or brought rows.
 */
package com.mx.norlario.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mx.norlario.R;
import com.mx.norlario.adapter.MsgAdapter;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.MsgBean;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ItemLoadMoreView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MsgActivity extends BaseActivity {
    private RecyclerView mRecyclerviewMsg;
    private MsgAdapter msgAdapter;
    /**
     * Next page to request, starting at 1. For example, after the first response it is 2, and
     * after a non-empty second page it is 3; an empty page leaves it unchanged and ends load-more.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
        getdetail(true);


    }



    @Override
    public void initView() {
        super.initView();
        mRecyclerviewMsg =  findViewById(R.id.msg_recyclerview);
        mRecyclerviewMsg.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * withLoading is true only for the first load, which shows the loading dialog. Load-more
     * requests rely on the adapter's footer instead.
     */
    private void getdetail(boolean withLoading) {
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        NetUtils.getService().runMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsgBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (withLoading)
                        showLoading();
                    }

                    @Override
                    public void onNext(MsgBean msgBean) {
                        // The first response's list backs the adapter; later pages are appended
                        // to it.
                        if (msgAdapter==null){
                            msgAdapter = new MsgAdapter(R.layout.layout_msg,msgBean.getData().getData());
                            mRecyclerviewMsg.setAdapter(msgAdapter);
                            msgAdapter.addHeaderView(LayoutInflater.from(MsgActivity.this).inflate(R.layout.layout_msg_headerview,null));
                            msgAdapter.setLoadMoreView(new ItemLoadMoreView());
                            msgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    getdetail(false);
                                }
                            },mRecyclerviewMsg);
                            // The first page counts as loaded whatever its size, so the next
                            // request is for page 2.
                            page++;
                        }else{
                            // the adapter holds this same list; it appends and shows the new rows
                            msgAdapter.addData(msgBean.getData().getData());
                            if (msgBean.getData().getData().size()>0){
                                msgAdapter.loadMoreComplete();
                                page++;
                            }else {
                                // An empty page means no more data: the footer switches to its end
                                // state and page is not advanced.
                                msgAdapter.loadMoreEnd();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // A failure before the adapter exists leaves an empty list; later failures
                        // put the footer in its failed state.
                        if (msgAdapter!=null)
                        msgAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a successful response; together with onError it closes any
                        // dialog the first load opened.
                        dismissLoading();
                    }
                });
    }
}
