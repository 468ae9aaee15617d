/*
 * Static helpers that turn a resource id into a Drawable or a ColorStateList for a given context,
 * applying the context's theme when resolving color lists.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.T_2;
import androidx.core.content.res.ResourcesCompat;

/**
 * Suppresses the lint check for restricted APIs, because loadDrawable calls into a class in
 * androidx.appcompat.widget.
 */
@SuppressLint("RestrictedAPI")
public final class ContextResources {

    public static Drawable loadDrawable(@NonNull Context context, int drawableId) {

        return T_2.c().e(context, drawableId);
    }

    public static ColorStateList loadColorStateList(@NonNull Context context, int drawableId) {

        int ignored = androidx.core.content.a_2.b;
        return ResourcesCompat.getColorStateList(context.getResources(), drawableId, context.getTheme());
    }
}
