/*
 * A selectable row with an icon and a title read from XML attributes and a check image that shows
 * the stored state. Tapping the row flips ischeck and swaps the image. setCheck sets the state
 * from code without going through the click listener, and getIsCheck reads it back.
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

import com.mx.norlario.R;

public class ImageRadioView extends RelativeLayout {

    private View view;
    private Context context;
    private ImageView mIconImageradioview;
    private TextView mTitleImageradioview;
    private ImageView mCheckImageradioview;
    /**
     * Unchecked by default, so the row starts with the tticon306 image.
     */
    private boolean ischeck = false;

    public ImageRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view =  LayoutInflater.from(context).inflate(R.layout.imageradioview, this,false);
        initView(view);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageRadioView);
        String title  = typedArray.getString(R.styleable.ImageRadioView_title);
        // The icon resource id falls back to 0 when the attribute is absent.
        int iconId = typedArray.getResourceId(R.styleable.ImageRadioView_icon,0);

        // The listener is on the inflated child row, not on this layout.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap of the row flips the stored state, then shows the image of the new one.
                ischeck = !ischeck;
                if (ischeck){
                    Drawable drawable = context.getDrawable(R.drawable.tticon293);
                    mCheckImageradioview.setImageDrawable(drawable);
                }else {
                    Drawable drawable = context.getDrawable(R.drawable.tticon306);
                    mCheckImageradioview.setImageDrawable(drawable);
                }

            }
        });

        mTitleImageradioview.setText(title);
        mIconImageradioview.setImageDrawable(context.getDrawable(iconId));
        // ischeck is still false at this point, so the else branch sets the starting image.
        if (ischeck){
            Drawable drawable = context.getDrawable(R.drawable.tticon293);
            mCheckImageradioview.setImageDrawable(drawable);
        }else {
            Drawable drawable = context.getDrawable(R.drawable.tticon306);
            mCheckImageradioview.setImageDrawable(drawable);
        }
        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();
        addView(view);
    }

    private void initView(View view) {
        mIconImageradioview = view.findViewById(R.id.imageradioview_icon);
        mTitleImageradioview = view.findViewById(R.id.imageradioview_title);
        mCheckImageradioview = view.findViewById(R.id.imageradioview_check);
    }


    public ImageRadioView(Context context) {
        // This constructor inflates nothing, so getMyview returns null for instances built with
        // it.
        super(context);
        this.context = context;
    }

    public View getMyview(){
        return view;
    }

    public  void setCheck(boolean check){

        if (check){
            Drawable drawable = context.getDrawable(R.drawable.tticon293);
            mCheckImageradioview.setImageDrawable(drawable);
        }else {
            Drawable drawable = context.getDrawable(R.drawable.tticon306);
            mCheckImageradioview.setImageDrawable(drawable);
        }
        // The state is stored after the image changes, and calling this does not run the click
        // listener.
        ischeck = check;
    }

    public  boolean getIsCheck(){
        return ischeck;
    }
}
