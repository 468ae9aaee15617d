package app.hud.channel

/** The HUD models HudSdkPlugin drives: djbt (the framed protocol), H50 and H1 (BLE pass-through). */
enum class DeviceType {
    djbt,
    h50,
    h1
}
