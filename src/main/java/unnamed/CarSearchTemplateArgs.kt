/*
 * Carries a search template id and its optional history items as nullable fields, with a
 * list-based form for encoding and value equality.
 */
package unnamed

class CarSearchTemplateArgs (
  val id: String? = null,
  val historyItems: List<CarListItemArgs?>? = null
) {

  fun toList(): List<Any?> {
    return listOf(
      id,
      historyItems,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CarSearchTemplateArgs) {
      return false
    }

    if (id != other.id) return false
    // List equality compares the items in order, using CarListItemArgs.equals for each pair.
    if (historyItems != other.historyItems) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id?.hashCode() ?: 0
    result = 31 * result + (historyItems?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CarSearchTemplate_Args(id=$id, historyItems=$historyItems)"
}
