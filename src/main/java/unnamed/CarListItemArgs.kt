/*
 * Holds list item arguments and flattens them into a six-slot list in declaration order, nulls
 * kept.
 */
package unnamed

data class CarListItemArgs (
  val id: String? = null,
  val title: String? = null,
  val description_: String? = null,
  val image: ByteArray? = null,
  val usingSvgImage: Boolean? = null,
  val jsonEncodedData: String? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      id,
      title,
      description_,
      image,
      usingSvgImage,
      jsonEncodedData,
    )
  }
}
