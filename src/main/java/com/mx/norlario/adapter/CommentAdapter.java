/*
 * Binds order-comment beans into list rows: type tag, creation time, addresses, receiver name and
 * phone, status and a score widget. Row taps are forwarded to an optional listener with the row's
 * current layout position. The send-location block is shown only for order types 1 to 3.
 */
package com.mx.norlario.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.OrderCommentBean;
import com.mx.norlario.widget.CommentValueView;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<OrderCommentBean.DataBeanX.DataBean, BaseViewHolder> {
    private OnItemClickListener onItemClickListener;

    public CommentAdapter(int layoutResId, @Nullable List<OrderCommentBean.DataBeanX.DataBean> data, Context mContext) {
        super(layoutResId, data);
        // Assigns the context field inherited from BaseQuickAdapter, which convert uses for string
        // resources.
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderCommentBean.DataBeanX.DataBean value) {
        // A null item returns early, so the recycled row keeps the values of the item it last
        // showed.
        if (value == null) {
            return;
        }
        // String.valueOf turns a null tag into the text "null" instead of throwing.
        helper.setText(R.id.comment_tag, String.valueOf(value.getType_text()));
        helper.setText(R.id.comment_generateTime, mContext.getString(R.string.ordershengcheng) + ":\t" + value.getCreate_time());
        helper.setText(R.id.comment_paylocation, String.valueOf(value.getStart_address()));
        helper.setText(R.id.comment_sendlocation, String.valueOf(value.getEnd_address()));
        helper.setText(R.id.comment_userinfo, value.getEnd_name() + "\t" + value.getEnd_phone());
        helper.setText(R.id.comment_status, value.getStatus_text());
        CommentValueView commentValueView = helper.getView(R.id.comment_CommentValueView);
        commentValueView.setscore(value.getScore());
        LinearLayout mLayout = commentValueView.findViewById(R.id.commentvalueview_iconlayout);
        // The icon row inside the score widget is aligned to the start here, overriding whatever
        // gravity the widget itself uses.
        mLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        helper.getView(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays correct even if rows moved
                    // since binding.
                    onItemClickListener.OnClick(view, helper.getLayoutPosition());
                }
            }
        });
        // Both branches set visibility, so a recycled row never keeps the state of an earlier
        // item.
        if (value.getType() == 1 || value.getType() == 2 || value.getType() == 3) {
            helper.getView(R.id.comment_sendlocationlayout).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.comment_sendlocationlayout).setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnClick(View view, int position);
    }
}
