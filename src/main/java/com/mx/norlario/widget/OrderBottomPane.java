/*
 * Bottom bar of an order screen with a left button, a right button and a round start button.
 * changedStatus switches between two states: while receiving, the side buttons show and the start
 * button is disabled with one icon; otherwise the side buttons hide and the start button is
 * enabled with another. Only the attribute constructor inflates the layout, and it opens in the
 * non-receiving state.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mx.norlario.R;

public class OrderBottomPane extends RelativeLayout {

    TextView leftBtn;
    TextView rightBtn;
    ImageViewButton startBtn;

    public OrderBottomPane(Context context) {
        super(context);
    }

    public OrderBottomPane(Context context, AttributeSet attrs) {
        super(context,attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.order_bottom_pane,this,false);
        this.leftBtn = view.findViewById(R.id.order_bottom_pane_left);
        this.rightBtn = view.findViewById(R.id.order_bottom_pane_right);
        this.startBtn = view.findViewById(R.id.order_bottom_pane_start);

        setBackgroundColor(Color.TRANSPARENT);

        addView(view);
        changedStatus(false);
    }

    /**
     * Both branches load their icon through Glide with a circle crop, so the start button always
     * shows a round image.
     */
    public void changedStatus(boolean receiving){
        if (receiving) {
            leftBtn.setVisibility(VISIBLE);
            rightBtn.setVisibility(VISIBLE);
            startBtn.setEnabled(false);

            Glide.with(this).load(R.drawable.tticon51).apply(RequestOptions.circleCropTransform()).into(startBtn);
        }else {
            leftBtn.setVisibility(GONE);
            rightBtn.setVisibility(GONE);
            startBtn.setEnabled(true);
            Glide.with(this).load(R.drawable.tticon49).apply(RequestOptions.circleCropTransform()).into(startBtn);
        }
    }

    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public ImageViewButton getStartBtn() {
        return startBtn;
    }
}
