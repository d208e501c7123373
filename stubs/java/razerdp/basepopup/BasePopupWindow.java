// Stand-in for BasePopup 2.x's BasePopupWindow (the served 3.x has no onCreateContentView).
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

// Built on a Dialog: the content from onCreateContentView() shown centred over the activity.
public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mContentView;
    private final Dialog mDialog;
    private int mWidth, mHeight;
    private boolean mBackPressEnable = true;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        mWidth = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeight = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog = new Dialog(context) {
            @Override
            public void onBackPressed() {
                if (mBackPressEnable) super.onBackPressed();
            }
        };
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Back key and outside taps close the Dialog directly and skip
        // onCreateDismissAnimation, whereas BasePopup sends them through its animated dismiss.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();

    // Inflated against a throw-away parent so the root keeps its layout size.
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    // The content's height, measured against the screen width if it is not laid out yet.
    public int getHeight() {
        if (mContentView.getHeight() > 0) return mContentView.getHeight();
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mContentView.getMeasuredHeight();
    }

    public void setOutSideDismiss(boolean dismiss) {
        mDialog.setCanceledOnTouchOutside(dismiss);
    }

    public void setBackPressEnable(boolean enable) {
        mBackPressEnable = enable;
    }

    public void showPopupWindow() {
        mDialog.show();
        mDialog.getWindow().setLayout(mWidth, mHeight);
        Animation show = onCreateShowAnimation();
        if (show != null) mContentView.startAnimation(show);
    }

    // Plays the dismiss animation, then closes.
    public void dismiss() {
        if (!mDialog.isShowing()) return;
        Animation out = onCreateDismissAnimation();
        if (out == null) {
            mDialog.dismiss();
            return;
        }
        mContentView.startAnimation(out);
        mContentView.postDelayed(mDialog::dismiss, out.getDuration());
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animation getTranslateVerticalAnimation(int from, int to, int durationMillis) {
        Animation a = new TranslateAnimation(0, 0, from, to);
        a.setDuration(durationMillis);
        return a;
    }
}
