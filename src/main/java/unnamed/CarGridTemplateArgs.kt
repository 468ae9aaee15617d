/*
 * Holds grid template arguments and flattens them into a five-slot list in declaration order,
 * nulls included.
 */
package unnamed

data class CarGridTemplateArgs (
  val id: String? = null,
  val title: String? = null,
  val items: List<CarGridItemArgs?>? = null,
  val leadingBarButtons: List<String?>? = null,
  val trailingBarButtons: List<String?>? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      id,
      title,
      items,
      leadingBarButtons,
      trailingBarButtons,
    )
  }
}
