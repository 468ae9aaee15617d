/*
 * Holds an optional x and y pair with value semantics. Equality and hashing compare both
 * coordinates, and a null matches only another null.
 */
package unnamed

import kotlin.collections.listOf

public class PointArgs(
    private val x: Double? = null,
    private val y: Double? = null
) {
    override fun toString(): String {
        val stringBuilder = kotlin.text.StringBuilder()
        stringBuilder.append("Point_Args(")
        stringBuilder.append("x=")
        stringBuilder.append(x)
        stringBuilder.append(", ")
        stringBuilder.append("y=")
        stringBuilder.append(y)
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    fun toList(): List<Any?> {
        // Nulls are kept, so the list always has two entries in x, y order, for example [1.0,
        // null].
        return listOf(x, y)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointArgs) return false
        if ((this.x as Any?) != other.x) return false
        if ((this.y as Any?) != other.y) return false
        return true
    }

    override fun hashCode(): Int {
        // A null counts as 0, so (null, null) hashes to 0 and (1.0, null) hashes to 31 times the
        // hash of 1.0.
        var result = x?.hashCode() ?: 0
        result = 31 * result + (y?.hashCode() ?: 0)
        return result
    }
}
