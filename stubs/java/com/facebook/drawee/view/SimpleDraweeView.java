/*
 * Stand-in for Facebook Fresco 0.9.0 (see Fresco): an ImageView whose image URI is loaded by Universal
 * Image Loader.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Unlike Fresco, Universal Image Loader fetches the image here; a null URI is passed on as
        // null.
        ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
    }
}
