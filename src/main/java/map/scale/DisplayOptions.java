/*
 * Declares the controls of a scale display: visibility, minimum and maximum zoom, current zoom,
 * and a ScaleChangeListener.
 */
package map.scale;

import app.media.state.ScaleChangeListener;

import org.jetbrains.annotations.NotNull;

public interface DisplayOptions {
    void setVisible(boolean val);
    boolean isVisible();
    void setMinZoom(float val);
    void setMaxZoom(float val);
    void setListener(@NotNull ScaleChangeListener view);
    void setZoom(float val);
    float getZoom();
}
