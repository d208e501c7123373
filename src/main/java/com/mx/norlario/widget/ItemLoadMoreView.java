/*
 * Gives the adapter library's load-more footer this app's layout and the ids of its loading,
 * failed and finished views, which the library shows for each load state.
 */
package com.mx.norlario.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mx.norlario.R;

public class ItemLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.itemlayout_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loadmore_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.loadmore_loadfail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.loadmore_loadsuccess;
    }
}
