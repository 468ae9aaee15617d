// Stand-in for the Maps SDK v11 class com.mapbox.maps.ImageHolder (not served): an image given
// to the map by drawable resource id or as a bitmap; kept as data.
package com.mapbox.maps;

import android.graphics.Bitmap;

public final class ImageHolder {
    public final Integer drawableId;
    public final Bitmap bitmap;

    private ImageHolder(Integer drawableId, Bitmap bitmap) {
        this.drawableId = drawableId;
        this.bitmap = bitmap;
    }

    public static ImageHolder from(int drawableId) {
        return new ImageHolder(drawableId, null);
    }

    public static ImageHolder from(Bitmap bitmap) {
        return new ImageHolder(null, bitmap);
    }

    @Override
    public String toString() {
        return drawableId != null ? "ImageHolder(drawable " + drawableId + ")" : "ImageHolder(bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }
}
