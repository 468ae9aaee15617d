/*
 * Builds a color filter from a tint list's color for a drawable's current state and a blend mode.
 */
package ui.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class TintHelper {
    public static PorterDuffColorFilter createTintFilter(@NonNull Drawable drawable, ColorStateList tintList, PorterDuff.Mode mode) {
        // Null when either the tint list or the mode is missing.
        if (tintList == null || mode == null) {
            return null;
        }
        // States without a matching color fall back to transparent.
        int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, mode);
    }
}
