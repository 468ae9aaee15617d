/*
 * Holds the optional fields of a dashboard button, all defaulting to null, and gives them list,
 * string, equality and hash forms. The image array is compared, hashed and printed by content, so
 * two instances holding equal bytes in separate arrays are equal and hash alike.
 */
package unnamed

import java.util.Arrays

class DashboardButtonArgs (
    val id: String? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val image: ByteArray? = null,
    val usingSvgImage: Boolean? = null
) {
    override fun toString(): String = buildString {
        append("CarDashboardButton_Args(id=")
        append(id)
        append(", title=")
        append(title)
        append(", subTitle=")
        append(subTitle)
        append(", image=")
        // Prints the element values, or "null" when there is no image, instead of the array's
        // identity.
        append(Arrays.toString(image))
        append(", usingSvgImage=")
        append(usingSvgImage)
        append(')')
    }

    fun toList(): List<Any?> {
        // Fields go in declaration order, with the image array itself placed in the list.
        return listOf<Any?>(id, title, subTitle, image, usingSvgImage)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DashboardButtonArgs) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        // Two null images count as equal, while a null and a non-null image do not.
        if (!image.contentEquals(other.image)) return false
        if (usingSvgImage != other.usingSvgImage) return false
        return true
    }

    /**
     * image uses content hashing, as equals compares its content.
     */
    override fun hashCode(): Int {
        // Each null field contributes 0, and each step multiplies the running total by 31 before
        // adding the next field.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (image?.contentHashCode() ?: 0)
        result = 31 * result + (usingSvgImage?.hashCode() ?: 0)
        return result
    }
}
