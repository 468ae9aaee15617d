package app.rx;

import android.view.View;

/**
 * Abstract view wrapper; subclasses define which indexes getViewAt accepts.
 */
public abstract class ViewController {
    public abstract void setTitle(String str);
    public abstract void setSubtitle(String str);
    public abstract void reset();
    public abstract View getViewAt(int index);
    public abstract boolean isVisible();
}
