package app.widget

import android.content.Context

/**
 * A home widget's two sizes: the mode a widget provider last stored (preferences prefKey, key
 * calibKey; a value starting with the small tag means the small layout) picks the layout.
 */
class AlertModeConfig(
    val largeLayout: Int,
    val smallLayout: Int,
    val prefKey: String,
    val calibKey: String,
) {
    /** The layout for [mode], or for the stored mode when it is null; small until one is stored. */
    fun resolveLayoutId(context: Context, mode: String?, smallTag: String, largeTag: String): Int {
        val current = mode ?: context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getString(calibKey, smallTag)
        return if (current!!.startsWith(smallTag)) smallLayout else largeLayout
    }

    /** Stores the mode a provider chose for its widget. */
    fun storeMode(context: Context, mode: String) {
        context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit().putString(calibKey, mode).apply()
    }
}
