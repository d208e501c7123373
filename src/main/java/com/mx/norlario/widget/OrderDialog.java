/*
 * Builds a popup for the result of grabbing an order, using the kongzue CustomDialog around an
 * inflated layout. The constructor only builds the dialog; showDialog fills in the icon and
 * message for success or failure, wires the close button and shows it.
 */
package com.mx.norlario.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.CustomDialog;
import com.mx.norlario.R;

/**
 *
 * 订单抢单弹出框
 */
public class OrderDialog {

    private AppCompatActivity appCompatActivity;
    private CustomDialog customDialog;
    private View view;
    private boolean success = false;

    private ImageView icon;
    private TextView text;
    /**
     * success is fixed here, so one instance always shows the same outcome.
     */
    public OrderDialog(AppCompatActivity appCompatActivity, boolean success) {
        this.appCompatActivity = appCompatActivity;
        this.success = success;
        this.view = LayoutInflater.from(appCompatActivity).inflate(R.layout.layout_orderdialog,null);

        customDialog = CustomDialog.build(appCompatActivity,view);

    }

    /**
     * A null msg falls back to the built-in success or failure text. Calling this again replaces
     * the close listener and shows the same dialog again.
     */
    public void showDialog(String msg) {

        view.findViewById(R.id.orderdialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.doDismiss();
            }
        });

        icon = view.findViewById(R.id.orderdialog_icon);
        text = view.findViewById(R.id.orderdialog_text);

        if (success) {
            icon.setImageDrawable(appCompatActivity.getDrawable(R.drawable.tticon157));
            if (msg == null) {
                text.setText("抢单成功");
            }else {
                text.setText(msg);
            }
        }else {
            icon.setImageDrawable(appCompatActivity.getDrawable(R.drawable.tticon156));
            if (msg == null) {
                text.setText("抢单失败");
            }else {
                text.setText(msg);
            }
        }

        customDialog.show();
    }

    public CustomDialog getCustomDialog() {
        return customDialog;
    }
}
