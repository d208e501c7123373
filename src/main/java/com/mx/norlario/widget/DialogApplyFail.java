/*
 * A popup that shows why an application review failed. The close button dismisses it and finishes
 * the host activity, while the apply button only dismisses it. setInfo writes the reason under a
 * fixed prefix and returns this, so calls can be chained.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;

import razerdp.basepopup.BasePopupWindow;

public class DialogApplyFail extends BasePopupWindow {
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_apply_fail);
    }

    private Context context;

    public DialogApplyFail(BaseActivity activity) {
        super(activity);
        findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The host activity is finished after the popup is dismissed, so closing leaves
                // the screen as well.
                activity.finish();
            }
        });

        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public DialogApplyFail setInfo(String info){
        TextView tvInfo=findViewById(R.id.tvInfo);
        // The reason goes on its own line after the fixed label.
        tvInfo.setText("审核失败原因：\n"+info);
        return this;
    }
}
