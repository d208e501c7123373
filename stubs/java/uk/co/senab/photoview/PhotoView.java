// Stand-in for PhotoView 1.x's PhotoView (the served 1.2.4 lacks onOutsidePhotoTap).
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

// An ImageView that tells a tap on its picture from a tap beside it.
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener listener;
    private final GestureDetector detector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener l) {
        listener = l;
    }

    private void onTap(float x, float y) {
        if (listener == null) return;
        Drawable d = getDrawable();
        if (d != null) {
            // The picture's rectangle on screen: its bounds through the image matrix, past the padding.
            RectF r = new RectF(d.getBounds());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
            if (r.contains(x, y)) {
                listener.onPhotoTap(this, (x - r.left) / r.width(), (y - r.top) / r.height());
                return;
            }
        }
        listener.onOutsidePhotoTap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
