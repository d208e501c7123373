/*
 * Wraps an icon, an EditText and an optional right-hand image for login forms. The attribute
 * constructor sets the starting text, hint, enabled state, icon, right-image visibility,
 * single-line mode, maximum length and an input-type code. The one-argument constructor applies no
 * attributes and leaves mRight unset. Accessors pass text, hints and listeners through to the
 * EditText.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mx.norlario.R;

/**
 * 自定义登入输入框
 */
public class LoginEditView extends RelativeLayout {

    ImageView mIcon;
    EditText mEdit;
    ImageView mRight;
    public LoginEditView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.logineditview,this,false);

        mIcon = view.findViewById(R.id.logineditview_icon);
        mEdit = view.findViewById(R.id.logineditview_text);
        addView(view);
    }

    /**
     * Reads its attributes from the LoginEditView styleable.
     */
    public LoginEditView(Context context, AttributeSet attrs) {
        super(context,attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.logineditview,this,false);
        // Sets its own layout params to full width and content height, for the parent to replace
        // when it lays this view out.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoginEditView);
        mIcon = view.findViewById(R.id.logineditview_icon);
        mEdit = view.findViewById(R.id.logineditview_text);
        mRight = view.findViewById(R.id.logineditview_right);

        String mText = array.getString(R.styleable.LoginEditView_leText);
        String mHint = array.getString(R.styleable.LoginEditView_leHint);
        boolean mEnabled = array.getBoolean(R.styleable.LoginEditView_leEnabled,true);

        Drawable mDrawable = array.getDrawable(R.styleable.LoginEditView_leIcon);

        boolean mHasRight = array.getBoolean(R.styleable.LoginEditView_leRight,false);
        // Read as a raw TypedValue; its data field holds the chosen code, and codes outside 0 to 4
        // leave the EditText's input type unchanged.
        TypedValue typeValue = array.peekValue(R.styleable.LoginEditView_leInputType);

        boolean mIsSingle = array.getBoolean(R.styleable.LoginEditView_leTextLineSingle,false);
        // A value of 0 means no length limit is applied.
        int mMaxLen = array.getInteger(R.styleable.LoginEditView_leTextMaxLength,0);

        if (mDrawable != null) {
            mIcon.setImageDrawable(mDrawable);
        }

        mEdit.setText(mText);
        mEdit.setEnabled(mEnabled);
        mEdit.setHint(mHint);

        if (mHasRight) {
            mRight.setVisibility(VISIBLE);
        }else {
            mRight.setVisibility(GONE);
        }

        // Applied before the input type, so the phone case replaces it: a length of 20 with input
        // type 1 ends as 11.
        if (mMaxLen != 0) {
            setmMaxLen(mMaxLen);
        }

        if (mIsSingle) {
            mEdit.setSingleLine();
        }

        if (typeValue != null) {
            switch (typeValue.data){
                case 0:
                    break;
                case 1:
                    // Phone input also caps the text at 11 characters.
                    mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    setmMaxLen(11);
                    break;
                case 2:
                    mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // The transformation method masks the typed characters.
                    mEdit.setTransformationMethod(new PasswordTransformationMethod());
                    break;
                case 3:
                    mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 4:
                    mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }
        }

        array.recycle();

        addView(view);
    }

    /**
     * Replaces every input filter on the EditText with a single length filter, so filters set
     * elsewhere are lost.
     */
    public void setmMaxLen(int max) {
        if (mEdit != null) {
            mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }

    /**
     * Returns an empty string instead of failing when mEdit is null.
     */
    public String getText_(){
        if (mEdit != null) {
            return mEdit.getText().toString();
        }
        return "";
    }
    public void setText_(String text) {
        if (mEdit != null) {
            mEdit.setText(text);
        }
    }
    /**
     * An EditText without a hint also gives an empty string.
     */
    public String getHint_(){
        if (mEdit != null && mEdit.getHint() != null) {
            return mEdit.getHint().toString();
        }
        return "";
    }
    public void setHint_(String text){
        if (mEdit != null) {
            mEdit.setHint(text);
        }
    }
    public void addTextChangedListener(TextWatcher watcher){
        mEdit.addTextChangedListener(watcher);
    }

    public EditText getmEdit() {
        return mEdit;
    }
}
