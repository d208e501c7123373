// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (the library is not served here).
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Header views (one position each), the rows of the caller's own list, then the load-more footer. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ROW = 0, TYPE_FOOTER = 0x20000000, TYPE_HEADER = 0x10000000;

    protected Context mContext;
    private final int layoutResId;
    private final List<T> data;
    private final List<View> headers = new ArrayList<>();
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Appends a page to the list and announces its rows. */
    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(headers.size() + data.size() - newData.size(), newData.size());
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        if (this.recyclerView == null) this.recyclerView = recyclerView;
        notifyDataSetChanged();
    }

    /** The page has arrived: the footer may ask again. Rows are announced by addData, not here. */
    public void loadMoreComplete() {
        setStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreEnd() {
        setStatus(LoadMoreView.STATUS_END);
    }

    public void loadMoreFail() {
        setStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setStatus(int status) {
        if (loadMoreView != null) loadMoreView.setLoadMoreStatus(status);
        if (footerCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    private int footerCount() {
        return loadMoreView != null && loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        return position - headers.size() < data.size() ? TYPE_ROW : TYPE_FOOTER;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType >= TYPE_FOOTER) {
            view = LayoutInflater.from(mContext).inflate(loadMoreView.getLayoutId(), parent, false);
            view.setOnClickListener(v -> {
                if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(getItemCount() - 1);
                }
            });
        } else if (viewType >= TYPE_HEADER) {
            view = headers.get(viewType - TYPE_HEADER);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ROW) {
            convert(holder, data.get(position - headers.size()));
        } else if (type == TYPE_FOOTER) {
            // The footer came into view while idle: ask for the next page once, after this layout pass.
            if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                recyclerView.post(() -> {
                    if (loadMoreListener != null) loadMoreListener.onLoadMoreRequested();
                });
            }
            loadMoreView.convert(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
