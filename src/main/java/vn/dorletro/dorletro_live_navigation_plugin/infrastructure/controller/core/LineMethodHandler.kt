/*
 * Names line and line-pattern operations and gives each a string key through rawValue by
 * lowercasing the first letter, so AddLinePattern becomes addLinePattern.
 */
package vn.dorletro.dorletro_live_navigation_plugin.infrastructure.controller.core

import androidx.annotation.Keep

@Keep
enum class LineMethodHandler {
    AddLine,
    UpdateLine,
    RemoveLine,
    AddLinePattern,
    UpdateLinePattern,
    RemoveLinePattern;

    open val rawValue: String
        get() {
            // There is no else branch, so every constant must be listed here.
            return when (this) {
                AddLine -> "addLine"
                UpdateLine -> "updateLine"
                RemoveLine -> "removeLine"
                AddLinePattern -> "addLinePattern"
                UpdateLinePattern -> "updateLinePattern"
                RemoveLinePattern -> "removeLinePattern"

            }
        }

}
