/*
 * A rating row: a strip of icons, one per score point, followed by an optional progress bar and a
 * percentage label. When inflated from XML it shows only the strip. The programmatic constructor
 * builds the icons, stays invisible until a posted task has measured the strip and sized the bar
 * to the rest of the screen width, and then shows itself. setscore rebuilds the strip and repeats
 * the sizing. Both posted tasks cast the context to Activity.
 */
package com.mx.norlario.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.norlario.R;
import com.mx.norlario.utils.utils;

public class CommentValueView extends RelativeLayout {

    private Context context;
    private View view;

    private LinearLayout mIconlayoutCommentvalueview;
    private ProgressBar mProgressBarCommentvalueview;
    private TextView mScoreCommentvalueview;

    public CommentValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with attachToRoot false and then added by hand with addView.
        view = LayoutInflater.from(context).inflate(R.layout.commentvalueview, this,false);
        initView(view);
        addView(view);

        // Instances created from XML hide the bar and label, so only the icon strip shows.
        mProgressBarCommentvalueview.setVisibility(GONE);
        mScoreCommentvalueview.setVisibility(GONE);
    }

    private void initView(View view) {
        mIconlayoutCommentvalueview = view.findViewById(R.id.commentvalueview_iconlayout);
        mProgressBarCommentvalueview = view.findViewById(R.id.commentvalueview_progressBar);
        mScoreCommentvalueview = view.findViewById(R.id.commentvalueview_score);
    }

    public  CommentValueView (Context context, int score, int totalCount, boolean showprogress) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.commentvalueview, this,false);

        initView(view);
        addView(view);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // INVISIBLE keeps the view in layout but undrawn until the posted task has set the bar's
        // width.
        setVisibility(INVISIBLE);
        // One icon per score point, so a score of 0 or less adds no icons.
        for (int i = 0; i < score; i++) {
            ImageView imageView = new ImageView(context);
            Drawable icon = context.getDrawable(R.drawable.tticon257);
            imageView.setImageDrawable(icon);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each icon is an 18dp square with a 10dp left margin, converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new utils().dip2px(context,18),new utils().dip2px(context,18));
            params.leftMargin = new utils().dip2px(context,10);
            imageView.setLayoutParams(params);
            mIconlayoutCommentvalueview.addView(imageView);
        }

        // post runs after layout, once the icon strip has a measured width; read earlier, that
        // width would still be 0.
        post(new Runnable() {
            @Override
            public void run() {

                Point size = new Point();
                ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
                ViewGroup.LayoutParams params = mProgressBarCommentvalueview.getLayoutParams();

                int iconsw  = mIconlayoutCommentvalueview.getMeasuredWidth();

                // For example, a 1080px screen with 300px of icons gives 780, which is passed
                // through px2dip before becoming the bar's width.
                int width  =  size.x -  iconsw;

                params.width = new utils().px2dip(context,width);
                mProgressBarCommentvalueview.setLayoutParams(params);
                setVisibility(VISIBLE);
            }
        });
        if (showprogress){
            // totalCount drives both the bar progress and the label, for example 75 gives "75%".
            mProgressBarCommentvalueview.setProgress(totalCount);
            mScoreCommentvalueview.setText(totalCount+"%");
        }else {
            mProgressBarCommentvalueview.setVisibility(GONE);
            mScoreCommentvalueview.setVisibility(GONE);
        }
    }

    public void  setscore(int score){
        // Old icons are cleared so that repeated calls do not stack icons.
        mIconlayoutCommentvalueview.removeAllViews();
        for (int i = 0; i < score; i++) {
            ImageView imageView = new ImageView(context);
            Drawable icon = context.getDrawable(R.drawable.tticon257);
            imageView.setImageDrawable(icon);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new utils().dip2px(context,18),new utils().dip2px(context,18));
            params.leftMargin = new utils().dip2px(context,10);
            imageView.setLayoutParams(params);
            mIconlayoutCommentvalueview.addView(imageView);
        }
        // Unlike the constructor, this task leaves visibility unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                Point size = new Point();
                ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
                ViewGroup.LayoutParams params = mProgressBarCommentvalueview.getLayoutParams();
                int iconsw  = mIconlayoutCommentvalueview.getMeasuredWidth();
                int width  =  size.x -  iconsw;
                params.width = new utils().px2dip(context,width);
                mProgressBarCommentvalueview.setLayoutParams(params);

            }
        });
    }
}
