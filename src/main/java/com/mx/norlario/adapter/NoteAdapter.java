/*
 * Lists explanation entries by title. A tap on any row reports that entry's explain_id, as a
 * string, to an optional listener.
 */
package com.mx.norlario.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mx.norlario.R;
import com.mx.norlario.bean.ExplainTypeBean;

import java.util.List;

public class NoteAdapter extends BaseQuickAdapter<ExplainTypeBean.DataBean, BaseViewHolder> {

    private OnItemClickListener onItemClickListener;

    public NoteAdapter(int layoutResId, @Nullable List<ExplainTypeBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ExplainTypeBean.DataBean item) {
        holder.setText(R.id.layout_note_title,item.getTitle());
        // The listener is set on the whole row view. The id is turned into a string at click time
        // from the item captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.OnClick(view,String.valueOf(item.getExplain_id()));
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnClick(View view,String id);
    }
}
