package app.hud.channel

/** Where a HUD handler sends its events for Dart: a method name on the plugin's channel and its argument. */
interface MethodCallback {
    fun methodInvoke(methodRawValue: String, arguments: Any?)

    fun send(key: String, value: Any?) = methodInvoke(key, value)

    fun invokeMethod(name: String, value: Any?) = methodInvoke(name, value)
}
