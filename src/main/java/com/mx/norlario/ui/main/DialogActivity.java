/*
 * Shows the text from the launching Intent's "title" extra and closes when the OK view is tapped;
 * onCreate reads the extra before initView, which writes it into the title view.
 */
package com.mx.norlario.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mx.norlario.R;

public class DialogActivity extends AppCompatActivity {
    private TextView mTitleDialogactivity;
    private TextView mOkDialogactivity;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Read before initView so the text is ready when the title view is bound.
        title= getIntent().getStringExtra("title");
        initView();

    }
    private void initView() {



        mTitleDialogactivity = findViewById(R.id.dialogactivity_title);
        mTitleDialogactivity.setText(title);


        mOkDialogactivity = findViewById(R.id.dialogactivity_ok);
        mOkDialogactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; no result is set for the caller here.
                finish();
            }
        });

    }


}
