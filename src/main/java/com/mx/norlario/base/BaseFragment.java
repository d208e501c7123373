/*
 * Base fragment that gives subclasses a shared loading dialog, map opening through the host
 * activity, and toast helpers. showLoading and dismissLoading act only on the main thread, logging
 * a warning otherwise, and both use one dialog instance per fragment that is created on first
 * show. Every toast overload funnels into the three-argument form, which defers display through
 * post and picks a Toasty style or a platform Toast by type code, always using the application
 * context rather than the fragment's.
 */
package com.mx.norlario.base;

import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mx.norlario.widget.LoadingDialogView;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    private LoadingDialogView dialogView;
    public final static String FLAG_ORDER = "orderDetail";

    public void showLoading() {
        // Comparing the current thread with the main looper's thread keeps dialog work on the UI
        // thread; calls from any other thread do nothing beyond the warning.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (dialogView == null) {
                dialogView = new LoadingDialogView();
            }

            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                try {
                    // Returns early while the dialog is added, visible or being removed, so
                    // repeated showLoading calls do not show it twice; any exception from show is
                    // printed and swallowed.
                    if (dialogView.isAdded() || dialogView.isVisible() || dialogView.isRemoving()) {
                        return;
                    }
                    dialogView.show(fm, "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.w("非主线程尝试操作提示框");
        }
    }

    public void dismissLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (null != dialogView) {
                try {
                    // Dismisses the instance showLoading created; if showLoading was never called
                    // the field is null and nothing happens.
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
     * The host activity must be a BaseActivity for the cast below; when the fragment has no
     * activity the call returns without action.
     */
    public void openmap(final double latitude, final double longitude, final String address) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        ((BaseActivity) activity).openmap(latitude, longitude, address);
    }

    public void neterror(String msg){
        showToast("加载失败:"+msg);
        Logger.d("toast:"+msg);
    }
    public void showToast(String text) {
        // Delegates with type 0, which falls to the default Toasty.normal branch; the two-argument
        // form then adds Toast.LENGTH_LONG.
        showToast(text, 0);
        Logger.d("toast:" + text);
    }

    /**
     * @param text
     * @param type 0 普通  1：不带叉号等toasty   2：toasty 对进   3：toasty 警告  4：toasty 错误   5:Android自带
     */
    public void showToast(String text, int type) {
        showToast(text, type, Toast.LENGTH_LONG);
        Logger.d("toast:" + text);
    }

    private static Toast toast;

    /**
     * @param text
     * @param type     0 普通  1：不带叉号等toasty   2：toasty 对进   3：toasty 警告  4：toasty 错误   5:Android自带
     * @param duration
     */
    public void showToast(final String text, final int type, final int duration) {
        // Types 2 to 4 pass true to show Toasty's icon, type 5 uses the platform Toast, and 1, 0
        // or any other value uses Toasty.normal.
        post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        Toasty.normal(BaseApplication.getInstance(), text, duration).show();
                        break;
                    case 2:
                        Toasty.success(BaseApplication.getInstance(), text, duration, true).show();
                        break;
                    case 3:
                        Toasty.warning(BaseApplication.getInstance(), text, duration, true).show();
                        break;
                    case 4:
                        Toasty.error(BaseApplication.getInstance(), text, duration, true).show();
                        break;
                    case 5:
                        Toast.makeText(BaseApplication.getInstance(), text, duration).show();
                        break;
                    default:
                        Toasty.normal(BaseApplication.getInstance(), text, duration).show();
                        break;
                }
            }
        });

    }

}
