package unnamed

data class CarListTemplateArgs (
  val id: String? = null,
  val title: String? = null,
  val items: List<CarListItemArgs?>? = null,
  val leadingBarButtons: List<String?>? = null,
  val trailingBarButtons: List<String?>? = null
) {
  /**
   * Same five-slot order as CarGridTemplateArgs; nulls keep their positions.
   */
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
