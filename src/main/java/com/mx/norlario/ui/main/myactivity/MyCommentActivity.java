/*
 * Shows the user's order comments as a paged list with a score summary at the top. onCreate starts
 * only the score request, and that request's onNext starts the first comment request. This way
 * orderScoreBean is already set when the first comment page builds the adapter and the header.
 * Every later page goes through the same getcomment call, using the shared page counter, and is
 * appended to the list. Tapping a comment opens OrderInfoActivity with that comment's order id as
 * the "orderid" extra.
 */
package com.mx.norlario.ui.main.myactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mx.norlario.R;
import com.mx.norlario.adapter.CommentAdapter;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.OrderCommentBean;
import com.mx.norlario.bean.OrderScoreBean;
import com.mx.norlario.ui.order.OrderInfoActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.CommentValueView;
import com.mx.norlario.widget.ItemLoadMoreView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MyCommentActivity extends BaseActivity {
    private RecyclerView mRecyclerviewMycomment;
    /**
     * Created from the first comment response and reused after that. Whether it is null is how
     * onNext tells the first page from a further one.
     */
    private CommentAdapter commentAdapter;
    /**
     * Score summary from runOrderScore. It is set before the first comment request and read once,
     * when the header is built.
     */
    private OrderScoreBean orderScoreBean;

    /**
     * Next comment page to request. It starts at 1 and rises by one only after a page has been
     * shown, so a failed or empty page keeps its number.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        // Only the score request starts here. The comment list is requested from that request's
        // result.
        getcommentvalue();
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerviewMycomment = findViewById(R.id.mycomment_recyclerview);
        mRecyclerviewMycomment.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Asks for the score summary behind the loading dialog. getcomment is called only from this
     * request's onNext, so if the request fails no comment page is loaded.
     */
    private void getcommentvalue() {
        NetUtils.getService()
                .runOrderScore()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderScoreBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(OrderScoreBean orderScoreBean) {
                        MyCommentActivity.this.orderScoreBean = orderScoreBean;
                        // The comment request is chained here so the score bean is stored before
                        // the first page tries to build the header from it.
                        getcomment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // onComplete comes after onNext, which has only started the comment
                        // request. So the dialog closes before the first comment page has
                        // returned.
                        dismissLoading();
                    }
                });
    }

    /**
     * Fetches the comment page numbered by page on the io scheduler and handles it on the main
     * thread. Both the first load and every load-more go through this method.
     */
    private void getcomment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        NetUtils.getService()
                .runOrderComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderCommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderCommentBean orderCommentBean) {
                        if (MyCommentActivity.this.commentAdapter == null) {
                            // Later pages are appended to this first response's list.
                            commentAdapter = new CommentAdapter(R.layout.layout_comment, orderCommentBean.getData().getData(), MyCommentActivity.this);
                            commentAdapter.setLoadMoreView(new ItemLoadMoreView());
                            // Load-more is bound to the RecyclerView and calls getcomment again,
                            // which by then asks for the already advanced page number.
                            commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    getcomment();
                                }
                            }, mRecyclerviewMycomment);
                            commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                                @Override
                                public void OnClick(View view, int postion) {
                                    Intent intent = new Intent(MyCommentActivity.this, OrderInfoActivity.class);
                                    // The tapped position is lowered by one before indexing
                                    // getData(), so position 1 reads the first comment in the
                                    // list.
                                    intent.putExtra("orderid", String.valueOf(commentAdapter.getData().get(postion - 1).getOrder_id()));
                                    startActivity(intent);
                                }
                            });
                            mRecyclerviewMycomment.setAdapter(commentAdapter);
                            // The first page moves page from 1 to 2, the number the first
                            // load-more asks for. This happens even when the first page is empty.
                            page++;
                            // The header is added only when the score request returned a bean.
                            if (orderScoreBean != null) {
                                View headerview = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.layout_comment_header, null);
                                LinearLayout layout = headerview.findViewById(R.id.layoutcomment_header_layout);
                                // Builds one CommentValueView per score entry from its score and
                                // its count. For example, three entries give three views in the
                                // header's LinearLayout.
                                for (int i = 0; i < orderScoreBean.getData().size(); i++) {
                                    CommentValueView valueView = new CommentValueView(MyCommentActivity.this,
                                            orderScoreBean.getData().get(i).getScore(),
                                            orderScoreBean.getData().get(i).getNumber(),
                                            true);
                                    layout.addView(valueView);
                                }
                                commentAdapter.addHeaderView(headerview);
                            }
                        } else {
                            // A non-empty later page is appended and page advances by one. An
                            // empty page ends load-more and leaves page as it was.
                            if (orderCommentBean.getData().getData().size() > 0) {
                                commentAdapter.addData(orderCommentBean.getData().getData());
                                commentAdapter.loadMoreComplete();
                                page++;
                            } else {
                                commentAdapter.loadMoreEnd();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are passed to neterror. No loading dialog is touched, because
                        // this request never showed one; a failed further page marks the
                        // load-more footer failed.
                        neterror(e.getMessage());
                        // commentAdapter is still null when the first page fails, so there is no
                        // footer to mark in that case.
                        if (commentAdapter != null) {
                            commentAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }
}
