/*
 * Binds each wallet ledger entry to a list row, setting its description, amount text, time text
 * and the balance after that entry, shown behind a Chinese balance label.
 */
package com.mx.norlario.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.WalletDetail;

import java.util.List;

public class WalletAdapter extends BaseQuickAdapter<WalletDetail.DataBeanX.ListBean.DataBean, BaseViewHolder> {
    public WalletAdapter(int layoutResId, List<WalletDetail.DataBeanX.ListBean.DataBean> data, Context context) {
        super(layoutResId, data);
        // mContext is inherited from BaseQuickAdapter and is set here from the constructor
        // argument.
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletDetail.DataBeanX.ListBean.DataBean item) {
        helper.setText(R.id.walletitem_type, item.getContent());
        helper.setText(R.id.walletitem_value, item.getAmount_text());
        helper.setText(R.id.walletitem_time, item.getCreate_time_text());
        helper.setText(R.id.walletitem_amount, "余额:" + item.getBalance());
    }
}
