// Stand-in for PhotoView 1.x's PhotoViewAttacher (its listener type; the served 1.2.4 lacks onOutsidePhotoTap).
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        // x, y: the tap as fractions (0..1) of the shown picture.
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
