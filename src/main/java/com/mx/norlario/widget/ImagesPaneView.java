/*
 * Keeps a row of image thumbnails, each an ImageView in imagespaneview_images whose tag holds its
 * path, beside an add button whose taps go to AddImagesClickListener. setImages and addImages
 * append thumbnails until the container holds maxcout children, loading each through Glide, and
 * getImages reads the paths back from the tags. A thumbnail tap removes it when isRemove is set;
 * otherwise a thumbnail made by setImages reports its path to ImagesClickListener. isRemove is
 * read at tap time, so changing it affects thumbnails already shown.
 */
package com.mx.norlario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseApplication;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class ImagesPaneView extends RelativeLayout {

    private Context context;
    /**
     * Compared with the container's whole child count, so it limits every child, not only those
     * added here; default 4.
     */
    private int maxcout = 4;
    private boolean isRemove = false;
    LinearLayout imagespaneview_images;
    View imagespaneview_addimages;

    private ImagesClickListener imagesClickListener;
    private AddImagesClickListener addImagesClickListener;

    public ImagesPaneView(Context context) {
        this(context, null);
    }
    public ImagesPaneView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;

        // Inflated without attaching so the child views can be looked up before addView puts the
        // layout into this view.
        View view = LayoutInflater.from(context).inflate(R.layout.imagespaneview,this,false);
        imagespaneview_images = view.findViewById(R.id.imagespaneview_images);
        imagespaneview_addimages = view.findViewById(R.id.imagespaneview_addimages);
        addView(view);

        imagespaneview_addimages.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImagesClickListener != null) {
                    addImagesClickListener.OnClick(v);
                }
            }
        });
    }

    public void setMaxcout(int maxcout) {
        this.maxcout = maxcout;
    }

    public void setIsRemove(boolean isRemove) {
        this.isRemove = isRemove;
    }

    /**
     * Returns a new list of tag strings in child order, skipping children that are not ImageViews
     * or have no tag; an empty pane gives an empty list.
     */
    public List<String> getImages(){

        List<String> imageslist = new ArrayList<>();
        for (int i = 0; i < imagespaneview_images.getChildCount(); i++) {
            View imageview = imagespaneview_images.getChildAt(i);
            if (imageview instanceof ImageView) {
                Object tag = imageview.getTag();
                if (tag != null) {
                    imageslist.add(String.valueOf(tag));
                }
            }
        }

        return imageslist;
    }

    /**
     * Appends and never clears. With maxcout 4, three thumbnails shown and a list of three paths,
     * only the first path is added; the rest are dropped without the toast that addImages shows.
     */
    public void setImages(List<String> imgs){
        if (imgs == null) {
            return;
        }

        for (int i = 0; i < imgs.size(); i++) {
            if (imagespaneview_images.getChildCount() < maxcout) {
                ImageView imageView = new ImageView(context);
                imageView.setLeft(5);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Reuses the add button's LayoutParams instance, so each thumbnail takes the same
                // size rules as the button.
                imageView.setLayoutParams(imagespaneview_addimages.getLayoutParams());

                Glide.with(BaseApplication.getInstance()).load(imgs.get(i))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loaderr)
                        .into(imageView);

                // getImages depends on this tag; a thumbnail without it is left out of the result.
                imageView.setTag(imgs.get(i));
                imagespaneview_images.addView(imageView);

                // Copied into an effectively final local so the listener can use it; the click
                // reads the path from the caller's list at that index, not from the tag.
                int finalI = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isRemove) {
                            // The index is looked up at tap time because earlier removals shift
                            // the positions of later thumbnails.
                            removeImage(imagespaneview_images.indexOfChild(imageView));
                        } else {
                            if (imagesClickListener != null) {
                                imagesClickListener.OnClick(v,imgs.get(finalI));
                            }
                        }

                    }
                });

            }
        }
    }

    public View getAddImageView() {
        return imagespaneview_addimages;
    }

    /**
     * Adds one path if there is room; when full it shows the max-image message with maxcout
     * appended. Unlike setImages there are no placeholder or error images, and a tap only removes
     * the thumbnail, never calling ImagesClickListener.
     */
    public void addImages(String imagePath) {
        if (imagePath == null) {
            return;
        }

        if (imagespaneview_images.getChildCount() < maxcout) {
            ImageView imageView = new ImageView(context);
            imageView.setLeft(5);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(imagespaneview_addimages.getLayoutParams());

            Glide.with(BaseApplication.getInstance()).load(imagePath).into(imageView);

            imageView.setTag(imagePath);
            imagespaneview_images.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRemove) {
                        removeImage(imagespaneview_images.indexOfChild(imageView));
                    }
                }
            });

        }else {
            Toasty.normal(context,context.getString(R.string.maximage)+maxcout).show();
        }
    }

    /**
     * Indexes past the end are ignored, and getChildAt gives null for a negative index such as
     * indexOfChild's -1, so the instanceof check then skips the removal.
     */
    public void removeImage(int index) {
        if (index <= imagespaneview_images.getChildCount()-1) {
            View child = imagespaneview_images.getChildAt(index);
            if (child instanceof ImageView) {
                imagespaneview_images.removeViewAt(index);
                imagespaneview_images.invalidate();
            }
        }
    }

    public void setImagesClickListener(ImagesClickListener imagesClickListener) {
        this.imagesClickListener = imagesClickListener;
    }

    public void setAddImagesClickListener(AddImagesClickListener addImagesClickListener) {
        this.addImagesClickListener = addImagesClickListener;
    }

    public interface AddImagesClickListener{
        void OnClick(View view);
    }

    public interface ImagesClickListener{
        void OnClick(View view,String path);
    }
}
