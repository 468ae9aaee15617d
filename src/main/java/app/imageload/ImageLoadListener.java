/*
 * Told when an image load finishes, with requested and decoded sizes, or when it fails.
 */
package app.imageload;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageLoadListener {
    void onImageLoaded(@NonNull Uri source, int requestedWidth, int requestedHeight, int decodedWidth, int decodedHeight);
    void onLoadError(@NonNull Throwable error);
}
