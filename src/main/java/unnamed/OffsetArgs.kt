/*
 * Holds an optional offset and flattens it to [x, y], keeping nulls in place.
 */
package unnamed

data class OffsetArgs (
  val x: Double? = null,
  val y: Double? = null
)
{
  fun toList(): List<Any?> {
    return listOf(
      x,
      y,
    )
  }
}
