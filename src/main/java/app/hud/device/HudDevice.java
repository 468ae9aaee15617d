/*
 * Declares the operations a HUD device provides to HudDataSender, HudRequestDispatcher and
 * HudManager's message handler. Most methods return a boolean that those callers pass straight
 * back. The build methods and readCurrentBytes return byte arrays, which the sender queues on the
 * connection handler. The on-Received methods are handed payloads by HudManager's handler,
 * together with the current frame or segment index.
 */
package app.hud.device;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

/**
 * HUD设备协议接口
 * 定义所有HUD设备必须实现的操作
 */
public interface HudDevice {

    boolean queryDeviceInfo();

    boolean queryConfig();

    boolean checkLink();

    boolean checkDisplay();

    boolean setLightLevel(int level);

    boolean setVolume(int volume);

    boolean setDisplayMode(int mode);

    boolean enterStandby();

    boolean sendSignalTable(HudSignalEntry[] signals);

    /**
     * A null return tells HudDataSender there is nothing to send, and the sender then returns
     * false.
     */
    byte[] buildCustomNavPacket(int iconIndex, Bitmap iconBitmap, int distanceMeters, String currentRoadName, String nextRoadName, int speedLimitKmh, int currentSpeedKmh, int navFlags) throws UnsupportedEncodingException;

    byte[] buildNavInfoPacket(int imageType, Bitmap image, int value1, String text1, String text2, int value2, int value3, int status) throws UnsupportedEncodingException;

    byte[] buildImagePacket(int packetIndex, int startX, Bitmap bitmap) throws UnsupportedEncodingException;

    byte[] buildBrightnessPacket(int brightness) throws UnsupportedEncodingException;

    /**
     * An UnsupportedEncodingException thrown here is logged by the sender, which then returns
     * false.
     */
    byte[] readCurrentBytes() throws UnsupportedEncodingException;

    boolean isConnected();

    void writeRaw(byte[] data);

    void clearBuffer();

    boolean prepareUpdate();

    /**
     * HudManager calls this for message 1, with the loaded file data and the static frameIndex.
     */
    boolean onResponseReceived(byte[] response, int responseType);

    boolean onChunkReceived(byte[] chunk, int chunkIndex);

    /**
     * Receives HudManager's segmentIndex instead of frameIndex.
     */
    boolean onEventReceived(byte[] event, int eventIndex);

    boolean sendTextMessage(int messageType, String firstName, String secondName);

    boolean sendImage(Bitmap image);

    boolean isDisplayOn();

    boolean showCameraView();

    boolean startNavigation();

    boolean showNavView();

    boolean showSpeedView();

    boolean showTrafficView();

    /**
     * HudRequestDispatcher.setModeValue passes its mode unchanged.
     */
    boolean setModeCode(int modeCode);

    boolean restartDevice();

    boolean setDisplayEnabled(int displayEnabled);

    boolean setAlarmLevel(int alarmLevel);

    boolean setLaneGuidance(int laneGuidance);

    boolean isNavigating();

    void stopNavigation();

    boolean setSpeedUnit(int speedUnit);

    boolean lockScreen();

    boolean focusCamera();

    boolean setColor(int red, int green, int blue);

    boolean setUnitMode(int unitMode);

    boolean clearScreen();

    /**
     * Takes no mode argument; the enterMode methods set hudMode on the connection just before
     * calling it.
     */
    boolean applyMode();

    boolean setFlag(int flagId, boolean enabled);

    boolean setCursor(int x, int y);

    boolean setPosition(int x, int y);

    boolean setStartupImage(Bitmap image);

    boolean setWarningMode(int warningMode);

    boolean writeChunk(byte[] data, int offset, int length);
}
