/*
 * Serialized form that keeps only the enum's class, read from the array's component type, and
 * rebuilds the entries from its constants when read back.
 */
package enums

import java.io.Serializable

class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = (entries.javaClass.componentType!! as Class<E>)

    private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

    private companion object
}
