/*
 * Shows an invite page with a share button, a scrolling banner of recent rewards, and one list
 * that switches between paged earnings records and paged friends. Loading is chained: onCreate
 * fetches the invite config, and its result starts the reward roll request. The roll result checks
 * the earnings tab, whose group listener fetches the first list page. The content layout stays
 * hidden until the roll request completes. The two lists share one RecyclerView, and each tab has
 * its own page counter and adapter, both reset whenever that tab is selected.
 */
package com.mx.norlario.ui.main.myactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.norlario.R;
import com.mx.norlario.adapter.GoodFriendAdapter;
import com.mx.norlario.adapter.ProfitAdapter;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.GoodFriendListBean;
import com.mx.norlario.bean.InviteConfigDetail;
import com.mx.norlario.bean.ProfitListBean;
import com.mx.norlario.bean.RollBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.ItemLoadMoreView;
import com.superluo.textbannerlibrary.TextBannerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteActivity extends BaseActivity {

    private LinearLayout mRootlayoutInvite;
    private RelativeLayout mInviteBtnInvite;
    private TextView mCoutInvite;
    private TextBannerView mUserInvite;
    private RadioButton mEarningsRadioInvite;
    private TextView mEarningsInvite;
    private RadioButton mMyFriendsRadioInvite;
    private RadioGroup mRadiogroupInvite;
    private RecyclerView mRecyclerviewInvite;
    private SimpleDraweeView mBgimageInvite;

    /**
     * Set by the config request and null until it arrives; the share click and the tab listener
     * both check for null before reading it.
     */
    private InviteConfigDetail inviteConfigDetail;
    private UserDetail userDetail;
    /**
     * Null means the next earnings response builds a fresh adapter and installs it on the
     * RecyclerView, so selecting the earnings tab nulls it to restart the list.
     */
    private ProfitAdapter profitAdapter;
    /**
     * Same role as profitAdapter, for the friends tab.
     */
    private GoodFriendAdapter goodFriendAdapter;
    
    /**
     * Next page to request for each list. It starts at 1 and advances only after a page arrives,
     * so a failed request retries the same page. Example: page 1 loads and the counter becomes 2;
     * load-more asks for 2, and if that page has rows the counter becomes 3.
     */
    private int page_profit=1;
    private int page_friend=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The caller passes the user detail under the "params" extra; without it the page closes
        // at once, because the share button needs its invitation code.
        userDetail= (UserDetail) getIntent().getSerializableExtra("params");
        if (userDetail==null){
            finish();
        }else {
            initView();
            getinviteconfig();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The reward banner scrolls only while the page is visible; onStop stops it again.
        mUserInvite.startViewAnimator();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUserInvite.stopViewAnimator();
    }

    @Override
    public void initView() {
        super.initView();

        mInviteBtnInvite = findViewById(R.id.invite_inviteBtn);
        mInviteBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the config arrives do nothing. After that, the share call gets the
                // user's invitation code plus the title, content and link from the config.
                if (inviteConfigDetail!=null){
                    showshare(userDetail.getData().getInvitation_code(),inviteConfigDetail.getData().getShare().getTitle(),inviteConfigDetail.getData().getShare().getContent(),inviteConfigDetail.getData().getShare().getUrl());
                }
            }
        });
        mCoutInvite = findViewById(R.id.invite_cout);
        mUserInvite = findViewById(R.id.invite_userBanner);
        mEarningsRadioInvite = findViewById(R.id.invite_earnings_radio);
        mMyFriendsRadioInvite = findViewById(R.id.invite_myFriends_radio);
        mEarningsInvite = findViewById(R.id.invite_earnings);
        mRadiogroupInvite = findViewById(R.id.invite_radiogroup);
        mRootlayoutInvite = findViewById(R.id.invite_contentlayout);
        // Kept hidden until the roll request completes normally, so a half-filled page is never
        // shown.
        mRootlayoutInvite.setVisibility(View.GONE);

        mRadiogroupInvite.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both labels go black first, then the selected one turns white, so the previous
                // highlight never lingers.
                mEarningsRadioInvite.setTextColor(Color.BLACK);
                mMyFriendsRadioInvite.setTextColor(Color.BLACK);
                switch (checkedId){
                    case R.id.invite_earnings_radio:
                        // Resetting the counter and dropping the adapter makes the request below
                        // fetch page 1, and its result replaces whatever list was shown.
                        page_profit=1;
                        profitAdapter=null;
                        getinvitelist();
                        // The list is requested even without config; only the total line and the
                        // highlight are skipped.
                        if (inviteConfigDetail==null)return;
                        mEarningsInvite.setText("收益金额: "+inviteConfigDetail.getData().getProfit_total()+"元");
                        mEarningsRadioInvite.setTextColor(Color.WHITE);
                        break;
                    case R.id.invite_myFriends_radio:
                        page_friend=1;
                        goodFriendAdapter=null;
                        getfriendlist();
                        if (inviteConfigDetail==null)return;
                        mEarningsInvite.setText("好友人数: "+inviteConfigDetail.getData().getGood_friend_total()+"人");
                        mMyFriendsRadioInvite.setTextColor(Color.WHITE);
                        break;
                    default:
                        break;
                }
            }
        });

        mRecyclerviewInvite=findViewById(R.id.invite_recyclerview);
        mRecyclerviewInvite.setLayoutManager(new LinearLayoutManager(this));


        mBgimageInvite = findViewById(R.id.invite_bgimage);

    }

    private void getinviteconfig() {
        NetUtils.getService().runInviteSetUp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteConfigDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(InviteConfigDetail values) {
                        inviteConfigDetail=values;
                        // The roll request starts only after the config is stored, so the tab it
                        // selects can show the totals.
                        getdatail();
                        // The background uses the first configured image, so the image list has to
                        // hold at least one entry.
                        mBgimageInvite.setImageURI(values.getData().getImage().get(0).getPicture());
                    }

                    @Override
                    public void onError(Throwable e) {
                            neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    private void getdatail() {
        NetUtils.getService().commonRoll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RollBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator covers only this request; onError or onComplete
                        // clears it.
                        showLoading();
                    }

                    @Override
                    public void onNext(RollBean values) {
                        // The join count is the number of roll entries returned: for example, 12
                        // entries gives 已有12人加入  |.
                        mCoutInvite.setText("已有"+values.getData().size()+"人加入"+"  |");
                        List<String> messages=new ArrayList<>();
                        for (RollBean.DataBean bean:values.getData()){
                            // Each entry becomes one banner line, built from its phone text passed
                            // through utils.getphone and its amount.
                            messages.add(utils.getphone(bean.getPhone())+"刚刚获得了"+bean.getAmount()+"元奖励");
                        }
                        mUserInvite.setDatas(messages);
                        // Checking the earnings button goes through the group listener, which
                        // loads the first profit page and shows the profit total.
                        mEarningsRadioInvite.setChecked(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // Content appears only on normal completion; after an error it stays
                        // hidden.
                        mRootlayoutInvite.setVisibility(View.VISIBLE);
                    }

                });
    }

    private void getinvitelist() {
        HashMap<String,String> querys=new HashMap<>();
        // The page number comes from page_profit at call time. Load-more calls reuse this method,
        // so the counter alone decides which page comes next.
        querys.put("page",String.valueOf(page_profit));
        NetUtils.getService().runProfit(querys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfitListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProfitListBean values) {
                        // A null adapter means this is the first page after a tab switch. The
                        // adapter is built around this page's rows and set on the RecyclerView,
                        // and it registers load-more to call this method again.
                        if (profitAdapter==null){
                            profitAdapter=new ProfitAdapter(R.layout.layout_profit,values.getData().getData());
                            mRecyclerviewInvite.setAdapter(profitAdapter);
                            profitAdapter.setLoadMoreView(new ItemLoadMoreView());
                            profitAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    getinvitelist();
                                }
                            },mRecyclerviewInvite);
                            // The first page counts as loaded, so the next request asks for page
                            // 2.
                            page_profit++;
                        }else{
                            // New rows are appended to the same list the adapter was built with,
                            // and the adapter is told of them.
                            profitAdapter.addData(values.getData().getData());
                            // A page with rows ends this load-more round and advances the counter.
                            // An empty page tells the adapter there is nothing further, so it
                            // stops asking.
                            if (values.getData().getData().size()>0){
                                profitAdapter.loadMoreComplete();
                                page_profit++;
                            }else {
                                profitAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        neterror(e.getMessage());
                        // If the first page failed there is no adapter to mark. Otherwise the
                        // load-more footer goes into its failed state and the counter stays put,
                        // so a retry fetches the same page.
                        if (profitAdapter!=null){
                            profitAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    private void getfriendlist() {
        HashMap<String,String> querys=new HashMap<>();
        // Mirrors getinvitelist, using the friend counter and adapter; the same paging rules
        // apply.
        querys.put("page",String.valueOf(page_friend));
        NetUtils.getService().runGoodsFriendList(querys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GoodFriendListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GoodFriendListBean values) {
                        if (goodFriendAdapter==null){
                            goodFriendAdapter=new GoodFriendAdapter(R.layout.layout_goodfriend,values.getData().getData());
                            mRecyclerviewInvite.setAdapter(goodFriendAdapter);
                            goodFriendAdapter.setLoadMoreView(new ItemLoadMoreView());
                            goodFriendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    getfriendlist();
                                }
                            },mRecyclerviewInvite);
                            page_friend++;
                        }else{
                            goodFriendAdapter.addData(values.getData().getData());
                            if (values.getData().getData().size()>0){
                                goodFriendAdapter.loadMoreComplete();
                                page_friend++;
                            }else {
                                goodFriendAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                            neterror(e.getMessage());
                            if (goodFriendAdapter!=null){
                                goodFriendAdapter.loadMoreFail();
                            }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
