// Stand-in for TextBannerView (the library is not served here).
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// One line at a time, the next one every INTERVAL ms while started.
public class TextBannerView extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final TextView textView;
    private List<String> datas = new ArrayList<>();
    private int index;
    private boolean started;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (!datas.isEmpty()) {
                index = (index + 1) % datas.size();
                textView.setText(datas.get(index));
            }
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        index = 0;
        textView.setText(datas.isEmpty() ? "" : datas.get(0));
    }

    public void startViewAnimator() {
        if (started) return;
        started = true;
        postDelayed(flip, INTERVAL);
    }

    public void stopViewAnimator() {
        started = false;
        removeCallbacks(flip);
    }
}
