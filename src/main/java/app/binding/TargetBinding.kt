/*
 * Pairs an array of targets with an optional value and owner. Instances come only from the nested
 * Builder, whose build passes a copy of its targets array. Equality and hashing use the array
 * contents.
 */
package app.binding

import java.util.Arrays

class TargetBinding<T> private constructor(val targets: Array<out T>, val value: T?, val owner: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as TargetBinding<*>?
        if (that!!.owner != owner) return false
        // Arrays.equals compares element by element, so bindings built from equal target lists
        // match even though each holds its own copy.
        if (!Arrays.equals(that.targets, targets)) return false
        if (that.value != value) return false
        return true
    }

    override fun hashCode(): Int {
        // Arrays.hashCode keeps the hash consistent with the content-based equals above.
        var result = Arrays.hashCode(targets)
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    class Builder<T>(vararg targets: T) {
        private val targets: Array<out T> = targets
        private var value: T? = null
        private var owner: String? = null

        fun setValue(value: T):Builder<T> {
            this.value = value
            return this
        }

        fun setOwner(owner: String):Builder<T> {
            this.owner = owner
            return this
        }

        fun build(): TargetBinding<T> {
            return TargetBinding(targets.copyOf(), value, owner)
        }
    }
}
