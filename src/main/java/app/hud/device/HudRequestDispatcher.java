/*
 * Sends HUD queries and view or mode changes. Each request checks that the shared connection is in
 * state 3 and that a device is set, stores the caller's HudCallback on the connection, then calls
 * one device method and returns its result. The callback is stored only after both checks pass, so
 * a rejected request leaves an earlier callback in place. A later request overwrites it, because
 * the connection holds a single callback field. sendDeviceInquiry builds its own packet and queues
 * it as message 1 on the connection handler.
 */
package app.hud.device;

import android.os.Message;

import app.hud.callback.HudCallback;
import imaging.BitmapPacketUtils;
import imaging.HexUtils;
import logging.AppLog;

public final class HudRequestDispatcher {
  HudConnection connection;
  
  HudConnection.HudHandler handler;
  
  HudDevice device;
  
  public final void setDevice(HudDevice device) {
    this.device = device;
  }
  
  public final boolean requestSpeedView(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.showSpeedView();
  }
  
  public final boolean requestTrafficView(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.showTrafficView();
  }
  
  public final boolean requestNavView(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.showNavView();
  }
  
  /**
   * The outer checks repeat the ones in setModeValue; they only return early before delegating.
   */
  public final boolean requestModeZero(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    if (this.device == null)
      return false; 
    return setModeValue(0, callback);
  }
  
  public final boolean requestModeOne(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    if (this.device == null)
      return false; 
    return setModeValue(1, callback);
  }
  
  public final boolean requestModeTwo(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    if (this.device == null)
      return false; 
    return setModeValue(2, callback);
  }
  
  public final boolean requestModeThree(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    if (this.device == null)
      return false; 
    return setModeValue(3, callback);
  }
  
  /**
   * Calls queryDeviceInfo.
   */
  public final boolean requestCalibration(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.queryDeviceInfo();
  }
  
  /**
   * Public, and passes any int unchanged to setModeCode; the four requestMode methods fix it at 0
   * to 3.
   */
  public final boolean setModeValue(int mode, HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.setModeCode(mode);
  }
  
  public final boolean requestDisplayCheck(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.checkDisplay();
  }
  
  /**
   * Calls isNavigating; enterStandby is reached through requestBrightness.
   */
  public final boolean requestStandby(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.isNavigating();
  }
  
  public final boolean requestBrightness(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.enterStandby();
  }
  
  /**
   * Calls queryConfig.
   */
  public final boolean requestFirmware(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.queryConfig();
  }
  
  public final boolean requestCameraView(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.showCameraView();
  }
  
  public final boolean requestFocus(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.focusCamera();
  }
  
  /**
   * Calls lockScreen.
   */
  public final boolean requestSpeedMode(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.lockScreen();
  }
  
  /**
   * Calls isConnected and returns its answer.
   */
  public final boolean requestConfigSave(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.isConnected();
  }
  
  /**
   * Calls isDisplayOn.
   */
  public final boolean requestReset(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    return device.isDisplayOn();
  }
  
  public final boolean enterModeZero(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    // hudMode is written before applyMode so that the call runs with the new value; the same order
    // holds in enterModeOne and enterModeTwo.
    this.connection.hudMode = 0;
    return device.applyMode();
  }
  
  public final boolean enterModeOne(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    this.connection.hudMode = 1;
    return device.applyMode();
  }
  
  public final boolean enterModeTwo(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    HudDevice device = this.device;
    if (device == null)
      return false; 
    this.connection.callback = callback;
    this.connection.hudMode = 2;
    return device.applyMode();
  }
  
  /**
   * No device is needed. The payload {14, 0} is wrapped by BitmapPacketUtils.buildPacket, logged
   * and queued. The callback is stored before the build, so it stays set even if building throws.
   */
  public final boolean sendDeviceInquiry(HudCallback callback) {
    if (this.connection.getState() != 3)
      return false; 
    try {
      this.connection.callback = callback;
      byte[] buffer = BitmapPacketUtils.buildPacket(new byte[] { (byte)14, (byte)0 });
      AppLog.info("发送查询HUD机器信息=" + HexUtils.bytesToHex(buffer));
      Message msg = this.handler.obtainMessage(1);
      msg.obj = buffer;
      msg.sendToTarget();
      return true;
    } catch (Exception exception) {
      // Any exception is printed and reported as false; nothing is queued.
      exception.printStackTrace();
      return false;
    } 
  }
  
  public HudRequestDispatcher(HudConnection connection, HudConnection.HudHandler handler) {
    this.connection = connection;
    this.handler = handler;
  }
}
