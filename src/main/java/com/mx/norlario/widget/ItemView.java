/*
 * Builds a settings-style row from a title, a text line and an icon, taking their starting values
 * from XML attributes. Clicks on the inflated content go to OnItemClickListener. Enabling or
 * disabling the row also changes the inflated content.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.norlario.R;

/**
 *
 * 自定义View
 */
public class ItemView extends RelativeLayout {

    TextView title;
    TextView text;
    ImageView icon;
    View view;
    private OnItemClickListener onItemClickListener;
    public ItemView(Context context) {
        this(context, null);
    }
    /**
     * Reads title, text, enabled and icon visibility from the ItemView styleable.
     */
    public ItemView(Context context, AttributeSet attrs){
        super(context,attrs);
        // Kept in a field because setEnabled must pass the state on to it.
        view = LayoutInflater.from(context).inflate(R.layout.itemview,this,false);
        setBackgroundColor(Color.TRANSPARENT);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemView);

        title = view.findViewById(R.id.itemview_title);
        text = view.findViewById(R.id.itemview_text);
        icon = view.findViewById(R.id.itemview_icon);

        String mTitle = array.getString(R.styleable.ItemView_ivTitle);
        String mText = array.getString(R.styleable.ItemView_ivText);
        // Rows are enabled unless the attribute is false; the icon is shown unless ivHideIcon is
        // true.
        boolean mEnable = array.getBoolean(R.styleable.ItemView_ivEnabled,true);
        boolean hiddlenIcon = array.getBoolean(R.styleable.ItemView_ivHideIcon,false);
        title.setText(mTitle);
        text.setText(mText);
        // Longer text is cut to two lines and ends with an ellipsis.
        text.setMaxLines(2);
        text.setEllipsize(TextUtils.TruncateAt.END);

        if (hiddlenIcon) {
            icon.setVisibility(GONE);
        }else {
            icon.setVisibility(VISIBLE);
        }

        // Runs after view is assigned, since the setEnabled override uses it.
        if (mEnable == false) {
            setEnabled(false);
        }

        array.recycle();

        addView(view);
        // The listener is set on the inflated child rather than on this view, so callers register
        // through setOnItemClickListener.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnClick(v);
                }
            }
        });
    }

    /**
     * Passes the state to the inflated content, which carries the click listener and child views.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        view.setEnabled(enabled);
    }

    public void setm_Title(String value){
        title.setText(value);
    }

    public void setm_text(String value){
        text.setText(value);
    }

    public TextView getmTitle() {
        return title;
    }

    public TextView getmText() {
        return text;
    }

    public ImageView getmIcon() {
        return icon;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void OnClick(View view);
    }
}
