// Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterRenderer (not served): hands
// out SurfaceTextures with ids; nothing draws them.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        long id = nextId.getAndIncrement();
        SurfaceTexture texture = new SurfaceTexture((int) id);
        return new SurfaceTextureEntry() {
            @Override public SurfaceTexture surfaceTexture() { return texture; }

            @Override public long id() { return id; }

            // Only releases the SurfaceTexture; Flutter's also unregisters the texture from the
            // engine.
            @Override public void release() { texture.release(); }
        };
    }
}
