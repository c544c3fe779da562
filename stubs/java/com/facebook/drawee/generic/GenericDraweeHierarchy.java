/*
 * Stand-in for Facebook Fresco 0.9.0 (see Fresco): sets the scale type of its SimpleDraweeView.
 */
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        view.setScaleType(scaleType.imageViewScaleType);
    }
}
