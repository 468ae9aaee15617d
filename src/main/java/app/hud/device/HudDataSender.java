/*
 * Forwards HUD commands to the current HudDevice, but only while the shared HudConnection reports
 * state 3 and a device has been set. If either check fails, a send method returns false without
 * touching the device. Most commands return whatever the device method returns. The
 * packet-building ones (current bytes, nav info, custom nav, brightness, image packet) get a byte
 * array from the device and post it as message what=1 on the connection's handler, which handles
 * it later on its own thread. sendRaw and sendChunk skip the state check and call the device
 * directly.
 */
package app.hud.device;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import imaging.HexUtils;
import logging.AppLog;

public final class HudDataSender {
  /**
   * Shared connection; its getState() gates every send except sendRaw and sendChunk.
   */
  HudConnection connection;
  
  /**
   * Receives each packet built here as message what=1, with the byte array in obj.
   */
  HudConnection.HudHandler handler;
  
  /**
   * Null until setDevice is called, and while null every send returns false.
   */
  HudDevice device;
  
  /**
   * Replaces the target for all later sends; passing null makes each of them return false.
   */
  public final void setDevice(HudDevice device) {
    this.device = device;
  }
  
  public final boolean sendVolume(int volume) {
    // The state check runs first, so with no connection the device is never consulted.
    if (this.connection.getState() != 3)
      return false; 
    // Reading the field once into a local keeps the checked reference and the called one the same,
    // even if setDevice runs in between.
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setVolume(volume);
  }
  
  public final boolean sendAlarmLevel(int level) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setAlarmLevel(level);
  }
  
  public final boolean sendLinkCheck() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.checkLink();
  }
  
  public final boolean sendLightLevel(int level) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setLightLevel(level);
  }
  
  public final boolean sendLaneGuidance(int directionFlag) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setLaneGuidance(directionFlag);
  }
  
  /**
   * Returns true whenever both guards pass, because clearBuffer reports nothing back.
   */
  public final boolean sendClear() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    device.clearBuffer();
    return true;
  }
  
  public final boolean sendPrepareUpdate() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.prepareUpdate();
  }
  
  public final boolean sendCursor(int x, int y) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setCursor(x, y);
  }
  
  /**
   * A null array from the device, or an UnsupportedEncodingException (which is logged), gives
   * false. True means only that the packet was queued, not that the HUD received it.
   */
  public final boolean sendCurrentBytes() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    try {
      byte[] buffer = device.readCurrentBytes();
      if (buffer != null) {
        // obtainMessage(1) returns a pooled Message already aimed at this handler, so sendToTarget
        // queues it there.
        Message msg = this.handler.obtainMessage(1);
        msg.obj = buffer;
        msg.sendToTarget();
        return true;
      } 
    } catch (UnsupportedEncodingException exception) {
      AppLog.logError(exception);
    } 
    return false;
  }
  
  /**
   * Arguments go unchanged and by position to buildNavInfoPacket. The packet is logged as its hex
   * length and hex text before it is queued.
   */
  public final boolean sendNavInfo(int type, Bitmap icon, int distance, String roadName, String nextRoadName, int gpsValid, int timeValid, int speedWidget) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    try {
      byte[] buffer = device.buildNavInfoPacket(type, icon, distance, roadName, nextRoadName, gpsValid, timeValid, speedWidget);
      if (buffer != null) {
        AppLog.info("发送自定义导航信息=" + HexUtils.bytesToHex(buffer).length() + "    " + HexUtils.bytesToHex(buffer));
        Message msg = this.handler.obtainMessage(1);
        msg.obj = buffer;
        msg.sendToTarget();
        return true;
      } 
    } catch (UnsupportedEncodingException exception) {
      AppLog.logError(exception);
    } 
    return false;
  }
  
  /**
   * Arguments pass by position. So speed fills the interface's distanceMeters slot, the two
   * strings fill its road-name slots, and startX, startY and index fill its speed-limit,
   * current-speed and flag slots.
   */
  public final boolean sendCustomNav(int type, Bitmap icon, int speed, String distance, String orientation, int startX, int startY, int index) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    try {
      byte[] buffer = device.buildCustomNavPacket(type, icon, speed, distance, orientation, startX, startY, index);
      if (buffer != null) {
        AppLog.info("发送自定义导航信息=" + HexUtils.bytesToHex(buffer).length() + "    " + HexUtils.bytesToHex(buffer));
        Message msg = this.handler.obtainMessage(1);
        msg.obj = buffer;
        msg.sendToTarget();
        return true;
      } 
    } catch (UnsupportedEncodingException exception) {
      AppLog.logError(exception);
    } 
    return false;
  }
  
  public final boolean sendStartupImage(Bitmap image) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setStartupImage(image);
  }
  
  /**
   * Unlike sendLightLevel, which calls the device directly, this builds a packet, logs its hex and
   * queues it through the handler.
   */
  public final boolean sendBrightness(int level) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    try {
      byte[] buffer = device.buildBrightnessPacket(level);
      if (buffer != null) {
        AppLog.info("发送调节HUD的亮度=" + HexUtils.bytesToHex(buffer));
        Message msg = this.handler.obtainMessage(1);
        msg.obj = buffer;
        msg.sendToTarget();
        return true;
      } 
    } catch (UnsupportedEncodingException exception) {
      AppLog.logError(exception);
    } 
    return false;
  }
  
  /**
   * The array is handed over as given; this method does no null or length check.
   */
  public final boolean sendSignalTable(HudSignalEntry[] signals) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.sendSignalTable(signals);
  }
  
  /**
   * Same queueing flow as sendCurrentBytes, without logging the packet.
   */
  public final boolean sendImagePacket(int packetIndex, int startX, Bitmap bitmap) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    try {
      byte[] buffer = device.buildImagePacket(packetIndex, startX, bitmap);
      if (buffer != null) {
        Message msg = this.handler.obtainMessage(1);
        msg.obj = buffer;
        msg.sendToTarget();
        return true;
      } 
    } catch (UnsupportedEncodingException exception) {
      AppLog.logError(exception);
    } 
    return false;
  }
  
  // 不检查连接状态
  public final boolean sendRaw(byte[] data) {
    HudDevice device = this.device;
    if (device == null)
      return false; 
    device.writeRaw(data);
    // True as soon as writeRaw returns, since it reports no outcome.
    return true;
  }
  
  public final boolean sendText(int type, String name, String value) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.sendTextMessage(type, name, value);
  }
  
  // 不检查连接状态
  public final boolean sendChunk(byte[] buffer, int index, int length) {
    HudDevice device = this.device;
    if (device == null)
      return false; 
    // Offset and length reach writeChunk unchecked, so bounds checking is left to the device.
    return device.writeChunk(buffer, index, length);
  }
  
  /**
   * Passed by position, so type fills setColor's red slot, red its green slot and green its blue
   * slot.
   */
  public final boolean sendColor(int type, int red, int green) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setColor(type, red, green);
  }
  
  public final boolean sendImage(Bitmap bitmap) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.sendImage(bitmap);
  }
  
  public final boolean sendStartNavigation() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.startNavigation();
  }
  
  public final boolean sendStopNavigation() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    // stopNavigation returns nothing, so passing the guards is enough for true.
    device.stopNavigation();
    return true;
  }
  
  public final boolean sendRestart() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.restartDevice();
  }
  
  public final boolean sendPosition(int x, int y) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setPosition(x, y);
  }
  
  public final boolean sendSpeedUnit(int unit) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setSpeedUnit(unit);
  }
  
  public final boolean sendWarningMode(int type) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setWarningMode(type);
  }
  
  public final boolean sendFlag(int index, boolean enabled) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setFlag(index, enabled);
  }
  
  public final boolean sendClearScreen() {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.clearScreen();
  }
  
  public final boolean sendUnitMode(int mode) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setUnitMode(mode);
  }
  
  /**
   * The device starts null, so setDevice must follow before any send can succeed.
   */
  public HudDataSender(HudConnection connection, HudConnection.HudHandler handler) {
    this.connection = connection;
    this.handler = handler;
  }
  
  public final boolean sendDisplayMode(int mode) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setDisplayMode(mode);
  }
  
  public final boolean sendDisplayEnabled(int enabled) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    return device.setDisplayEnabled(enabled);
  }
}
