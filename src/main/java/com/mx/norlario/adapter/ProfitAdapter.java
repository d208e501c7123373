/*
 * Fills reward rows with time, notes and amount text. The user_type string "1" shows the user
 * field and portrait; "2" shows the run field and portrait.
 */
package com.mx.norlario.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.norlario.R;
import com.mx.norlario.bean.ProfitListBean;

import java.util.List;

public class ProfitAdapter extends BaseQuickAdapter<ProfitListBean.DataBeanX.DataBean, BaseViewHolder> {

    public ProfitAdapter(int layoutResId, @Nullable List<ProfitListBean.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitListBean.DataBeanX.DataBean value) {
        SimpleDraweeView simpleDraweeView=helper.getView(R.id.profit_icon);
        // user_type is compared as a string, unlike the integer in the friend list. Other values
        // leave phone and icon unchanged on a recycled row.
        if(value.getUser_type().equals("1")){
            helper.setText(R.id.profit_phone,value.getUser());
            simpleDraweeView.setImageURI(value.getUser_portrait());
        }
        else if( value.getUser_type().equals("2")){
            helper.setText(R.id.profit_phone,value.getRun());
            simpleDraweeView.setImageURI(value.getRun_portrait());
        }
        helper.setText(R.id.profit_time,value.getCreate_time());
        helper.setText(R.id.profit_content,value.getReward_notes());
        // The amount view shows the bean's content field.
        helper.setText(R.id.profit_amount,value.getContent());
    }
}
