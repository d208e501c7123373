/*
 * Builds a profile screen from the runIndex response. onCreate binds the views, wires each row to
 * another screen and loads the data once with the loading dialog. A response with code 1 is kept
 * in userDetail and written into the stat card, the avatar, the name and the mQianyueMy image;
 * other codes show the server message. onResume reloads without the dialog once userDetail is set.
 * The avatar, invite and setting rows pass that object on to the screens they open.
 */
package com.mx.norlario.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.ui.main.myactivity.AuthActivity;
import com.mx.norlario.ui.main.myactivity.InfoEditActivity;
import com.mx.norlario.ui.main.myactivity.InviteActivity;
import com.mx.norlario.ui.main.myactivity.MyCommentActivity;
import com.mx.norlario.ui.main.myactivity.MyWalletActivity;
import com.mx.norlario.ui.main.myactivity.SettingActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.TopAppActionBarView;
import com.mx.norlario.widget.ItemView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyActivity extends BaseActivity {

    private TopAppActionBarView mTopMy;
    private SimpleDraweeView mIconMy;
    private TextView mUsernameMy;
    private ImageView mQianyueMy;
    private ItemView mCommentMy;
    private ItemView mWalletMy;
    private ItemView mManualMy;
    private ItemView mCostMy;
    private ItemView mInviteMy;
    private ItemView mAuthMy;
    private ItemView mSettingMy;
    private RelativeLayout mUsernameLayoutMy;
    private CardView mMyinfocardview;
    private TextView mHuoyueMeinfocard;
    private TextView mWanchengMeinfocard;
    private TextView mShouyiMeinfocard;
    /**
     * Holds the last response with code 1 and is null until the first such response; while it is
     * null, onResume does not refresh and taps on the avatar and setting rows do nothing.
     */
    private UserDetail userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        StatusBarUtil.setDarkMode(this);
        initView();
        getdetail(true);
    }


    @Override
    public void initView() {
        super.initView();
        mTopMy =     findViewById(R.id.my_top);
        mIconMy = findViewById(R.id.my_icon);
        mIconMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until profile data has loaded, since the edit screen is handed the
                // loaded UserDetail.
                if (userDetail!=null)
                jumpTo(InfoEditActivity.class,userDetail);
            }
        });
        mUsernameMy = findViewById(R.id.my_username);
        mQianyueMy = findViewById(R.id.my_qianyue);
        mUsernameLayoutMy = findViewById(R.id.my_username_layout);
        mHuoyueMeinfocard = findViewById(R.id.meinfocard_huoyue);
        mWanchengMeinfocard = findViewById(R.id.meinfocard_wancheng);
        mShouyiMeinfocard = findViewById(R.id.meinfocard_shouyi);
        mMyinfocardview = findViewById(R.id.myinfocardview);
        mCommentMy =  findViewById(R.id.my_comment);
        // The comment, wallet and auth rows open their screens with no data, whatever the load
        // state.
        mCommentMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                jumpTo(MyCommentActivity.class);
            }
        });
        mWalletMy =   findViewById(R.id.my_wallet);
        mWalletMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                jumpTo(MyWalletActivity.class);
            }
        });
        mManualMy = findViewById(R.id.my_manual);
        mManualMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // The manual and cost rows open the same NoteActivity, told apart only by the id
                // ("5" here, "4" for cost) and the title; islist is true for both.
                Bundle bundle = new Bundle();
                bundle.putBoolean("islist",true);
                bundle.putString("id","5");
                bundle.putString("title","跑员手册");
                jumpTo(NoteActivity.class, bundle);
            }
        });
        mCostMy =   findViewById(R.id.my_cost);
        mCostMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("islist",true);
                bundle.putString("id","4");
                bundle.putString("title","费用说明");
                jumpTo(NoteActivity.class, bundle);
            }
        });
        mInviteMy =  findViewById(R.id.my_invite);
        mInviteMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                // Passes userDetail as it stands, which is null until the first successful load.
                jumpTo(InviteActivity.class,userDetail);
            }
        });
        mAuthMy =     findViewById(R.id.my_auth);
        mAuthMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                jumpTo(AuthActivity.class);
            }
        });
        mSettingMy = findViewById(R.id.my_setting);
        mSettingMy.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void OnClick(View view) {
                if (userDetail!=null)
                jumpTo(SettingActivity.class,userDetail);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume normally runs before onCreate's request has answered, so userDetail
        // is still null and no second request goes out; later returns to this screen refresh
        // without the dialog.
        if (userDetail != null) {
            getdetail(false);
        }
    }

    private void getdetail(boolean withLoading) {
        // The request runs on the io scheduler and the observer's callbacks run on the main
        // thread, so they can touch the views directly.
        NetUtils.getService().runIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (withLoading)
                            showLoading();
                    }

                    @Override
                    public void onNext(UserDetail userDetail) {
                        // A null body or data is dropped silently; only code 1 updates the screen,
                        // and any other code shows the msg field as a toast.
                        if (userDetail != null && userDetail.getData() != null) {
                            if (userDetail.getCode() == 1) {
                                MyActivity.this.userDetail=userDetail;
                                // Active is shown as a percentage, so 85 becomes "85%"; the two
                                // totals are shown as their String.valueOf text.
                                mHuoyueMeinfocard.setText(userDetail.getData().getActive() + "%");
                                mWanchengMeinfocard.setText(String.valueOf(userDetail.getData().getOrder_total()));
                                mShouyiMeinfocard.setText(String.valueOf(userDetail.getData().getAmount_total()));
                                // The image is only ever made visible here, for is_auth 0; no
                                // branch hides it again.
                                if (userDetail.getData().getIs_auth()==0){
                                    mQianyueMy.setVisibility(View.VISIBLE);
                                }
                                // An empty or missing portrait keeps whatever image the view
                                // already has.
                                if (userDetail.getData().getPortrait() != null && !userDetail.getData().getPortrait().equals("")) {
                                    mIconMy.setImageURI(String.valueOf(userDetail.getData().getPortrait()));
                                }
                                if (userDetail.getData().getName()!=null){
                                    mUsernameMy.setText(String.valueOf(userDetail.getData().getName()));
                                }

                            } else {
                                showToast(userDetail.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Errors close the dialog and hand the message to neterror; userDetail
                        // keeps its old value.
                        neterror(e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows a normal response, so the dialog closes on both
                        // paths.
                        dismissLoading();
                    }
                });
    }
}
