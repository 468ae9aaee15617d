/*
 * Declares a class built from an Android Context; the parameter is not kept as a property.
 */
package app.context

import android.content.Context

class ContextHolder(context: Context)
