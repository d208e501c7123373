/*
 * Builds a top bar with a center title, left and right slots that each show either an icon or a
 * text, a bar view and a shadow, all configured from XML attributes. The constructor inflates the
 * layout, looks up the child views and wires click handlers in initView, reads the attributes,
 * then applies them. The left icon goes to a back listener, or finishes the hosting activity when
 * none is set; the left text and both right slots go to a second listener. Setters change the
 * title and the bar view's visibility after construction.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mx.norlario.R;
import com.mx.norlario.utils.utils;
import com.orhanobut.logger.Logger;

public class TopAppActionBarView extends RelativeLayout {
    private TextView mCenterTopbar, mLeftTxtTopbar, mRightTxtTopbar;
    private ImageView mLeftTopbar, mRightTopbar;
    private View mBarTopbar, shadow;
    private TopBarClickListener topBarClickListener;
    private OnBackClickListener onBackClickListener;
    /**
     * Kept so the left icon can finish the hosting activity when no back listener is set.
     */
    Context context;

    /**
     * The only constructor takes XML attributes, which supply all the initial configuration
     * applied below.
     */
    public TopAppActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without attaching so initView can look up children before addView puts the
        // layout under this view.
        View view = LayoutInflater.from(context).inflate(R.layout.topappactionbarview, this, false);
        initView(view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopAppActionBarView);
        String centerText = typedArray.getString(R.styleable.TopAppActionBarView_tbTitle);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.TopAppActionBarView_tbLeftIcon);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.TopAppActionBarView_tbRightIcon);
        String leftText = typedArray.getString(R.styleable.TopAppActionBarView_tbLeftText);
        String rightText = typedArray.getString(R.styleable.TopAppActionBarView_tbRightText);

        boolean whileIcon = typedArray.getBoolean(R.styleable.TopAppActionBarView_tbIconWhite, false);
        boolean isHideShadow = typedArray.getBoolean(R.styleable.TopAppActionBarView_tbHideShadow, false);

        // The TypedArray is recycled only after every attribute has been read into locals.
        typedArray.recycle();
        addView(view);
        if (isHideShadow) {
            shadow.setVisibility(GONE);
        }
        if (centerText != null) {
            mCenterTopbar.setText(centerText);
        }
        // Each side is resolved by hiding one of its icon or text view; since the text checks run
        // after the icon checks, a side given both an icon and a text ends up showing the text.
        if (leftDrawable != null) {
            mLeftTxtTopbar.setVisibility(GONE);
            mLeftTopbar.setVisibility(VISIBLE);
            mLeftTopbar.setImageDrawable(leftDrawable);
        }

        if (rightDrawable != null) {
            mRightTxtTopbar.setVisibility(GONE);
            mRightTopbar.setVisibility(VISIBLE);
            mRightTopbar.setImageDrawable(rightDrawable);
        }

        if (leftText != null) {
            mLeftTopbar.setVisibility(GONE);
            mLeftTxtTopbar.setVisibility(VISIBLE);
            mLeftTxtTopbar.setText(leftText);
        }

        if (rightText != null) {
            mRightTopbar.setVisibility(GONE);
            mRightTxtTopbar.setVisibility(VISIBLE);
            mRightTxtTopbar.setText(rightText);
        }
        // Applied last, so the fixed left drawable replaces any icon from tbLeftIcon, and the
        // title color comes from the colorWhile resource.
        if (whileIcon) {
            mLeftTopbar.setImageDrawable(context.getDrawable(R.drawable.tticon33));
            mCenterTopbar.setTextColor(utils.getColor(R.color.colorWhile));
        }
        Logger.d(context.getClass().getName());
    }

    private void initView(View view) {
        mLeftTopbar = view.findViewById(R.id.topbar_left);
        mCenterTopbar = view.findViewById(R.id.topbar_center);
        mRightTopbar = view.findViewById(R.id.topbar_right);
        mBarTopbar = view.findViewById(R.id.topbar_bar);
        shadow = view.findViewById(R.id.topbar_shadow);
        // A set back listener fully replaces the default of finishing the activity; the instanceof
        // check skips finishing when the context is not an AppCompatActivity.
        mLeftTopbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackClickListener != null) {
                    onBackClickListener.OnClick(v);
                } else {
                    if (context != null && context instanceof AppCompatActivity) {
                        ((AppCompatActivity) context).finish();
                    }
                }
            }
        });
        mLeftTxtTopbar = view.findViewById(R.id.topbar_leftTxt);
        mRightTxtTopbar = view.findViewById(R.id.topbar_rightTxt);
        // The right icon and right text both call OnRightClick, so a listener can tell them apart
        // only by the view passed in.
        mRightTopbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.OnRightClick(v);
                }
            }
        });
        // The left text uses OnLeftClick rather than the back listener, unlike the left icon.
        mLeftTxtTopbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.OnLeftClick(v);
                }
            }
        });

        mRightTxtTopbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.OnRightClick(v);
                }
            }
        });
    }

    /**
     * GONE removes the bar view from layout entirely; VisibilNotificationBar reverses it.
     */
    public void HideNotificationBar() {
        if (mBarTopbar != null) {
            mBarTopbar.setVisibility(GONE);
        }
    }

    public void VisibilNotificationBar() {
        if (mBarTopbar != null) {
            mBarTopbar.setVisibility(VISIBLE);
        }
    }

    public void setmCenterTopbar_text(String mCenterTopbar_text) {
        if (this.mCenterTopbar != null) {
            this.mCenterTopbar.setText(mCenterTopbar_text);
        }
    }

    /**
     * Returns an empty string rather than null if the title view is missing.
     */
    public String getmCenterTopbar_text() {
        if (this.mCenterTopbar != null) {
            return this.mCenterTopbar.getText().toString();
        }
        return "";
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setTopBarClickListener(TopBarClickListener topBarClickListener) {
        this.topBarClickListener = topBarClickListener;
    }

    public interface OnBackClickListener {
        void OnClick(View v);
    }

    /**
     * Both methods must be implemented even if only one side is used.
     */
    public interface TopBarClickListener {
        void OnRightClick(View v);

        void OnLeftClick(View v);
    }
}
