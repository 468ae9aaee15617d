/*
 * Holds an optional image id and an enabled flag that defaults to true.
 */
package hud

data class UltraLaneItem(
    val imageId: String? = null,
    val enabled: Boolean = true
){}
