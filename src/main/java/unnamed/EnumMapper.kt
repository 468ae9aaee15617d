/*
 * Converts five text and icon layout enums between the style types and the Mapbox pigeon types, in
 * both directions, by pairing constants that have the same name. Each conversion is a when over
 * the receiver: listed constants map one to one, and any other value falls through to else and
 * throws a RuntimeException that names it. The first five functions go from style types to pigeon
 * types and the last five go back, so a round trip such as style.TextAnchor.TOP_LEFT to
 * TextAnchor.TOP_LEFT and back returns the starting value. A constant added to either enum needs a
 * branch in both directions, or it throws.
 */
package unnamed

import com.mapbox.maps.mapbox_maps.pigeons.IconAnchor
import com.mapbox.maps.mapbox_maps.pigeons.IconTextFit
import com.mapbox.maps.mapbox_maps.pigeons.TextAnchor
import com.mapbox.maps.mapbox_maps.pigeons.TextJustify
import com.mapbox.maps.mapbox_maps.pigeons.TextTransform

// IconAnchor mappings
fun style.IconAnchor.toIconAnchor(): IconAnchor = when(this) {
  // Nine anchor positions are mapped here, and the same nine appear in toPigeonIconAnchor.
  style.IconAnchor.CENTER -> IconAnchor.CENTER
  style.IconAnchor.LEFT -> IconAnchor.LEFT
  style.IconAnchor.RIGHT -> IconAnchor.RIGHT
  style.IconAnchor.TOP -> IconAnchor.TOP
  style.IconAnchor.BOTTOM -> IconAnchor.BOTTOM
  style.IconAnchor.TOP_LEFT -> IconAnchor.TOP_LEFT
  style.IconAnchor.TOP_RIGHT -> IconAnchor.TOP_RIGHT
  style.IconAnchor.BOTTOM_LEFT -> IconAnchor.BOTTOM_LEFT
  style.IconAnchor.BOTTOM_RIGHT -> IconAnchor.BOTTOM_RIGHT
  else -> throw RuntimeException("Unsupported IconAnchor: $this")
}

// IconTextFit mappings
fun style.IconTextFit.toIconTextFit(): IconTextFit = when(this) {
  // There are four fit modes; NONE maps to the pigeon NONE constant rather than to a missing
  // value.
  style.IconTextFit.NONE -> IconTextFit.NONE
  style.IconTextFit.WIDTH -> IconTextFit.WIDTH
  style.IconTextFit.HEIGHT -> IconTextFit.HEIGHT
  style.IconTextFit.BOTH -> IconTextFit.BOTH
  else -> throw RuntimeException("Unsupported IconTextFit: $this")
}

// TextAnchor mappings
fun style.TextAnchor.toTextAnchor(): TextAnchor = when(this) {
  // These are the same nine positions as the icon anchors, but the enum types are separate, so an
  // IconAnchor cannot be passed here.
  style.TextAnchor.CENTER -> TextAnchor.CENTER
  style.TextAnchor.LEFT -> TextAnchor.LEFT
  style.TextAnchor.RIGHT -> TextAnchor.RIGHT
  style.TextAnchor.TOP -> TextAnchor.TOP
  style.TextAnchor.BOTTOM -> TextAnchor.BOTTOM
  style.TextAnchor.TOP_LEFT -> TextAnchor.TOP_LEFT
  style.TextAnchor.TOP_RIGHT -> TextAnchor.TOP_RIGHT
  style.TextAnchor.BOTTOM_LEFT -> TextAnchor.BOTTOM_LEFT
  style.TextAnchor.BOTTOM_RIGHT -> TextAnchor.BOTTOM_RIGHT
  else -> throw RuntimeException("Unsupported TextAnchor: $this")
}

// TextJustify mappings
fun style.TextJustify.toTextJustify(): TextJustify = when(this) {
  style.TextJustify.AUTO -> TextJustify.AUTO
  style.TextJustify.LEFT -> TextJustify.LEFT
  style.TextJustify.CENTER -> TextJustify.CENTER
  style.TextJustify.RIGHT -> TextJustify.RIGHT
  else -> throw RuntimeException("Unsupported TextJustify: $this")
}

// TextTransform mappings
fun style.TextTransform.toTextTransform(): TextTransform = when(this) {
  // Only three transforms are listed, so the call throws for any other TextTransform value.
  style.TextTransform.NONE -> TextTransform.NONE
  style.TextTransform.UPPERCASE -> TextTransform.UPPERCASE
  style.TextTransform.LOWERCASE -> TextTransform.LOWERCASE
  else -> throw RuntimeException("Unsupported TextTransform: $this")
}

// Sdk messages mappings
fun IconAnchor.toPigeonIconAnchor(): style.IconAnchor = when(this) {
  // Despite the toPigeon prefix, these functions return style types and reverse the mappings
  // above.
  IconAnchor.CENTER -> style.IconAnchor.CENTER
  IconAnchor.LEFT -> style.IconAnchor.LEFT
  IconAnchor.RIGHT -> style.IconAnchor.RIGHT
  IconAnchor.TOP -> style.IconAnchor.TOP
  IconAnchor.BOTTOM -> style.IconAnchor.BOTTOM
  IconAnchor.TOP_LEFT -> style.IconAnchor.TOP_LEFT
  IconAnchor.TOP_RIGHT -> style.IconAnchor.TOP_RIGHT
  IconAnchor.BOTTOM_LEFT -> style.IconAnchor.BOTTOM_LEFT
  IconAnchor.BOTTOM_RIGHT -> style.IconAnchor.BOTTOM_RIGHT
  else -> throw RuntimeException("Unsupported IconAnchor: $this")
}

fun IconTextFit.toPigeonIconTextFit(): style.IconTextFit = when(this) {
  IconTextFit.NONE -> style.IconTextFit.NONE
  IconTextFit.WIDTH -> style.IconTextFit.WIDTH
  IconTextFit.HEIGHT -> style.IconTextFit.HEIGHT
  IconTextFit.BOTH -> style.IconTextFit.BOTH
  else -> throw RuntimeException("Unsupported IconTextFit: $this")
}

/**
 * Mirrors toTextAnchor branch for branch; for example, TextAnchor.BOTTOM_RIGHT becomes
 * style.TextAnchor.BOTTOM_RIGHT.
 */
fun TextAnchor.toPigeonTextAnchor(): style.TextAnchor = when(this) {
  TextAnchor.CENTER -> style.TextAnchor.CENTER
  TextAnchor.LEFT -> style.TextAnchor.LEFT
  TextAnchor.RIGHT -> style.TextAnchor.RIGHT
  TextAnchor.TOP -> style.TextAnchor.TOP
  TextAnchor.BOTTOM -> style.TextAnchor.BOTTOM
  TextAnchor.TOP_LEFT -> style.TextAnchor.TOP_LEFT
  TextAnchor.TOP_RIGHT -> style.TextAnchor.TOP_RIGHT
  TextAnchor.BOTTOM_LEFT -> style.TextAnchor.BOTTOM_LEFT
  TextAnchor.BOTTOM_RIGHT -> style.TextAnchor.BOTTOM_RIGHT
  else -> throw RuntimeException("Unsupported TextAnchor: $this")
}

/**
 * Mirrors toTextJustify for all four justifications.
 */
fun TextJustify.toPigeonTextJustify(): style.TextJustify = when(this) {
  TextJustify.AUTO -> style.TextJustify.AUTO
  TextJustify.LEFT -> style.TextJustify.LEFT
  TextJustify.CENTER -> style.TextJustify.CENTER
  TextJustify.RIGHT -> style.TextJustify.RIGHT
  else -> throw RuntimeException("Unsupported TextJustify: $this")
}

/**
 * Mirrors toTextTransform; for example, UPPERCASE comes back as style.TextTransform.UPPERCASE.
 */
fun TextTransform.toPigeonTextTransform(): style.TextTransform = when(this) {
  TextTransform.NONE -> style.TextTransform.NONE
  TextTransform.UPPERCASE -> style.TextTransform.UPPERCASE
  TextTransform.LOWERCASE -> style.TextTransform.LOWERCASE
  else -> throw RuntimeException("Unsupported TextTransform: $this")
}
