/*
 * Fills message rows with title, time and content. Content starts at two lines behind a "more"
 * button, and tapping the button expands the text and hides the button.
 */
package com.mx.norlario.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.MsgBean;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<MsgBean.DataBeanX.DataBean, BaseViewHolder> {

    public MsgAdapter(int layoutResId, @Nullable List<MsgBean.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean.DataBeanX.DataBean value) {
        // Final so the click listener below can expand this same view.
        final TextView mTextview=  helper.getView(R.id.layout_msg_content);
        mTextview.setText(value.getContent());
        // A recycled row starts collapsed again, as the layout has it.
        mTextview.setMaxLines(2);
        // The button is shown again on each bind because an earlier tap on this recycled row may
        // have hidden it.
        helper.getView(R.id.layout_msg_more).setVisibility(View.VISIBLE);
        helper.setText(R.id.layout_msg_time,value.getCreate_time());
        helper.setText(R.id.layout_msg_title,value.getTitle());
        helper.getView(R.id.layout_msg_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示更多
                mTextview.setMaxLines(99);
                view.setVisibility(View.GONE);
            }
        });
    }
}
