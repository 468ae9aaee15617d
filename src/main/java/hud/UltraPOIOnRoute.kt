/*
 * Pairs a float percent with an optional image id, and both must be given.
 */
package hud

data class UltraPOIOnRoute(
    val percent: Float,
    val imageId: String?
){}
