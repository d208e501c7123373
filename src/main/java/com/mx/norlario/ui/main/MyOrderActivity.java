/*
 * Hosts the two-tab order screen. Tab 0 shows delivery orders: it loads MyOrderFragment with the
 * status picked in the radio group. Tab 1 shows nearby orders: it fetches the distance options,
 * then the rider detail, and only then loads NearOrderFragment. onCreate also binds the push alias
 * and fetches a setting whose "auto_refresh" seconds drive a background thread that posts to the
 * "auto_refresh" bus. The nearby flow needs a successful location from onLocationChanged and falls
 * back to tab 0 without one. Closing the distance picker sends location, distance and receipt flag
 * to the server, and on success reloads the detail and the fragment.
 */
package com.mx.norlario.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.google.gson.internal.LinkedTreeMap;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.DistanceBean;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.UserDetail;
import com.mx.norlario.ui.fragment.OrderFragment.MyOrderFragment;
import com.mx.norlario.ui.fragment.OrderFragment.NearOrderFragment;
import com.mx.norlario.utils.LiveDataBus;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.OrderTabView;
import com.mx.norlario.widget.TextButtonView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MyOrderActivity extends BaseActivity {

    private RadioGroup myorder_tab_group;
    private OrderTabView mTabMyorder;
    private FrameLayout mFramelayoutMyorder;
    private RelativeLayout mTabContentMyorder;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private Long WAIT_TIME = 2000L;
    /**
     * Time of the last back press; starting at 0 means the first press always shows the toast
     * instead of exiting.
     */
    private Long TOUCH_TIME = 0L;
    /**
     * Status string handed to MyOrderFragment; the default equals the value set for the
     * myorder_tab_daiqu button.
     */
    private String status = "accepted_order";
    /**
     * Index of the selected tab, 0 for delivery orders and 1 for nearby orders; reselected
     * whenever the status or a failure needs the screen reloaded.
     */
    private int ordertype = 0;
    private View myorderview, nearorderview;
    private LinearLayout mTabPickerBgNearorder;
    private View mTabPickerTopNearorder;
    private RelativeLayout mTabPickerlayoutNearorder;
    private NumberPickerView numberPicker;
    private UserDetail userDetail;
    private AMapLocation aMapLocation;
    /**
     * Distance value sent as "distance" by changedreceipt; set by the picker listener and
     * overwritten by the server's distance in getdetail.
     */
    private int selectjuli = 0;
    private TextButtonView textButtonView;
    private LinearLayout mLinearlayoutMyorder;
    /**
     * Last distance list received, kept so getdetail can move the picker to the entry matching the
     * server distance.
     */
    private DistanceBean distanceBean;
    /**
     * Held so onDestroy can interrupt the refresh loop.
     */
    private Thread autoRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // initView selects tab 0, so the delivery fragment is requested before the setting call
        // returns; auto refresh starts only once getSetting answers.
        initView();
        bindUmAlias();
        getSetting();
    }

    //绑定推送别名
    public void bindUmAlias() {
        if (getLoginDetail() != null) {
            // The alias is the run id from the login detail, so pushes can target this rider.
            JPushInterface.setAlias(this, 0, String.valueOf(getLoginDetail().getData().getRun_id()));
            Log.d("调试", "注册别名成功");
        }
    }

    /**
     * Wakes every time seconds and posts null on the "auto_refresh" bus from the UI thread. With
     * time 30 it sleeps 30000 ms between posts. onDestroy interrupts the wait, which ends the loop.
     */
    private void startAutoRefresh(final Integer time) {
        autoRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Integer time is unboxed here, so it must not be null; for example time
                        // 30 gives a 30000 ms sleep.
                        Thread.sleep(time * 1000);//单位秒
                    } catch (InterruptedException e) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("调试", "自动刷新订单");
                            LiveDataBus.get().with("auto_refresh").postValue(null);
                        }
                    });
                }
            }
        });
        autoRefresh.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the sleep with InterruptedException, and the loop returns; without it
        // the thread would keep posting after the activity is gone.
        if (autoRefresh != null) autoRefresh.interrupt();
        super.onDestroy();
    }

    /**
     * Reads the response as generic Gson maps, expecting {"data": {"auto_refresh": seconds}}; the
     * value is parsed from its string form, so it must read as a plain integer. On failure the
     * error is only logged and no auto refresh starts.
     */
    private void getSetting() {
        NetUtils.getService()
                .getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) object;
                        LinkedTreeMap data = (LinkedTreeMap) linkedTreeMap.get("data");
                        Integer time = Integer.valueOf(data.get("auto_refresh").toString());
                        startAutoRefresh(time);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("调试", "" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loading is shown on subscribe and dismissed on error or complete. On success it stores the
     * list and builds the picker before calling getdetail, because getdetail uses distanceBean to
     * position the picker.
     */
    private void getDistance() {
        NetUtils.getService()
                .getDistance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DistanceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(DistanceBean distanceBean) {
                        MyOrderActivity.this.distanceBean = distanceBean;
                        if (distanceBean != null) {
                            initNumberPicker(distanceBean);
                        }
                        getdetail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        // Error code 0 marks a successful fix; failed fixes are dropped, so the last good location
        // stays in use.
        if (aMapLocation.getErrorCode() == 0) {
            this.aMapLocation = aMapLocation;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Example: a press at t=5000 stores 5000; a press at 6500 is 1500 ms later, which is under
        // 2000, so the app exits; a press at 7500 would instead show the toast again and reset the
        // time.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            BaseApplication.getInstance().exitApplication();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            showToast("再按一次退出", Toast.LENGTH_SHORT, 0);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mTabMyorder = findViewById(R.id.myorder_tab);
        mTabContentMyorder = findViewById(R.id.myorder_tabContent);
        numberPicker = findViewById(R.id.nearorder_tab_numberpicker);
        mFramelayoutMyorder = findViewById(R.id.myorder_framelayout);
        mTabPickerBgNearorder = findViewById(R.id.nearorder_tab_pickerBg);
        mLinearlayoutMyorder = findViewById(R.id.myorder_linearlayout);
        mTabPickerTopNearorder = findViewById(R.id.nearorder_tab_pickerTop);

        // Both header views are inflated without attaching, added to the tab content by hand
        // below, and kept hidden until onSelect shows one of them.
        myorderview = LayoutInflater.from(this).inflate(R.layout.myordertab_tab, mTabContentMyorder, false);
        nearorderview = LayoutInflater.from(this).inflate(R.layout.nearorder_tab, mTabContentMyorder, false);
        myorderview.setVisibility(View.GONE);
        nearorderview.setVisibility(View.GONE);

        textButtonView = nearorderview.findViewById(R.id.nearorder_tab_text);
        myorder_tab_group = myorderview.findViewById(R.id.myorder_tab_group);

        mTabContentMyorder.addView(myorderview);
        mTabContentMyorder.addView(nearorderview);

        // Tapping the dimmed background closes the picker, which also submits the settings; the
        // userDetail check is needed because hidepicker reads it.
        mTabPickerBgNearorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail != null) {
                    hidepicker();
                }
            }
        });

        // The picker opens only after getdetail has stored a detail, so a distance and a receipt
        // state exist to submit on close.
        nearorderview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail != null) {
                    showpicker();
                }
            }
        });

        //tab回调
        mTabMyorder.setOnBtnClickListener(new OrderTabView.OnBtnClickListener() {
            @Override
            public void OnLeft() {
                jumpTo(MyActivity.class);
            }

            @Override
            public void OnRight() {
                jumpTo(MsgActivity.class);
            }
        });

        //配送订单按钮切换
        myorder_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unlisted ids leave status unchanged.
                switch (checkedId) {
                    case R.id.myorder_tab_daiqu:
                        status = "accepted_order";
                        break;
                    case R.id.myorder_tab_peisong:
                        status = "have_in_hand";
                        break;
                    case R.id.myorder_tab_yiwancheng:
                        status = "completed";
                        break;
                }

                // Every TextButtonView in the group is reset to the overlay color first, and then
                // only the checked one turns white.
                TextButtonView bt = group.findViewById(checkedId);

                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view != null && view instanceof TextButtonView) {
                        ((TextButtonView) view).setTextColor(utils.getColor(R.color.black_overlay));
                    }
                }

                bt.setTextColor(Color.WHITE);

                // Reselecting the current tab makes onSelect build a new MyOrderFragment, which is
                // how the new status reaches the list.
                mTabMyorder.selectTab(ordertype);
            }
        });

        //tab切换回调
        mTabMyorder.setOnTabSelect(new OrderTabView.OnTabSelect() {
            @Override
            public void onSelect(int index) {
                MyOrderActivity.this.ordertype = index;
                switch (index) {
                    case 0://配送订单
                        // A new fragment is built on each selection, carrying the status current
                        // at that moment.
                        MyOrderFragment myOrderFragment = new MyOrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("status", status);
                        myOrderFragment.setArguments(bundle);
                        loadRootFragment(R.id.myorder_framelayout, myOrderFragment, false, false);
                        myorderview.setVisibility(View.VISIBLE);
                        nearorderview.setVisibility(View.GONE);
                        break;
                    case 1://附近订单
                        // The nearby fragment is not loaded here; getDistance chains to getdetail,
                        // which loads it once both requests succeed.
                        getDistance();
                        myorderview.setVisibility(View.GONE);
                        nearorderview.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Triggers onSelect(0), so the delivery list loads with the default status on start.
        mTabMyorder.selectTab(ordertype);

        // Looked up last, but it is first used by showpicker or hidepicker, which run only on
        // later clicks.
        mTabPickerlayoutNearorder = findViewById(R.id.nearorder_tab_pickerlayout);
    }

    /**
     * Shows each entry's title and maps the picked index back to that entry's value; for example,
     * picking index 2 sets selectjuli to the value of the third entry. Wrapping is off, so the
     * wheel stops at the first and last entries.
     */
    private void initNumberPicker(DistanceBean distanceBean) {
        String[] numbers = new String[distanceBean.getData().size()];

        for (int i = 0; i < numbers.length; i++) {
            DistanceBean.DataBean dataBean = distanceBean.getData().get(i);
            numbers[i] = dataBean.getTitle();
        }

        numberPicker.setFriction(5);
        numberPicker.setDisplayedValues(numbers);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(numbers.length - 1);
        numberPicker.setValue(0);
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectjuli = distanceBean.getData().get(newVal).getValue();
            }
        });
    }
    /**
     * Fixed choices "1KM" to "5KM": index i stands for i + 1 km, so index 2 shows "3KM" and sets
     * selectjuli to 3.
     */
    private void initNumberPicker() {
        String[] numbers = new String[5];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (i + 1) + "KM";
        }

        numberPicker.setFriction(5);
        numberPicker.setDisplayedValues(numbers);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(numbers.length - 1);
        numberPicker.setValue(0);

        numberPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                selectjuli = newVal + 1;
            }
        });
    }

    @Override
    public AMapLocation getaMapLocation() {
        // Null until the first successful location arrives.
        return aMapLocation;
    }

    //隐藏popup
    private void hidepicker() {
        // The picker area is collapsed to height 0 rather than hidden.
        mTabPickerBgNearorder.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mTabPickerlayoutNearorder.getLayoutParams();
        layoutParams.height = 0;
        mTabPickerlayoutNearorder.setLayoutParams(layoutParams);

        // Closing always submits the settings, keeping the current receipt state (1 means on) and
        // sending the newly chosen distance.
        if (userDetail.getData().getReceipt() == 1) {
            changedreceipt(true);
        } else {
            changedreceipt(false);
        }
    }

    //显示popup
    private void showpicker() {
        // The top spacer matches the height of the linear layout above it, so the picker panel
        // appears below it; the panel opens to 600 pixels.
        mTabPickerTopNearorder.getLayoutParams().height = mLinearlayoutMyorder.getHeight();
        mTabPickerBgNearorder.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mTabPickerlayoutNearorder.getLayoutParams();
        layoutParams.height = 600;
        mTabPickerlayoutNearorder.setLayoutParams(layoutParams);
    }

    private void getdetail() {
        NetUtils.getService()
                .runIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(UserDetail userDetail) {
                        MyOrderActivity.this.userDetail = userDetail;
                        if (MyOrderActivity.this.userDetail != null) {
                            // Code 1 means success; any other code only shows the server message
                            // and loads no fragment.
                            if (userDetail.getCode() == 1) {

                                // Nearby orders need coordinates; without a fix it returns to tab
                                // 0, which reloads the delivery list and hides the nearby header.
                                if (aMapLocation == null) {
                                    showToast("无法获取位置信息");

                                    ordertype = 0;
                                    mTabMyorder.selectTab(ordertype);

                                    return;
                                }

                                selectjuli = userDetail.getData().getDistance();

                                textButtonView.setText(selectjuli + "km");

                                // Moves the picker to the entry whose value equals the server
                                // distance; for example, values [1, 3, 5] with distance 3 select
                                // index 1. If no value matches, the picker stays where it was.
                                if (distanceBean != null) {
                                    try {
                                        for (int i = 0; i < distanceBean.getData().size(); i++) {
                                            DistanceBean.DataBean data = distanceBean.getData().get(i);
                                            if (data.getValue() == selectjuli) {
                                                numberPicker.setValue(i);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                NearOrderFragment nearOrderFragment = new NearOrderFragment();
                                Bundle bundle = new Bundle();
                                // The whole detail is handed to NearOrderFragment as a
                                // Serializable argument.
                                bundle.putSerializable("userdetail", userDetail);
                                nearOrderFragment.setArguments(bundle);
                                loadRootFragment(R.id.myorder_framelayout, nearOrderFragment, false, false);
                            } else {
                                showToast(userDetail.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();

                        // A failed request falls back to the delivery tab before reporting the
                        // error.
                        ordertype = 0;
                        mTabMyorder.selectTab(ordertype);

                        neterror(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    //设置配送信息
    public void changedreceipt(boolean show) {

        // Coordinates are mandatory for the request, so without a fix nothing is sent.
        if (aMapLocation == null) {
            showToast(getString(R.string.getlocationfail));
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Coordinates and distance are sent as strings built by concatenation.
        map.put("longitude", aMapLocation.getLongitude() + "");
        map.put("latitude", aMapLocation.getLatitude() + "");
        map.put("distance", selectjuli + "");

        if (show) {
            map.put("receipt", "1");
        } else {
            map.put("receipt", "0");
        }

        NetUtils.getService()
                .runOrderSetting(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        // On success the detail is fetched again, which refreshes the distance
                        // label, the picker position and the nearby fragment.
                        if (stringBean.getCode() == 1) {
                            getdetail();
                        } else {
                            showToast(stringBean.getMsg());
                        }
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
}
