/*
 * Callback for a bitmap load: receives the decoded bitmap with its source info and both URIs, or
 * the failure.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.imageinfo.ImageInfo;

public interface BitmapLoadCallback {
    void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ImageInfo source, @NonNull Uri requestedUri, Uri fallbackUri);
    void onFailure(@NonNull Exception e);
}
