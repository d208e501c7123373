/*
 * Shows an update prompt with an icon and rich-text release notes taken from an UpdateBean, and
 * hands over to UpdatingDialog when the user accepts. When the bean marks the update as forced,
 * the close button is hidden and outside taps and the back key no longer dismiss it.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.droidlover.xrichtext.XRichText;

import com.bumptech.glide.Glide;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.UpdateBean;

import razerdp.basepopup.BasePopupWindow;

public class UpdateDialog extends BasePopupWindow {
    private UpdateBean updateBean;
    private Context context;

    public UpdateDialog(Context context, UpdateBean updateBean) {
        super(context);
        this.context = context;
        this.updateBean = updateBean;
        View close=findViewById(R.id.update_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.update_nowUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before the download dialog opens, and the same bean is
                // passed on so the forced flag and download URL carry over.
                dismiss();
               new UpdatingDialog(UpdateDialog.this.context,updateBean).showPopupWindow();
            }
        });
        ImageView imageView=findViewById(R.id.update_icon);
        XRichText xRichText= findViewById(R.id.update_content);
        xRichText.setNestedScrollingEnabled(true);
        // Glide is bound to the application instance rather than to the dialog's context.
        Glide.with(BaseApplication.getInstance()).load(updateBean.getData().getIcon()).into(imageView);
        xRichText.text(updateBean.getData().getContent());
        // Only a value of exactly 1 counts as forced; any other value keeps the dialog closable.
        if (updateBean.getData().getForced_updates() == 1) {
          close.setVisibility(View.GONE);
          setOutSideDismiss(false);
          setBackPressEnable(false);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.update_dialog);
    }
}
