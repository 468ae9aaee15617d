/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed, which it
 * looks up through reflection.
 */
package app.errors

import java.lang.reflect.Method

open class ThrowableSuppressor {
    private class AddSuppressedHolder private constructor() {
        companion object {
                @JvmField
                val instance = AddSuppressedHolder()

            @JvmField
            val addSuppressedMethod: Method?

            init {
                val throwableMethods = Throwable::class.java.methods
                // Found once, when the holder's companion is first initialized; it is null if no
                // public addSuppressed(Throwable) exists, and then addSuppressed does nothing.
                addSuppressedMethod = throwableMethods.find { method ->
                    method.name == "addSuppressed" &&
                            method.parameterTypes.size == 1 &&
                            method.parameterTypes[0] == Throwable::class.java
                }
                // also looked up, the result is not used
                throwableMethods.find { method -> method.name == "getSuppressed" }

            }
        }
    }
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        try {
            AddSuppressedHolder.addSuppressedMethod?.let { method ->
                method.invoke(cause, exception)
            }
        } catch (throwable3: Throwable) {
            // Anything thrown by invoke, such as InvocationTargetException, propagates to the
            // caller unchanged.
            throw throwable3
        }

    }
}
