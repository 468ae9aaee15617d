/*
 * Base class for logo views whose position and margin getters read through the current settings,
 * while subclasses store those settings and apply changes to them.
 */
package logo

internal abstract class LogoView : LogoSettingsContract {

    protected abstract val settings: LogoSettings

    protected abstract fun onSettingsApplied()

    protected abstract fun applySettings(settings: LogoSettings)

    abstract override fun setEnabled(enabled: Boolean)

    final override val position: Int
        get() = settings.position

    final override val marginLeft: Float
        get() = settings.marginLeft

    final override val marginTop: Float
        get() = settings.marginTop

    final override val marginRight: Float
        get() = settings.marginRight

    final override val marginBottom: Float
        get() = settings.marginBottom

    /**
     * Edits a builder copy, then applies the enabled flag, then the full settings, and calls the
     * hook last, so the hook sees the applied values.
     */
    final override fun updateSettings(block: LogoSettings.LogoSettingsBuilder.() -> Unit) {
        val builder = settings.toBuilder()
        block(builder)
        val newSettings = builder.build()
        setEnabled(newSettings.enabled)
        applySettings(newSettings)
        onSettingsApplied()
    }
}
