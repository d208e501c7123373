/*
 * Full-screen viewer for a single image: it loads the URL from the "path" extra with Glide into a
 * zoomable PhotoView. Any tap closes the screen.
 */
package com.mx.norlario.ui;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgActivity extends BaseActivity {

    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);

        initView();
    }

    @Override
    public void initView() {
        photoView = findViewById(R.id.photoView);
        // Taps on the photo and taps outside it both call finish, so any touch that counts as a
        // tap dismisses the viewer.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                finish();
            }
        });
        String url = getIntent().getStringExtra("path");
        // The placeholder drawable shows while the image loads and the error drawable shows if the
        // load fails. A missing extra hands null straight to Glide.
        Glide.with(this).load(url).placeholder(R.drawable.image_loading).error(R.drawable.image_loaderr).into(photoView);
    }
}
