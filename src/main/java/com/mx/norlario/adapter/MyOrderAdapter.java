/*
 * Binds the rider's own order beans into list rows: amount, thanks fee, tag, goods name, status,
 * addresses, receiver, weight and time. Order type decides three things: how the fee breakdown
 * reads, whether the weight and send-location blocks show, and which label the time gets. The
 * appointment flag "1" shows a reserve badge. Row taps go to an optional listener with the layout
 * position.
 */
package com.mx.norlario.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.MyOrderListBean;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrderListBean.DataBeanX.DataBean, BaseViewHolder> {

    private OnItemClickListener onItemClickListener;

    public MyOrderAdapter(int layoutResId, @Nullable List<MyOrderListBean.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderListBean.DataBeanX.DataBean value) {
        // Amount and profit are joined after a yuan sign as returned, with no formatting. An
        // amount of 12.5 shows as ¥12.5.
        helper.setText(R.id.itemlayout_myorder_amount, "¥" + value.getAmount());
        // mContext is the context field inherited from BaseQuickAdapter; this constructor does not
        // set it.
        helper.setText(R.id.itemlayout_myorder_generateTime, mContext.getString(R.string.ordershengcheng) + ":\t" + value.getCreate_time());
        helper.setText(R.id.itemlayout_myorder_thank, "¥" + value.getProfit());
        helper.setText(R.id.itemlayout_myorder_tag, value.getType_text());
        // String.valueOf keeps null fields from throwing; they show as the text "null".
        helper.setText(R.id.itemlayout_myorder_name, String.valueOf(value.getCommodity_type()));
        helper.setText(R.id.itemlayout_myorder_status, value.getStatus_text());
        helper.setText(R.id.itemlayout_myorder_paylocation, String.valueOf(value.getStart_address()));
        helper.setText(R.id.itemlayout_myorder_sendlocation, String.valueOf(value.getEnd_address()));
        helper.setText(R.id.itemlayout_myorder_userinfo, value.getEnd_name() + "\t" + value.getEnd_phone());
        helper.setText(R.id.itemlayout_myorder_weight, String.valueOf(value.getProduct_total()));
        helper.setText(R.id.itemlayout_myorder_paytime, String.valueOf(value.getStart_time()));

        helper.getView(R.id.itemlayout_myorder_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // row moves.
                    onItemClickListener.OnClick(view, helper.getLayoutPosition());
                }
            }
        });
        // Type 1 shows both parts, e.g. product 20 and errand 5 read "(含商品费¥20，跑腿费¥5".
        if (value.getType() == 1) {
            helper.setText(R.id.itemlayout_myorder_product_price_title, "(含商品费");
            helper.setText(R.id.itemlayout_myorder_product_price, "¥" + value.getProduct_price());
            helper.setText(R.id.itemlayout_myorder_run_errands_title, "，跑腿费");
            helper.setText(R.id.itemlayout_myorder_run_errands, "¥" + value.getRun_errands());

        } else {
            // Other types show "(含跑腿费¥5". Blank product fields clear text left over from a
            // recycled type-1 row.
            helper.setText(R.id.itemlayout_myorder_product_price_title, "");
            helper.setText(R.id.itemlayout_myorder_product_price, "");
            helper.setText(R.id.itemlayout_myorder_run_errands_title, "(含跑腿费");
            helper.setText(R.id.itemlayout_myorder_run_errands, "¥" + value.getRun_errands());
        }
        // Weight and send location apply only to types 1, 2 and 3. Types 4 and 5 and any others
        // hide both blocks.
        if (value.getType() == 1 || value.getType() == 2 || value.getType() == 3) {
            helper.getView(R.id.itemlayout_myorder_weightlayout).setVisibility(View.VISIBLE);
            helper.getView(R.id.itemlayout_myorder_sendlocationlayout).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.itemlayout_myorder_weightlayout).setVisibility(View.GONE);
            helper.getView(R.id.itemlayout_myorder_sendlocationlayout).setVisibility(View.GONE);
        }

        // Types 4 and 5 label the time as a start time; every other type labels it as a purchase
        // time.
        if (value.getType() == 5 || value.getType() == 4) {
            helper.setText(R.id.itemlayout_myorder_paytimetitle, "开始时间:");
        } else {
            helper.setText(R.id.itemlayout_myorder_paytimetitle, "购买时间:");
        }
        if(value.getAppointment()!=null) {

            if (value.getAppointment().equals("1")) {//预约订单标示
                helper.getView(R.id.itemlayout_myorder_reserve).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.itemlayout_myorder_reserve).setVisibility(View.GONE);

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnClick(View view, int position);
    }
}
