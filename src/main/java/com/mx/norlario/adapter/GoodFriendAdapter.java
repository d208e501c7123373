/*
 * Fills friend rows with time and user-type text. For user_type 1 the row shows the user field and
 * its portrait; for 2, the run field and its portrait. Any other type leaves the phone text and
 * icon as the recycled row had them.
 */
package com.mx.norlario.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.norlario.R;
import com.mx.norlario.bean.GoodFriendListBean;

import java.util.List;

public class GoodFriendAdapter extends BaseQuickAdapter<GoodFriendListBean.DataBeanX.DataBean, BaseViewHolder> {

    public GoodFriendAdapter(int layoutResId, @Nullable List<GoodFriendListBean.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodFriendListBean.DataBeanX.DataBean value) {
        // The image is loaded by Fresco from the portrait URI string.
        SimpleDraweeView simpleDraweeView=helper.getView(R.id.goodfriend_icon);
        if(value.getUser_type()==1){
            helper.setText(R.id.goodfriend_phone,value.getUser());
            simpleDraweeView.setImageURI(value.getUser_portrait());
        }
        else if( value.getUser_type()==2){
            helper.setText(R.id.goodfriend_phone,value.getRun());
            simpleDraweeView.setImageURI(value.getRun_portrait());
        }
        helper.setText(R.id.goodfriend_time,value.getCreate_time());
        helper.setText(R.id.goodfriend_user,value.getUser_type_text());
    }
}
