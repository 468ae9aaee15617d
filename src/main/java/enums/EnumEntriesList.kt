/*
 * A read-only list over an enum's constants that uses each constant's ordinal as its index and
 * serializes as EnumEntriesSerialized.
 */
package enums

import java.io.Serializable

private class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size
    /**
     * An ordinal past the end of the array makes getOrNull return null, so contains gives false
     * instead of throwing.
     */
    override fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) == element
    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }
    override fun indexOf(element: T): Int = when (entries.getOrNull(element.ordinal)) {
        element -> element.ordinal
        else -> -1
    }
    override fun lastIndexOf(element: T): Int = indexOf(element)

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
