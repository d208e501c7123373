/*
 * Binds nearby open orders into list rows with the same fields and type rules as the rider's own
 * order list. Each row has two tap targets. The grab-order button passes the bound bean to its
 * listener. The row body passes the layout position to a separate listener. Both listeners are
 * optional and are checked for null at click time, so they may be set before or after data
 * arrives. Type 1 shows a product-plus-errand fee breakdown. Types 1 to 3 show weight and send
 * location. Types 4 and 5 label the time as a start time.
 */
package com.mx.norlario.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.NearOrderListBean;

import java.util.List;

public class NearOrderAdapter extends BaseQuickAdapter<NearOrderListBean.DataBeanX.DataBean, BaseViewHolder> {

    /**
     * Receives row-body taps as a position.
     */
    private NearOrderAdapter.OnItemClickListener onItemClickListener;
    /**
     * Receives grab-order button taps as the bean itself, so the receiver needs no position
     * lookup.
     */
    private OnQiangdanClickListener onQiangdanClickListener;

    public NearOrderAdapter(int layoutResId, @Nullable List<NearOrderListBean.DataBeanX.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NearOrderListBean.DataBeanX.DataBean item) {
        helper.setText(R.id.itemlayout_nearorder_amount, "¥" + item.getAmount());
        helper.setText(R.id.itemlayout_nearorder_generateTime, mContext.getString(R.string.ordershengcheng) + ":\t" + item.getCreate_time());
        helper.setText(R.id.itemlayout_nearorder_thank, "¥" + item.getProfit());
        helper.setText(R.id.itemlayout_nearorder_tag, item.getType_text());
        helper.setText(R.id.itemlayout_nearorder_name, String.valueOf(item.getCommodity_type()));
        helper.setText(R.id.itemlayout_nearorder_paylocation, String.valueOf(item.getStart_address()));
        helper.setText(R.id.itemlayout_nearorder_sendlocation, String.valueOf(item.getEnd_address()));
        helper.setText(R.id.itemlayout_nearorder_weight, String.valueOf(item.getProduct_total()));
        helper.setText(R.id.itemlayout_nearorder_paytime, String.valueOf(item.getStart_time()));
        // The bean is captured as final at bind time. A rebind replaces this listener, so a tap
        // always delivers the item currently shown.
        helper.getView(R.id.itemlayout_nearorder_qiangdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQiangdanClickListener != null) {
                    onQiangdanClickListener.OnClick(view, item);
                }
            }
        });
        helper.getView(R.id.itemlayout_nearorder_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The layout position is read when the tap happens, so it stays correct after
                    // insertions or removals.
                    onItemClickListener.OnClick(view, helper.getLayoutPosition());
                }
            }
        });
        // Type 1 splits the fee into goods and errand parts. Other types clear the goods fields
        // and show only the errand fee.
        if (item.getType() == 1) {
            helper.setText(R.id.itemlayout_nearorder_product_price_title, "(含商品费");
            helper.setText(R.id.itemlayout_nearorder_product_price, "¥" + item.getProduct_price());
            helper.setText(R.id.itemlayout_nearorder_run_errands_title, "，跑腿费");
            helper.setText(R.id.itemlayout_nearorder_run_errands, "¥" + item.getRun_errands());
        } else {
            helper.setText(R.id.itemlayout_nearorder_product_price_title, "");
            helper.setText(R.id.itemlayout_nearorder_product_price, "");
            helper.setText(R.id.itemlayout_nearorder_run_errands_title, "(含跑腿费");
            helper.setText(R.id.itemlayout_nearorder_run_errands, "¥" + item.getRun_errands());
        }
        // Setting both branches keeps recycled rows from keeping the weight and location
        // visibility of a previous item.
        if (item.getType() == 1 || item.getType() == 2 || item.getType() == 3) {
            helper.getView(R.id.itemlayout_nearorder_weightlayout).setVisibility(View.VISIBLE);
            helper.getView(R.id.itemlayout_nearorder_sendlocationlayout).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.itemlayout_nearorder_weightlayout).setVisibility(View.GONE);
            helper.getView(R.id.itemlayout_nearorder_sendlocationlayout).setVisibility(View.GONE);
        }
        // Types 4 and 5 get a start-time label; all others get a purchase-time label.
        if (item.getType() == 5 || item.getType() == 4) {
            helper.setText(R.id.itemlayout_nearorder_paytimetitle, "开始时间:");
        } else {
            helper.setText(R.id.itemlayout_nearorder_paytimetitle, "购买时间:");
        }
        // Only the string "1" shows the reserve badge; anything else, null too, hides it.
        if(item.getAppointment()!=null) {

            if (item.getAppointment().equals("1")) {//预约订单标示
                helper.getView(R.id.itemlayout_nearorder_reserve).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.itemlayout_nearorder_reserve).setVisibility(View.GONE);

            }
        } else {
            helper.getView(R.id.itemlayout_nearorder_reserve).setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(NearOrderAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void OnClick(View view, int position);
    }

    public void setOnQiangdanClickListener(OnQiangdanClickListener onQiangdanClickListener) {
        this.onQiangdanClickListener = onQiangdanClickListener;
    }

    public interface OnQiangdanClickListener {
        void OnClick(View view, NearOrderListBean.DataBeanX.DataBean bean);
    }
}
