/*
 * Shows a static screen by inflating the fragment_one layout, unattached, as the fragment's view;
 * it adds no listeners, state or data loading.
 */
package com.mx.norlario.ui.fragment.NavigationFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseFragment;

public class FragmentOne extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one,container,false);
    }
}
