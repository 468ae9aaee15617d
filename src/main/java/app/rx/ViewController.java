package app.rx;

import android.view.View;

/**
 * View wrapper told of a link's state: setSubtitle on connected, reset while connecting, setTitle
 * on failure or disconnect. Implementations that show views define which indexes getViewAt accepts.
 */
public interface ViewController {
    void setTitle(String str);
    void setSubtitle(String str);
    void reset();
    default View getViewAt(int index) {
        return null;
    }
    default boolean isVisible() {
        return false;
    }
}
