// Stand-in for Flutter's io.flutter.view.TextureRegistry (not served).
package io.flutter.view;

import android.graphics.SurfaceTexture;

/**
 * Flutter's TextureRegistry declares more members, such as registerSurfaceTexture, but this stub
 * declares only createSurfaceTexture.
 */
public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
