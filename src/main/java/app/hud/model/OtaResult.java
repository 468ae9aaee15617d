package app.hud.model;

/** Marks an acknowledged OTA packet (reply 0xF0); it carries nothing further. */
public final class OtaResult {
}
