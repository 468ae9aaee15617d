/*
 * Wraps one untyped target that each method casts in its own way: as a class array matched against
 * a view, as a CallListener that is returned, or as a Callback that is run. Any other type throws
 * ClassCastException.
 */
package app.ui2

import android.view.View
import calls.CallListener
import calls.CallListener.ConfigListener
import calls.ConfigArgs
import events.EventSource.ConfigFilter
import io.flutter.plugin.common.a_2
import tasks.Task.Callback

class ViewClassFilter(val target: Any?) : a_2.e_2, ConfigFilter, ConfigListener {
    override fun a(view: View?): Boolean {
        return (target as Array<out Class<*>>).any { aClass -> aClass.isInstance(view) }
    }

    override fun create(config: ConfigArgs) = target as CallListener

    override fun accept(change: Any?) {
        (target as Callback).run()
    }
}
