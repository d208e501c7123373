/*
 * Header for the order screen with left and right buttons and two tabs, each a label with an
 * indicator. The attribute constructor inflates the layout, resets both tabs to unselected and
 * wires taps: the side buttons call OnBtnClickListener and each tab calls selectTab. selectTab
 * resets both tabs, highlights the chosen one and reports its index to OnTabSelect. The
 * one-argument constructor inflates nothing, so its views stay null.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.helper.forbidClickListener;
import com.mx.norlario.utils.utils;

/**
 *
 * 自定义订单页面中iTab
 */
public class OrderTabView extends RelativeLayout {

    private View mBarTopbar;

    private ImageView mLeftOrdertabview;
    private ImageView mRightOrdertabview;

    private TextView mFirstTextOrdertabview;
    private View mFirstsIndicatorOrdertabview;

    private TextView mBehindTextOrdertabview;
    private View mBehindIndicatorOrdertabview;
    private LinearLayout mFirstOrdertabview;
    private LinearLayout mBehindOrdertabview;

    /**
     * Index 0 labels the first tab and index 1 the second, matching the indexes selectTab accepts
     * and reports.
     */
    String[] tabs = {"我的订单","附近订单"};
    private OnBtnClickListener onBtnClickListener;
    private OnTabSelect onTabSelect;
    Context context;
    public OrderTabView(Context context) {
        super(context);
    }

    public OrderTabView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ordertabview,this,false);
        // Sets its own layout params to full width and content height, for the parent to replace
        // when it lays this view out.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        mBarTopbar = view.findViewById(R.id.topbar_bar);

        mLeftOrdertabview = view.findViewById(R.id.ordertabview_left);
        mRightOrdertabview = view.findViewById(R.id.ordertabview_right);

        mFirstTextOrdertabview = view.findViewById(R.id.ordertabview_firstText);
        mFirstsIndicatorOrdertabview = view.findViewById(R.id.ordertabview_firstsIndicator);
        mBehindTextOrdertabview = view.findViewById(R.id.ordertabview_behindText);
        mBehindIndicatorOrdertabview = view.findViewById(R.id.ordertabview_behindIndicator);
        mFirstOrdertabview = view.findViewById(R.id.ordertabview_first);
        mBehindOrdertabview = view.findViewById(R.id.ordertabview_behind);

        // Both tabs start unselected, and no callback fires until a tab is tapped or selectTab is
        // called.
        reset();
        mLeftOrdertabview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.OnLeft();
                }
            }
        });

        mRightOrdertabview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.OnRight();
                }
            }
        });

        // Tab taps go through forbidClickListener, which calls forbidClick; that is where each
        // tab's selectTab call is made.
        mFirstOrdertabview.setOnClickListener(new forbidClickListener() {
            @Override
            public void forbidClick() {
                selectTab(0);
            }
        });
        mBehindOrdertabview.setOnClickListener(new forbidClickListener() {
            @Override
            public void forbidClick() {
                selectTab(1);
            }
        });
    }

    /**
     * Restores both labels and their gray color and hides both indicators, without calling
     * OnTabSelect.
     */
    public void reset(){
        mFirstTextOrdertabview.setText(tabs[0]);
        mBehindTextOrdertabview.setText(tabs[1]);
        mFirstTextOrdertabview.setTextColor(Color.parseColor("#333333"));
        mBehindTextOrdertabview.setTextColor(Color.parseColor("#333333"));
        mFirstsIndicatorOrdertabview.setVisibility(INVISIBLE);
        mBehindIndicatorOrdertabview.setVisibility(INVISIBLE);
    }

    /**
     * Index 0 or 1 resets both tabs, colors the chosen label in the main color, shows its
     * indicator and calls OnTabSelect even if that tab was already selected or the call came from
     * code. Any other index changes nothing and fires no callback.
     */
    public void selectTab(int index){
        if (index == 0) {
            reset();
            mFirstTextOrdertabview.setTextColor(utils.getColor(R.color.colorMain));
            mFirstsIndicatorOrdertabview.setVisibility(VISIBLE);
            if (onTabSelect != null) {
                onTabSelect.onSelect(0);
            }
        }else if (index == 1) {
            reset();
            mBehindTextOrdertabview.setTextColor(utils.getColor(R.color.colorMain));
            mBehindIndicatorOrdertabview.setVisibility(VISIBLE);
            if (onTabSelect != null) {
                onTabSelect.onSelect(1);
            }
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setOnTabSelect(OnTabSelect onTabSelect) {
        this.onTabSelect = onTabSelect;
    }

    /**
     * Left and right correspond to the ordertabview_left and ordertabview_right images; with no
     * listener set, taps on them do nothing.
     */
    public interface OnBtnClickListener{
        void OnLeft();
        void OnRight();
    }

    public interface OnTabSelect{
        void onSelect(int selected);
    }
}
