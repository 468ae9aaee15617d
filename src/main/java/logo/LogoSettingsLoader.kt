/*
 * Builds LogoSettings from a view's XML attributes, reading each value from the mapbox_MapView
 * styled attributes and using a default wherever an attribute is not set.
 */
package logo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

internal object LogoSettingsLoader {

    /**
     * Loads settings from [AttributeSet]
     */
    @JvmStatic
    fun load(context: Context, attrs: AttributeSet?, density: Float): LogoSettings {
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.mapbox_MapView, 0, 0)
        // The finally block recycles the typed array even when a read or the build throws.
        try {
            val builder = LogoSettings.LogoSettingsBuilder()
            builder.setEnabled(styledAttributes.getBoolean(97, true))
            // Without the attribute, the logo sits in the bottom start corner.
            builder.setPosition(
                styledAttributes.getInt(
                    98,
                    Gravity.BOTTOM or Gravity.START
                )
            )
            // Each margin is read in pixels and defaults to four density units, so a density of
            // 2.0 gives 8.0 px.
            builder.setMarginLeft(
                styledAttributes.getDimension(
                    100,
                    density * 4.0f
                )
            )
            builder.setMarginTop(
                styledAttributes.getDimension(
                    102,
                    density * 4.0f
                )
            )
            builder.setMarginRight(
                styledAttributes.getDimension(
                    101,
                    density * 4.0f
                )
            )
            builder.setMarginBottom(
                styledAttributes.getDimension(
                    99,
                    density * 4.0f
                )
            )

            return builder.build()
        } finally {
            styledAttributes.recycle()
        }
    }
}
