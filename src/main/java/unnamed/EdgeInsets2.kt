/*
 * Holds four inset values and converts them to and from a four-element list in top, left, bottom,
 * right order, so fromList(x.toList()) rebuilds insets equal to x. Equality and hashing both
 * follow the bit-level rules of Double.
 */
package unnamed

class EdgeInsets2(
    val top: Double,
    val left: Double,
    val bottom: Double,
    val right: Double
) {
    override fun hashCode(): Int {
        var result = top.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + bottom.hashCode()
        result = 31 * result + right.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("VMLEdgeInsets(top=")
        append(top)
        append(", left=")
        append(left)
        append(", bottom=")
        append(bottom)
        append(", right=")
        append(right)
        append(')')
    }

    fun toList(): List<Any> {
        return listOf<Any>(top, left, bottom, right)
    }

    companion object Decoder {
        fun fromList(list: List<Any?>): EdgeInsets2 {
            // The list needs at least four entries, each a Double; an Int or a missing entry
            // throws.
            val top = list[0] as Double
            val left = list[1] as Double
            val bottom = list[2] as Double
            val right = list[3] as Double
            return EdgeInsets2(top,left,bottom,right)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EdgeInsets2) return false
        // Comparing with compareTo makes NaN equal NaN and 0.0 differ from -0.0, which matches the
        // Double hashCode used above.
        if (top.compareTo(other.top) != 0) return false
        if (left.compareTo(other.left) != 0) return false
        if (bottom.compareTo(other.bottom) != 0) return false
        if (right.compareTo(other.right) != 0) return false
        return true
    }
}
