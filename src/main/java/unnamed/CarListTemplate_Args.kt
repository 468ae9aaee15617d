package unnamed

data class CarListTemplate_Args (
  val id: String? = null,
  val title: String? = null,
  val items: List<CarListItem_Args?>? = null,
  val leadingBarButtons: List<String?>? = null,
  val trailingBarButtons: List<String?>? = null
) {
  /**
   * Same five-slot order as CarGridTemplate_Args; nulls keep their positions.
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
