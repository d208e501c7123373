/*
 * Shared base for the app's activities, covering status bar and keyboard setup and a location
 * client. The latest location fix feeds both navigation hand-off to external map apps and a
 * per-minute position upload. It also provides a loading dialog, toasts, a share popup, SMS code
 * requests, dialing and activity navigation helpers. onCreate asks for location permission, and
 * the AMap client is built only after the grant, so aMapLocationClient stays null until then and
 * every lifecycle hook checks for that. Each successful fix from onLocationChanged replaces
 * aMapLocation, which openmap reads as the start point and which is uploaded whenever a login is
 * stored. All toast overloads end in a single overload that runs on the UI thread.
 */
package com.mx.norlario.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.mx.norlario.R;
import com.mx.norlario.bean.LoginDetail;
import com.mx.norlario.bean.StringBean;
import com.mx.norlario.bean.VerifyBean;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.utils.mapUtils;
import com.mx.norlario.utils.utils;
import com.mx.norlario.widget.CutomShareDialog;
import com.mx.norlario.widget.LoadingDialogView;
import com.mx.norlario.widget.VerifyBtnView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity implements AMapLocationListener {
    /**
     * Null until location permission is granted. onStart, onStop and onDestroy all check for null
     * before touching it.
     */
    private AMapLocationClient aMapLocationClient;
    /**
     * The most recent fix with error code 0. It stays null until the first successful callback,
     * and openmap refuses to run while it is null.
     */
    private AMapLocation aMapLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Colours the status bar with the transparent colour resource at alpha 0, and light mode
        // switches the status icons to dark.
        StatusBarUtil.setColor(this, utils.getColor(R.color.transparent), 0);
        StatusBarUtil.setLightMode(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘平移模式
        super.onCreate(savedInstanceState);
        // The permission request runs on every create. The client itself is built only once
        // because the grant callback checks for null first.
        requestLocationPermission();
    }

    public void handler() {
    }

    public void initView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes updates that onStop halted. This is skipped while the client has not been
        // created yet or is already running.
        if (aMapLocationClient != null && !aMapLocationClient.isStarted()) {
            aMapLocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates are halted while the activity is not visible, but the client is kept so onStart
        // can restart it.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * @说明: 界面销毁
     */
    @Override
    protected void onDestroy() {
        // Releases the AMap client before the activity is torn down.
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * @param dlat
     * @param dlon
     * @param dname 目的地点名称
     * @说明 高德/腾讯/百度地图快捷选择
     */
    public void openmap(double dlat, double dlon, String dname) {
        // Menu entries are added only for the map apps mapUtils reports as installed, so the list
        // holds between zero and three labels.
        List<String> strings = new ArrayList<>();
        if (mapUtils.isBaiduMapInstalled()) {
            strings.add("百度地图");
        }
        if (mapUtils.isGdMapInstalled()) {
            strings.add("高德地图");
        }
        if (mapUtils.isTencentMapInstalled()) {
            strings.add("腾讯地图");
        }
        // With no supported app installed, the user gets a toast and no menu opens.
        if (strings.size() == 0) {
            showToast("未找到第三方地图应用，请安装后重试\r\n暂只支持:百度地图,高德地图,腾讯地图");
            return;
        }
        // Navigation needs the current fix as its origin, so nothing opens until a successful
        // location callback has arrived.
        if (aMapLocation == null) {
            showToast("无法获取当前位置");
            return;
        }
        //选择打开的地图
        DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE;
        // The global DialogSettings style is switched only around building and showing this menu,
        // and is set back to the material style right after show so other dialogs keep that look.
        BottomMenu bottomMenu = BottomMenu.build(this);
        bottomMenu.setMenuTextList(strings);
        bottomMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Dispatch goes by label text, not index, because indexes shift with what is
                // installed. For example, if only the second and third apps exist, the second app
                // sits at index 0. Each branch passes the cached latitude, longitude and address
                // as the origin, plus the destination.
                switch (text) {
                    case "百度地图":
                        mapUtils.openBaiDuNavi(BaseActivity.this, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress(), dlat, dlon, dname);
                        break;
                    case "高德地图":
                        mapUtils.openGaoDeNavi(BaseActivity.this, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress(), dlat, dlon, dname);
                        break;
                    case "腾讯地图":
                        mapUtils.openTencentMap(BaseActivity.this, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress(), dlat, dlon, dname);
                        break;

                }
            }
        });
        bottomMenu.show();
        DialogSettings.style = DialogSettings.STYLE.STYLE_MATERIAL;
        Logger.d("调试：打开地图");
    }


    /**
     * @说明: 获取地图环境
     */
    public AMapLocationClient getMapLocationClient() {
        // Returns null before location permission has been granted.
        return aMapLocationClient;
    }

    /**
     * @param url
     * @说明 打开浏览器
     */
    public void openBrowser(String url) {
        // Any failure, such as no installed activity able to handle the intent, is caught, printed
        // and shown as a toast instead of propagating.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            // The VIEW intent carries the URL with an explicit text/html type and the BROWSABLE
            // category.
            intent.setDataAndType(content_url, "text/html");
            intent.addCategory("android.intent.category.BROWSABLE");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * Created lazily on the first showLoading call and reused afterwards.
     */
    LoadingDialogView dialogView;

    /**
     * 说明:展示Loading等待框
     * 只有调用dismissLoading才可以取消等待框
     */
    public void showLoading() {
        // Only the main thread may touch the dialog. Calls from other threads are logged as a
        // warning and ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (dialogView == null) {
                dialogView = new LoadingDialogView();
            }
            try {
                // Prevents adding the same fragment twice when showLoading is called repeatedly
                // before dismissLoading. Exceptions from show, such as showing after state has
                // been saved, are printed and swallowed.
                if (!dialogView.isAdded() && !dialogView.isVisible() && !dialogView.isRemoving()) {
                    dialogView.show(getSupportFragmentManager(), "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.w("非主线程尝试操作提示框");
        }
    }

    /**
     * 说明：取消Loading等待框
     */
    public void dismissLoading() {
        // Follows the same main-thread rule as showLoading. Any exception from dismiss is printed
        // and ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (dialogView != null) {
                try {
                    dialogView.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.w("非主线程尝试操作提示框");
        }
    }


    /**
     * 分享操作
     */
    public void showshare(String inviteCode, String title, String content, String url) {
        // The invite code label lives in the popup's share view. A null code hides that label
        // rather than showing an empty one.
        CutomShareDialog cutomShareDialog = new CutomShareDialog(BaseActivity.this, title, content, url);
        TextView mInviteCode = cutomShareDialog.getShareView().findViewById(R.id.share_inviteCode);
        if (inviteCode != null) {
            mInviteCode.setText("邀请码:" + inviteCode);

        } else {
            mInviteCode.setVisibility(View.GONE);
        }

        // The popup is sized to the full display width, read from the default display.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        cutomShareDialog.setWidth(point.x);
        cutomShareDialog.showPopupWindow();
    }

    /**
     * @说明: 获取短信验证码
     */
    public void getVerifyHandler(String mobileNum, int identity, VerifyBtnView verifyBtnView) {
        // An invalid number never reaches the network; the verify button is reset and a
        // phone-format toast is shown. A valid number is sent with the identity as a string, with
        // the request on the io scheduler and results delivered on the main thread.
        if (utils.isPhoneNumber(mobileNum)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile", mobileNum);
            hashMap.put("identity", String.valueOf(identity));
            NetUtils.getService().getVerify(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VerifyBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // The response body is not used, so only a failure has a visible effect
                        // here.
                        @Override
                        public void onNext(VerifyBean verifyBean) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The button is reset so the user can request again, and the error
                            // text is shown through neterror.
                            verifyBtnView.resetbtn();
                            neterror(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            verifyBtnView.resetbtn();
            showToast(getString(R.string.toastphone));
        }

    }

    /**
     * @说明 跳转到拨号界面
     */
    public void callPhone(final String phoneNum) {
        // The dialer opens only after CALL_PHONE is granted. ACTION_DIAL with a tel: URI fills in
        // the number without placing the call, and a denial shows the no-permission toast.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            startActivity(intent);
                        } else {
                            showToast(BaseActivity.this.getString(R.string.nopermission));
                        }
                    }
                });
    }

    private void requestLocationPermission() {
        // Reads the LocationManager through the application instance. When neither GPS nor network
        // location is enabled, nothing is requested and the client is never built, so aMapLocation
        // stays null for this activity.
        LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // The null check stops a repeated grant callback from creating a
                                // second client.
                                if (aMapLocationClient == null) {
                                    aMapLocationClient = new AMapLocationClient(BaseActivity.this);
                                    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                                    // An interval of 60 * 1000 ms gives one fix, and so at most
                                    // one upload, per minute while the activity is started.
                                    mLocationOption.setInterval(60 * 1000);
                                    aMapLocationClient.setLocationOption(mLocationOption);
                                    aMapLocationClient.setLocationListener(BaseActivity.this);
                                    aMapLocationClient.startLocation();
                                }
                            } else {
                                showToast(getString(R.string.getlocationfail));
                            }
                        }
                    });
        }
    }

    /**
     * @param error 错误类型
     * @说明 网络请求错误
     */
    public void neterror(String error) {
        // Prefixes the message with a load-failed label. A null message is concatenated as the
        // text null.
        showToast("加载失败:" + error);
    }


    /**
     * @param msg  提示的信息内容
     * @param type 提示的类型
     * @说明 消息提示
     */
    public void showToast(String msg) {
        // Type 0 falls to the default branch, so this shows a normal Toasty toast with
        // LENGTH_LONG.
        showToast(msg, 0);
    }

    public void showToast(String msg, int type) {
        showToast(msg, type, Toast.LENGTH_LONG);
    }

    /**
     * runOnUiThread lets callers on any thread show toasts. Types 1 to 4 pick the Toasty normal,
     * success, warning and error styles, the last three with an icon; 5 uses the plain platform
     * Toast; any other value behaves like 1. The application context is passed, not this activity.
     */
    public void showToast(final String msg, final int type, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        Toasty.normal(BaseApplication.getInstance(), msg, duration).show();
                        break;
                    case 2:
                        Toasty.success(BaseApplication.getInstance(), msg, duration, true).show();
                        break;
                    case 3:
                        Toasty.warning(BaseApplication.getInstance(), msg, duration, true).show();
                        break;
                    case 4:
                        Toasty.error(BaseApplication.getInstance(), msg, duration, true).show();
                        break;
                    case 5:
                        Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
                        break;
                    default:
                        Toasty.normal(BaseApplication.getInstance(), msg, duration).show();
                        break;
                }
            }
        });
    }

    /**
     * @说明: 隐藏键盘
     */
    public void hideinputmether(View view) {
        // The view only supplies the window token. The null check covers the service being
        // unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @说明 空输入提示
     */
    public void showNoInput() {
        showToast(getString(R.string.toast_noinput));
    }


    /**
     * @param uclass 需要跳入的Activity Class
     * @说明 最简单的Activity跳转实现
     */
    public void jumpTo(Class uclass) {
        // Each jumpTo variant builds its intent from the application context and sets
        // FLAG_ACTIVITY_NEW_TASK before starting it from this activity.
        Intent intent = new Intent(BaseApplication.getInstance(), uclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * @param uclass      需要跳入的Activity Class
     * @param serializable 当前序列化传输的对象
     * @说明 跳转传值
     */
    public void jumpTo(Class uclass, Serializable serializable) {
        Intent intent = new Intent(BaseApplication.getInstance(), uclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The object is stored under the key params, so the receiving activity must read it with
        // that same key.
        intent.putExtra("params", serializable);
        startActivity(intent);
    }

    /**
     * @param uclass 需要跳入的Activity Class
     * @说明 跳转传值
     */
    public void jumpTo(Class uclass, Bundle bundle) {
        Intent intent = new Intent(BaseApplication.getInstance(), uclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bundle becomes a nested extra under params rather than being merged into the intent
        // extras, so the receiver has to fetch it with getBundleExtra.
        intent.putExtra("params", bundle);
        startActivity(intent);
    }

    /**
     * @param currentActivity 当前Activity实例
     * @param uclass          需要跳入的Activity Class
     * @说明 实现跳转并销毁当前Activity的Activity跳转方法
     */
    public void jumpTo_finish(AppCompatActivity currentActivity, Class uclass) {
        // The passed activity, which need not be this one, is finished only after the new activity
        // has been started.
        Intent intent = new Intent(BaseApplication.getInstance(), uclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        currentActivity.finish();
    }

    /**
     * 说明:重置Activity，所有依赖于Activity的fragment也会销毁重置
     * 将清空当前Activity中的栈 重新创建一个Activity
     * 如果是fragment需要调用跳转，跳转Activity后需要销毁掉当前Activity
     */
    public void jumpTo_ReCreate(Class cls) {
        Intent intent = new Intent(BaseApplication.getInstance(), cls);
        ComponentName componentName = intent.getComponent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // makeRestartActivityTask builds a new intent for the component that clears the existing
        // task and makes the target its root. That is what recreates the activity together with
        // its fragments.
        Intent obtainIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(obtainIntent);
    }


    /**
     * @说明: 注销操作
     */
    public void logout() {
        // Delegates to BaseApplication.logout, which removes the push alias, wipes stored login
        // data and restarts at the login screen.
        BaseApplication.getInstance().logout();
    }

    /**
     * @return 返回登录信息
     * @说明 获取本地保存的登录实体内容
     */
    public LoginDetail getLoginDetail() {
        // Returns null when no login is stored, which uploadLongitudeLatitude uses to skip
        // uploads.
        return utils.getLoginDetail();
    }


    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every callback is logged, but only error code 0 updates the cached fix and triggers an
        // upload. Failed fixes leave the previous position in place.
        Log.d("调试", aMapLocation.toStr());
        if (aMapLocation.getErrorCode() == 0) {
            this.aMapLocation = aMapLocation;
            uploadLongitudeLatitude(aMapLocation.getLongitude(), aMapLocation.getLatitude());
        }
    }

    /**
     * 高德地图监听事件 上传坐标
     *
     * @param longitude
     * @param latitude
     */
    private void uploadLongitudeLatitude(double longitude, double latitude) {
        // A fix received before login is still cached for openmap but is not sent to the server.
        if (getLoginDetail() == null) {
            Logger.d("未登录，取消上传位置");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // Coordinates are sent as the decimal text from String.valueOf, longitude and latitude
        // under separate keys.
        hashMap.put("longitude", String.valueOf(longitude));
        hashMap.put("latitude", String.valueOf(latitude));
        NetUtils.getService().runLongitudeLatitude(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StringBean stringBean) {
                        Log.d("调试", "上传位置:" + stringBean.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upload failures are only logged. The next attempt comes with the next
                        // successful location callback, about a minute later.
                        Logger.d(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
