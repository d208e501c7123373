/*
 * Wraps a layout holding an input field for a write-off code and a status text, giving callers the
 * entered code as a string and a way to set the status. Both constructors run initview, which
 * inflates the layout, makes the background transparent, sets full width with wrapped height and
 * adds the layout as the only child.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.norlario.R;

public class WriteOffCodeView extends RelativeLayout {
    private Context context;
    private EditText edit;
    private TextView status;
    public WriteOffCodeView(Context context) {
        super(context);
        this.context=context;
        initview();
    }

    public WriteOffCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview();
    }
    private void initview()
    {
        View view= LayoutInflater.from(context).inflate(R.layout.writeoffcode,this,false);
        status=view.findViewById(R.id.writeoffcode_status);
        edit=view.findViewById(R.id.writeoffcode_edittext);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
    }
    public String getWriteOffCode()
    {
        // Returns the field's current text, an empty string when nothing has been entered.
        return edit.getText().toString();
    }
    public EditText getEdit() {
        return edit;
    }

    /**
     * Replaces the status text; getStatus gives direct access for other changes such as its color.
     */
    public void setStatus(String text) {
       status.setText(text);
    }
    public TextView getStatus()
    {
        return status;
    }

}
