/*
 * Exposes the holder returned by SettingsHolder.getInstance() as an extension property on the
 * InstanceAccess object.
 */
package app.core

object InstanceAccess

val InstanceAccess.sharedInstance: SettingsHolder
    get() = SettingsHolder.getInstance()
