/*
 * Mutable holder for one signal's code, level and value, passed in arrays to
 * HudDevice.sendSignalTable; each field is 0 until set.
 */
package app.hud.device;

public final class HudSignalEntry {
  private int code;
  
  private int level;
  
  private int value;
  
  public final int getCode() {
    return this.code;
  }
  
  public final int getValue() {
    return this.value;
  }
  
  public final int getLevel() {
    return this.level;
  }
  
  public final void setCode(int code) {
    this.code = code;
  }
  
  public final void setValue(int value) {
    this.value = value;
  }
  
  public final void setLevel(int level) {
    this.level = level;
  }
}
