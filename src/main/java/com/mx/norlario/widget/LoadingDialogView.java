/*
 * Shows the loading layout as a DialogFragment; onCreateView inflates it against the container
 * without attaching it, and the dialog hosts the returned view.
 */
package com.mx.norlario.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mx.norlario.R;

public class LoadingDialogView extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loadingdialogview,container,false);
    }
}
