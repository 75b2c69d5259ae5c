package com.jaldeza.genericapp;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Host stand-in (Robolectric shadow): the GIF library decodes through a native library built for Android
 * devices only, which the JVM cannot load. Plain images are set as an ImageView would set them.
 */
@Implements(GifImageView.class)
public class ShadowGifImageView extends org.robolectric.shadows.ShadowView {

    @RealObject
    private ImageView realView;

    @Implementation
    protected void setImageResource(int resId) {
        realView.setImageDrawable(realView.getContext().getDrawable(resId));
    }

    @Implementation
    protected void setBackgroundResource(int resId) {
        realView.setBackground(realView.getContext().getDrawable(resId));
    }
}
