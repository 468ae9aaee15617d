package app.notification

/**
 * What the location engine's foreground mode shows and holds, as Dart passes it: the
 * notification's title, text, icon, colour and ongoing flag, and whether to keep a CPU wake lock
 * and a Wi-Fi lock while tracking. A missing or mistyped required entry makes construction throw.
 */
class LocationOptions(arguments: Map<String, Any>) {
    val title: String = arguments["title"] as String
    val text: String = arguments["text"] as String
    val icon: ResourceSpec = ResourceSpec(arguments["icon"] as Map<String, Any>)
    val ongoing: Boolean = arguments["ongoing"] as? Boolean ?: false
    val acquireWakeLock: Boolean = arguments["acquireWakeLock"] as? Boolean ?: false
    val acquireWifiLock: Boolean = arguments["acquireWifiLock"] as? Boolean ?: false
    val color: Long? = (arguments["color"] as? Number)?.toLong()
}
