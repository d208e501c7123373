/*
 * Shows the wallet balance and a paged list of wallet entries, plus a view that opens
 * CashActivity. getdatail is the only request path. onCreate calls it with the loading dialog,
 * while load-more and onResume call it without. The first successful response sets the balance,
 * stores walletDetail and builds the adapter. Later responses rewrite the balance and append their
 * entries. All calls share the page counter, which advances after the first page and after each
 * non-empty later page.
 */
package com.mx.norlario.ui.main.myactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mx.norlario.R;
import com.mx.norlario.adapter.WalletAdapter;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.WalletDetail;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.ItemLoadMoreView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAmountMywallet;
    private LinearLayout mOutMywallet;
    private RecyclerView mRecyclerViewMywallet;
    /**
     * Holds the first successful response. onResume checks whether it is set to tell that the
     * first page has already arrived.
     */
    private WalletDetail walletDetail;
    private WalletAdapter walletAdapter;
    /**
     * Next page to request, shared by the first load, load-more and onResume.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        getdatail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh until the first page has been stored, leaving that load to onCreate.
        // After that, page already names the next unfetched page, so this call fetches and appends
        // it the same way load-more would.
        if (walletDetail != null) {
            getdatail(false);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mAmountMywallet = findViewById(R.id.mywallet_amount);
        mOutMywallet = findViewById(R.id.mywallet_out);
        mOutMywallet.setOnClickListener(this);
        mRecyclerViewMywallet = findViewById(R.id.mywallet_RecyclerView);
        mRecyclerViewMywallet.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 获取钱包明细
     */
    private void getdatail(boolean showloading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        Logger.d("调试" + params.toString());
        NetUtils.getService()
                .runWallet(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WalletDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (showloading) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onNext(WalletDetail detail) {
                        // A code other than 1 only shows the server message, and leaves page and
                        // the list unchanged.
                        if (detail.getCode() == 1) {
                            // Every successful response, first or later, rewrites the balance
                            // text.
                            mAmountMywallet.setText(detail.getData().getBalance() != null ? detail.getData().getBalance() : "0元");
                            if (walletAdapter == null) {
                                walletDetail = detail;
                                walletAdapter = new WalletAdapter(R.layout.layout_walletitem, detail.getData().getList().getData(), MyWalletActivity.this);
                                mRecyclerViewMywallet.setAdapter(walletAdapter);
                                walletAdapter.setLoadMoreView(new ItemLoadMoreView());
                                walletAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        getdatail(false);
                                    }
                                }, mRecyclerViewMywallet);
                                // page becomes 2 even if the first page is empty, so the first
                                // load-more asks for page 2.
                                page++;
                            } else {
                                // The new entries are appended (and the adapter told of them)
                                // before the size check, so an empty page adds nothing.
                                walletAdapter.addData(detail.getData().getList().getData());
                                if (detail.getData().getList().getData().size() > 0) {
                                    walletAdapter.loadMoreComplete();
                                    page++;
                                } else {
                                    walletAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast(detail.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        neterror(e.getMessage());
                        // Only a later page has an adapter whose footer can be marked failed. page
                        // is not advanced, so the failed page keeps its number.
                        if (walletAdapter != null) {
                            walletAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // mywallet_out is the only view registered with this listener.
        if (v.getId() == R.id.mywallet_out) {
            //提现
            jumpTo(CashActivity.class);
        }
    }
}
