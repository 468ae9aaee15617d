/*
 * Holds a grid item's five optional fields and can flatten them into a list with toList. It
 * overrides equals, hashCode and toString so the image bytes are compared, hashed and printed by
 * content rather than by array identity.
 */
package unnamed

data class CarGridItemArgs(
    val id: String? = null,
    val title: String? = null,
    val image: ByteArray? = null,
    val usingSvgImage: Boolean? = null,
    val jsonEncodedData: String? = null
) {
    /**
     * The list order is the field order, from id to jsonEncodedData. Reordering it changes the
     * index at which each field sits.
     */
    fun toList(): List<Any?> {
        return listOf(
            id,
            title,
            image,
            usingSvgImage,
            jsonEncodedData,
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is CarGridItemArgs) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (title != other.title) {
            return false
        }
        // contentEquals compares the bytes, and two null images count as equal. A plain != would
        // compare array references.
        if (!image.contentEquals(other.image)) {
            return false
        }
        if (usingSvgImage != other.usingSvgImage) {
            return false
        }
        if (jsonEncodedData != other.jsonEncodedData) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        // contentHashCode matches the content-based equals above, so equal items get the same
        // hash.
        result = 31 * result + (image?.contentHashCode() ?: 0)
        result = 31 * result + (usingSvgImage?.hashCode() ?: 0)
        result = 31 * result + (jsonEncodedData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CarGridItem_Args(id=$id, title=$title, image=${image?.contentToString()}, usingSvgImage=$usingSvgImage, jsonEncodedData=$jsonEncodedData)"
    }
}
