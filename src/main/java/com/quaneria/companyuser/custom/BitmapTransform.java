/*
 * Picasso transformation that scales a bitmap to fit a target box while keeping its aspect ratio.
 * It fits the width for landscape sources and the height otherwise.
 */
package com.quaneria.companyuser.custom;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {
    private int targetWidth;
    private int targetHeight;

    public BitmapTransform(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width;
        int height;
        // A 400x200 source with a 100x100 target becomes 100x50; square sources take the height
        // branch.
        if (source.getWidth() > source.getHeight()) {
            width = targetWidth;
            height = (int) (targetWidth * ((double) source.getHeight() / source.getWidth()));
        } else {
            height = targetHeight;
            width = (int)(targetHeight * ((double)source.getWidth() / source.getHeight()));
        }
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
        // Picasso requires the input to be recycled when a new bitmap is returned, and left alone
        // when the same one is returned.
        if (result != source)
            source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key for caching, so it must change whenever the target size does.
        return targetWidth + "x" + targetHeight;
    }
}
