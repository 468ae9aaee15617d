package app.permission

import android.annotation.SuppressLint

object SystemPropertyReader {
    // Reads a hidden system property via reflection; returns null on any failure.
    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String): String? {
        return runCatching {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod =
                systemPropertiesClass.getMethod("get", String::class.java)
            // The receiver is null because get is static. A missing class or method also yields
            // null.
            getMethod.invoke(null, key) as String
        }.getOrNull()
    }
}
