/*
 * Turns HUD commands (camera alerts, calls, navigation, text, images, time, brightness queries and
 * firmware chunks) into byte frames and posts each finished frame to the handler as message code 1
 * with the bytes as its obj. Most commands fill a fixed body by hand: a 4-byte length that counts
 * the whole body including itself, a command byte, then fields, all wrapped by
 * BitmapPacketUtils.buildCrcPacket. Brightness queries and the IAP start command instead encode a
 * ProtocolItem list through fillPayloads and concatPayloads, then wrap it with buildPacket.
 * Firmware goes out either as 4096-byte upgrade frames or as 1152-byte "FW" packets, one chunk per
 * call, with the caller choosing the chunk index. The only shared state is the handler and, for
 * IAP start, the DeviceState upgrade flag.
 */
package app.hud;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Message;

import app.hud.device.HudConnection;
import app.hud.device.HudDevice;
import app.hud.device.HudSignalEntry;
import imaging.BitmapPacketUtils;
import imaging.Checksum;
import imaging.HexUtils;
import logging.AppLog;
import state.DeviceState;
import text.StringFormatter;
import util.LogText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public final class HudProtocolV16 implements HudDevice {
    /**
     * Every built frame goes out through this handler as message code 1; it is set only by the
     * constructor, and a null handler makes the first send throw a NullPointerException.
     */
    HudConnection.HudHandler handler;

    public HudProtocolV16(HudConnection.HudHandler handler) {
        // Created but never started
        new CountDownTimer(5000L, 1000L) {
            @Override
            public final void onTick(long j) {
            }

            @Override
            public final void onFinish() {
                Objects.requireNonNull(HudProtocolV16.this);
                AppLog.debug("V1.6发送单个摄像头信息= dissmiss");
                // Sends camera info with level 3 and zero value and code, framed exactly as any
                // other sendCameraInfo call.
                HudProtocolV16.this.sendCameraInfo(3, 0, 0);
            }
        };
        this.handler = handler;
    }

    /** Joins the payloads of all items; every item after the first is preceded by its extra bytes, if any. */
    private byte[] concatPayloads(List<ProtocolItem> list) {
        // Stays null for an empty list, so the method then returns null; with one item it returns
        // that item's own data array, not a copy.
        byte[] bArr = null;
        for (int i = 0; i < list.size(); i++) {
            // The first item contributes only its data, so any extra set on it is never sent.
            if (i == 0) {
                bArr = list.get(i).data;
            } else {
                if (list.get(i).extra != null) {
                    byte[] bArr2 = list.get(i).extra;
                    // Each join allocates a new array of the summed length and copies both parts;
                    // for data [0x51] followed by an item with no extra and data [0x05], the
                    // result is [0x51, 0x05].
                    byte[] bArr3 = new byte[bArr.length + bArr2.length];
                    System.arraycopy(bArr, 0, bArr3, 0, bArr.length);
                    System.arraycopy(bArr2, 0, bArr3, bArr.length, bArr2.length);
                    bArr = bArr3;
                }
                byte[] bArr4 = list.get(i).data;
                byte[] bArr5 = new byte[bArr.length + bArr4.length];
                System.arraycopy(bArr, 0, bArr5, 0, bArr.length);
                System.arraycopy(bArr4, 0, bArr5, bArr.length, bArr4.length);
                bArr = bArr5;
            }
        }
        return bArr;
    }

    /** Encodes each item's value into its data bytes according to its type and subtype. */
    private void fillPayloads(List<ProtocolItem> list) throws UnsupportedEncodingException {
        Bitmap scaleBitmap;
        for (ProtocolItem protocolItem : list) {
            // Type 1 is an integer whose width comes from the subtype (1, 2 or 4 bytes), 7 is a
            // single byte, 3/4/5 split a seconds count into hours, minutes and seconds, 2 is UTF-8
            // text, 6 is a scaled then compressed bitmap and 8 a compressed bitmap as given. The
            // value is cast to Integer, String or Bitmap to match, so a mismatched value throws
            // ClassCastException.
            int i = protocolItem.type;
            byte[] bArr = null;
            if (i == 1) {
                int i2 = protocolItem.subtype;
                if (i2 == 1) {
                    bArr = new byte[]{(byte) ((Integer) protocolItem.value).intValue()};
                } else if (i2 == 2) {
                    bArr = BitmapPacketUtils.shortToBytes(((Integer) protocolItem.value).intValue());
                } else if (i2 == 4) {
                    bArr = BitmapPacketUtils.intToBytes(((Integer) protocolItem.value).intValue());
                }
            } else if (i == 7) {
                bArr = new byte[]{(byte) ((Integer) protocolItem.value).intValue()};
            } else if (i == 3) {
                // Whole hours as a 2-byte value; for 3725 seconds this gives 1.
                bArr = BitmapPacketUtils.shortToBytes(((Integer) protocolItem.value).intValue() / 3600);
            } else if (i == 4) {
                // Minutes within the hour: for 3725 seconds, 3725/60 = 62 minus 1*60 gives 2.
                bArr = new byte[]{(byte) ((((Integer) protocolItem.value).intValue() / 60) - ((((Integer) protocolItem.value).intValue() / 3600) * 60))};
            } else if (i == 5) {
                // Seconds within the minute: 3725 % 60 gives 5.
                bArr = new byte[]{(byte) (((Integer) protocolItem.value).intValue() % 60)};
            } else if (i == 2) {
                bArr = ((String) protocolItem.value).getBytes("UTF-8");
            } else if (i == 6) {
                scaleBitmap = BitmapPacketUtils.scaleBitmap((Bitmap) protocolItem.value, 0);
                bArr = BitmapPacketUtils.compressBitmap(scaleBitmap);
            } else if (i == 8) {
                bArr = BitmapPacketUtils.compressBitmap((Bitmap) protocolItem.value);
            }
            // A type or subtype not matched above leaves the item's data as it was.
            if (bArr != null) {
                protocolItem.data = bArr;
            }
        }
    }

    /** "FW" + 2-byte packet index (0xFFFF for the last one) + data + CR LF. */
    private byte[] buildFirmwarePacket(int i, int i2, byte[] bArr) {
        // The packet is the data length plus 6 bytes: 2 for "FW", 2 for the index and 2 for CR LF;
        // 1152 data bytes give 1158.
        byte[] bytes = "FW".getBytes();
        byte[] bArr2 = new byte[bArr.length + bytes.length + 2 + 2];
        for (int i3 = 0; i3 < bArr2.length; i3++) {
            if (i3 < bytes.length) {
                bArr2[i3] = bytes[i3];
            } else if (i3 < bytes.length + 2) {
                // Every index before the last is written low byte first, so index 1 becomes 01 00;
                // only bits 0-15 survive, and 65536 would wrap to 00 00.
                if (i2 < i - 1) {
                    if (i3 == bytes.length) {
                        bArr2[i3] = (byte) i2;
                    }
                    if (i3 == bytes.length + 1) {
                        bArr2[i3] = (byte) (i2 >>> 8);
                    }
                } else {
                    // The last packet (i2 >= i - 1) carries FF FF instead of its index; with 3
                    // packets, indices 0 and 1 send 00 00 and 01 00 and index 2 sends FF FF.
                    if (i3 == bytes.length) {
                        bArr2[i3] = -1;
                    }
                    if (i3 == bytes.length + 1) {
                        bArr2[i3] = -1;
                    }
                }
            } else if (i3 < bytes.length + 2 + bArr.length) {
                // Data starts at offset 4, right after "FW" and the two index bytes.
                bArr2[i3] = bArr[(i3 - bytes.length) - 2];
            } else if (i3 < bArr2.length) {
                // The last two bytes are CR (13) and LF (10).
                if (i3 == bArr2.length - 2) {
                    bArr2[i3] = 13;
                }
                if (i3 == bArr2.length - 1) {
                    bArr2[i3] = 10;
                }
            }
        }
        return bArr2;
    }

    /**
     * Builds a fixed 70-byte body: length 70, command 12, the call code i as one byte at offset 5,
     * then a 64-byte name field at offsets 6-69.
     */
    private byte[] buildCallPacket(int i, String str, String str2) throws UnsupportedEncodingException {
        byte[] intToBytes = BitmapPacketUtils.intToBytes(70);
        byte b = (byte) i;
        // An empty or null second name falls back to the first; if both are null, getBytes throws
        // NullPointerException, which sendCall catches and turns into false.
        if (str2 == null || "".equals(str2)) {
            str2 = str;
        }
        byte[] bytes = str2.getBytes("UTF-8");
        byte[] bArr = new byte[70];
        for (int i2 = 0; i2 < bArr.length; i2++) {
            if (i2 < 4) {
                bArr[i2] = intToBytes[i2];
            } else {
                if (i2 == 4) {
                    bArr[i2] = 12;
                } else if (i2 == 5) {
                    bArr[i2] = b;
                } else if (i2 >= 6 && i2 < 70) {
                    int i3 = i2 - 6;
                    // Names longer than 64 UTF-8 bytes are cut at byte 64, which may split a
                    // multi-byte character, and shorter names are zero-padded.
                    if (i3 < bytes.length) {
                        bArr[i2] = bytes[i3];
                    } else {
                        bArr[i2] = 0;
                    }
                }
            }
        }
        return BitmapPacketUtils.buildCrcPacket(bArr);
    }

    private byte[] buildTextPacket() throws UnsupportedEncodingException {
        byte[] bytes = "VMText".getBytes("UTF-8");
        // "VMText" is 6 bytes, so the body is 20: length, command 6, the 2-byte values 60 and 20
        // at offsets 5-8, the byte 3 at offset 9, bytes 00 FF FF FF at offsets 10-13, and the text
        // at offsets 14-19.
        byte[] bArr = new byte[bytes.length + 14];
        byte[] intToBytes = BitmapPacketUtils.intToBytes(bArr.length);
        byte[] shortToBytes = BitmapPacketUtils.shortToBytes(60);
        byte[] shortToBytes2 = BitmapPacketUtils.shortToBytes(20);
        byte[] bArr2 = {0, -1, -1, -1};
        for (int i = 0; i < bArr.length; i++) {
            if (i < 4) {
                bArr[i] = intToBytes[i];
            } else {
                if (i == 4) {
                    bArr[i] = 6;
                } else if (i >= 5 && i < 7) {
                    bArr[i] = shortToBytes[i - 5];
                } else if (i >= 7 && i < 9) {
                    bArr[i] = shortToBytes2[i - 7];
                } else if (i == 9) {
                    bArr[i] = 3;
                } else if (i >= 10 && i < 14) {
                    bArr[i] = bArr2[i - 10];
                } else {
                    bArr[i] = bytes[i - 14];
                }
            }
        }
        return BitmapPacketUtils.buildCrcPacket(bArr);
    }

    /**
     * Builds a fixed 180-byte body. Only the last two bytes (178-179, the caller's value as a
     * 2-byte field) vary. The other fields are fixed: command 0, 0xFF at offset 5, the 4-byte
     * value 100, two 80-byte zero-padded road-name fields, a 2-byte 0, the bytes 1 and 40, and the
     * 4-byte value 1000.
     */
    private byte[] buildNavigationPacket(int i) throws UnsupportedEncodingException {
        byte[] intToBytes = BitmapPacketUtils.intToBytes(180);
        byte b = (byte) 255;
        byte[] intToBytes2 = BitmapPacketUtils.intToBytes(100);
        byte[] bytes = "Next road".getBytes("UTF-8");
        byte[] bytes2 = "Current road".getBytes("UTF-8");
        byte[] shortToBytes = BitmapPacketUtils.shortToBytes(0);
        byte[] intToBytes3 = BitmapPacketUtils.intToBytes(1000);
        byte[] shortToBytes2 = BitmapPacketUtils.shortToBytes(i);
        byte[] bArr = new byte[180];
        for (int i2 = 0; i2 < bArr.length; i2++) {
            if (i2 < 4) {
                bArr[i2] = intToBytes[i2];
            } else {
                if (i2 == 4) {
                    bArr[i2] = 0;
                } else if (i2 == 5) {
                    bArr[i2] = b;
                } else if (i2 >= 6 && i2 < 10) {
                    bArr[i2] = intToBytes2[i2 - 6];
                } else if (i2 >= 10 && i2 < 90) {
                    int i3 = i2 - 10;
                    // Each road name must fit in 80 UTF-8 bytes; longer text would be cut, and the
                    // unused tail is zero-filled.
                    if (i3 < bytes.length) {
                        bArr[i2] = bytes[i3];
                    } else {
                        bArr[i2] = 0;
                    }
                } else if (i2 >= 90 && i2 < 170) {
                    int i4 = i2 - 90;
                    if (i4 < bytes2.length) {
                        bArr[i2] = bytes2[i4];
                    } else {
                        bArr[i2] = 0;
                    }
                } else if (i2 >= 170 && i2 < 172) {
                    bArr[i2] = shortToBytes[i2 - 170];
                } else if (i2 == 172) {
                    bArr[i2] = 1;
                } else if (i2 == 173) {
                    bArr[i2] = 40;
                } else if (i2 >= 174 && i2 < 178) {
                    bArr[i2] = intToBytes3[i2 - 174];
                } else if (i2 >= 178 && i2 < 180) {
                    bArr[i2] = shortToBytes2[i2 - 178];
                }
            }
        }
        return BitmapPacketUtils.buildCrcPacket(bArr);
    }

    /** 0xF0 + total count + frame number + data + checksum. */
    private byte[] buildUpgradeFrame(int i, int i2, byte[] bArr) {
        // The 21 extra bytes are 1 marker byte (0xF0), 2 for the total count, 2 for the frame
        // number and 16 for the checksum after the data; 4096 data bytes give a 4117-byte frame
        // before buildPacket wraps it.
        byte[] bArr2 = new byte[bArr.length + 21];
        byte[] shortToBytes = BitmapPacketUtils.shortToBytes(i);
        byte[] shortToBytes2 = BitmapPacketUtils.shortToBytes(i2);
        byte[] hexToBytes = HexUtils.hexToBytes(Checksum.compute(bArr));
        for (int i3 = 0; i3 < bArr2.length; i3++) {
            if (i3 == 0) {
                bArr2[i3] = -16;
            } else if (i3 >= 1 && i3 < 3) {
                bArr2[i3] = shortToBytes[i3 - 1];
            } else if (i3 >= 3 && i3 < 5) {
                bArr2[i3] = shortToBytes2[i3 - 3];
            } else if (i3 >= 5 && i3 < bArr.length + 5) {
                bArr2[i3] = bArr[i3 - 5];
            } else if (i3 >= bArr.length + 5 && i3 < bArr2.length) {
                // Exactly 16 checksum bytes are read from hexToBytes; fewer throw
                // ArrayIndexOutOfBoundsException, which both upgrade senders catch and report as
                // failure, and any beyond 16 are dropped.
                bArr2[i3] = hexToBytes[i3 - (bArr.length + 5)];
            }
        }
        return BitmapPacketUtils.buildPacket(bArr2);
    }

    @Override
    public final boolean sendCameraInfo(int i, int i2, int i3) {
        try {
            // Body is 9 bytes: length 9, command 1, i as one byte at offset 5, i3 as a 2-byte
            // field at offsets 6-7, and i2 as one byte at offset 8, so the parameter order differs
            // from the field order. i and i2 keep only their low 8 bits.
            byte[] intToBytes = BitmapPacketUtils.intToBytes(9);
            byte b = (byte) i;
            byte[] shortToBytes = BitmapPacketUtils.shortToBytes(i3);
            byte b2 = (byte) i2;
            byte[] bArr = new byte[9];
            for (int i4 = 0; i4 < bArr.length; i4++) {
                if (i4 < 4) {
                    bArr[i4] = intToBytes[i4];
                } else if (i4 == 4) {
                    bArr[i4] = 1;
                } else if (i4 == 5) {
                    bArr[i4] = b;
                } else if (i4 >= 6 && i4 < 8) {
                    bArr[i4] = shortToBytes[i4 - 6];
                } else if (i4 == 8) {
                    bArr[i4] = b2;
                }
            }
            byte[] buildCrcPacket = BitmapPacketUtils.buildCrcPacket(bArr);
            AppLog.debug("V1.6发送单个摄像头信息=" + HexUtils.bytesToHex(buildCrcPacket));
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildCrcPacket;
            obtainMessage.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public final boolean sendLaneImage(Bitmap bitmap) {
        return false;
    }

    @Override
    public final boolean sendCall(int i, String str, String str2) {
        try {
            byte[] buildCallPacket = buildCallPacket(i, str, str2);
            AppLog.debug("V1.6发送电话=" + HexUtils.bytesToHex(buildCallPacket));
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildCallPacket;
            obtainMessage.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public final boolean sendNavigation(int i) {
        try {
            // Only the caller's value reaches the frame; every other navigation field is the fixed
            // content from buildNavigationPacket.
            byte[] buildNavigationPacket = buildNavigationPacket(i);
            AppLog.debug("发送导航信息给HUD=2" + HexUtils.bytesToHex(buildNavigationPacket));
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildNavigationPacket;
            obtainMessage.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public final boolean sendText() {
        boolean z;
        try {
            byte[] buildTextPacket = buildTextPacket();
            AppLog.debug("V1.6发送文本指令=" + HexUtils.bytesToHex(buildTextPacket));
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildTextPacket;
            obtainMessage.sendToTarget();
            z = true;
        } catch (Exception e) {
            AppLog.error(e);
            z = false;
        }
        return z;
    }

    @Override
    public final void cancelImage() {
        // Body is 10 bytes: length 10, command 9, two 2-byte zeros and a single zero byte; nothing
        // is caught, so a failure reaches the caller.
        byte[] shortToBytes = BitmapPacketUtils.shortToBytes(0);
        byte[] shortToBytes2 = BitmapPacketUtils.shortToBytes(0);
        byte[] intToBytes = BitmapPacketUtils.intToBytes(10);
        byte[] bArr = {0};
        byte[] bArr2 = new byte[10];
        for (int i = 0; i < bArr2.length; i++) {
            if (i < 4) {
                bArr2[i] = intToBytes[i];
            } else {
                if (i == 4) {
                    bArr2[i] = 9;
                } else if (i >= 5 && i < 7) {
                    bArr2[i] = shortToBytes[i - 5];
                } else if (i >= 7 && i < 9) {
                    bArr2[i] = shortToBytes2[i - 7];
                } else {
                    bArr2[i] = bArr[i - 9];
                }
            }
        }
        byte[] buildCrcPacket = BitmapPacketUtils.buildCrcPacket(bArr2);
        AppLog.debug(LogText.appendBytes(buildCrcPacket, LogText.prefix("V1.6发送取消图片=")));
        Message obtainMessage = this.handler.obtainMessage(1);
        obtainMessage.obj = buildCrcPacket;
        obtainMessage.sendToTarget();
    }

    @Override
    public final boolean sendImage(Bitmap bitmap) {
        // Offsets are computed from the scaled size, not the original; a 300x150 result gives x =
        // 10 and y = 5, and a side of 320 or more (or 160 or more) gets offset 0.
        Bitmap scaleBitmap = BitmapPacketUtils.scaleBitmap(bitmap, 0);
        int spareWidth = 320 - scaleBitmap.getWidth();
        int spareHeight = 160 - scaleBitmap.getHeight();
        // Centre the image on the 320x160 display
        int i = spareWidth > 0 ? spareWidth / 2 : 0;
        int i2 = spareHeight > 0 ? spareHeight / 2 : 0;
        byte[] compressBitmap = BitmapPacketUtils.compressBitmap(scaleBitmap);
        byte[] shortToBytes = BitmapPacketUtils.shortToBytes(i);
        byte[] shortToBytes2 = BitmapPacketUtils.shortToBytes(i2);
        // Length counts the 9 header bytes (length, command 8, x and y) plus the compressed image,
        // and the image starts at offset 9.
        byte[] intToBytes = BitmapPacketUtils.intToBytes(compressBitmap.length + 9);
        byte[] bArr = new byte[compressBitmap.length + 9];
        for (int i3 = 0; i3 < bArr.length; i3++) {
            if (i3 < 4) {
                bArr[i3] = intToBytes[i3];
            } else if (i3 == 4) {
                bArr[i3] = 8;
            } else if (i3 >= 5 && i3 < 7) {
                bArr[i3] = shortToBytes[i3 - 5];
            } else if (i3 >= 7 && i3 < 9) {
                bArr[i3] = shortToBytes2[i3 - 7];
            } else {
                bArr[i3] = compressBitmap[i3 - 9];
            }
        }
        byte[] buildCrcPacket = BitmapPacketUtils.buildCrcPacket(bArr);
        AppLog.debug(LogText.appendBytes(buildCrcPacket, LogText.prefix("V1.6发送图片=")));
        Message obtainMessage = this.handler.obtainMessage(1);
        obtainMessage.obj = buildCrcPacket;
        obtainMessage.sendToTarget();
        return true;
    }

    @Override
    public final boolean sendUpgradePackage(byte[] bArr, int i) {
        // Chunk count is a ceiling division by 4096: 10000 bytes give 2 full chunks plus 1808
        // bytes, so 3.
        int length = bArr.length / 4096;
        if (bArr.length % 4096 != 0) {
            length++;
        }
        byte[] bArr2 = new byte[4096];
        // Every chunk except a short last one is 4096 bytes; for 10000 bytes, index 2 copies the
        // remaining 1808. The copy runs before the try, so an index outside 0..count-1 throws to
        // the caller instead of returning false.
        if (i != length - 1 || bArr.length % 4096 == 0) {
            for (int i2 = 0; i2 < 4096; i2++) {
                bArr2[i2] = bArr[(i * 4096) + i2];
            }
        } else {
            bArr2 = new byte[bArr.length % 4096];
            for (int i3 = 0; i3 < bArr.length % 4096; i3++) {
                bArr2[i3] = bArr[(i * 4096) + i3];
            }
        }
        boolean z = false;
        try {
            AppLog.debug("total:" + length + ",num:" + i + "1");
            // i is zero-based, but the frame number on the wire is i + 1.
            byte[] buildUpgradeFrame = buildUpgradeFrame(length, i + 1, bArr2);
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildUpgradeFrame;
            obtainMessage.sendToTarget();
            z = true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return z;
    }

    @Override
    public final void sendTime() {
        Message obtainMessage = this.handler.obtainMessage(1);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND in the device's default
        // time zone.
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(11);
        int i2 = calendar.get(12);
        int i3 = calendar.get(13);
        byte[] intToBytes = BitmapPacketUtils.intToBytes(8);
        byte b = (byte) i;
        byte b2 = (byte) i2;
        byte b3 = (byte) i3;
        // Body is 8 bytes: length 8, command 10, then hour, minute and second as one byte each.
        byte[] bArr = new byte[8];
        for (int i4 = 0; i4 < 8; i4++) {
            if (i4 < 4) {
                bArr[i4] = intToBytes[i4];
            } else if (i4 == 4) {
                bArr[i4] = 10;
            } else if (i4 == 5) {
                bArr[i4] = b;
            } else if (i4 == 6) {
                bArr[i4] = b2;
            } else if (i4 == 7) {
                bArr[i4] = b3;
            }
        }
        byte[] buildCrcPacket = BitmapPacketUtils.buildCrcPacket(bArr);
        AppLog.debug(LogText.appendBytes(buildCrcPacket, LogText.prefix("V1.6发送时间=")));
        obtainMessage.obj = buildCrcPacket;
        obtainMessage.sendToTarget();
    }

    @Override
    public final boolean sendUpgradeFrame(byte[] bArr, int i, int i2) {
        boolean z;
        try {
            AppLog.debug("total:" + i2 + ",num:" + i);
            // The caller supplies a chunk already split to size; i is zero-based, sent as i + 1,
            // and i2 is the total frame count placed in the header.
            byte[] buildUpgradeFrame = buildUpgradeFrame(i2, i + 1, bArr);
            AppLog.debug(":" + i2 + ",num:" + i);
            String bytesToHexWithLength = HexUtils.bytesToHexWithLength(buildUpgradeFrame, buildUpgradeFrame.length);
            AppLog.debug("升级包:", "  " + bytesToHexWithLength);
            // Frame i2 - 1 is the last, so its bytes are logged a second time under a separate
            // tag.
            if (i == i2 - 1) {
                AppLog.debug("升级包最后一帧:", "  " + bytesToHexWithLength);
            }
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildUpgradeFrame;
            obtainMessage.sendToTarget();
            z = true;
        } catch (Exception e) {
            AppLog.error(e);
            z = false;
        }
        return z;
    }

    @Override
    public final boolean queryBrightness() {
        try {
            ArrayList arrayList = new ArrayList();
            // The payload is the two items' encodings joined in list order, wrapped by buildPacket
            // with no length or command header added by hand.
            ProtocolItem protocolItem = new ProtocolItem(7, 1, 81);
            ProtocolItem protocolItem2 = new ProtocolItem(1, 1, 5);
            arrayList.add(protocolItem);
            arrayList.add(protocolItem2);
            fillPayloads(arrayList);
            byte[] buildPacket = BitmapPacketUtils.buildPacket(concatPayloads(arrayList));
            AppLog.debug("V1.6发送查询HUD亮度等级=" + HexUtils.bytesToHex(buildPacket));
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildPacket;
            obtainMessage.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public final void sendCustomBytes(byte[] bArr) {
        AppLog.debug(LogText.appendBytes(bArr, LogText.prefix("V1.6Custom send bytes ")));
        // The caller's bytes get no length or command header; they are only wrapped by
        // buildPacket.
        byte[] buildPacket = BitmapPacketUtils.buildPacket(bArr);
        Message obtainMessage = this.handler.obtainMessage(1);
        obtainMessage.obj = buildPacket;
        obtainMessage.sendToTarget();
    }

    /** A negative index starts the IAP upgrade; otherwise sends the 1152-byte package with that index. */
    @Override
    public final boolean sendIapPackage(byte[] bArr, int i) {
        byte[] bArr2;
        boolean z2 = false;
        if (i >= 0) {
            // Packet count is a ceiling division by 1152; 3000 bytes give 3 packets.
            int length = (int) Math.ceil(bArr.length / (1152 + 0.0d));
            AppLog.debug(StringFormatter.concat("正在发送IAP升级包第", i, " 包数据"));
            // Unlike sendUpgradePackage, every packet is a full 1152 bytes; a short last packet is
            // padded with 0xFF, so for 3000 bytes index 2 carries 696 data bytes and 456 bytes of
            // 0xFF.
            if (i != length - 1 || bArr.length % 1152 == 0) {
                bArr2 = new byte[1152];
                for (int i2 = 0; i2 < 1152; i2++) {
                    bArr2[i2] = bArr[(i * 1152) + i2];
                }
            } else {
                bArr2 = new byte[1152];
                for (int i3 = 0; i3 < 1152; i3++) {
                    if (i3 < bArr.length % 1152) {
                        bArr2[i3] = bArr[(i * 1152) + i3];
                    } else {
                        bArr2[i3] = -1;
                    }
                }
            }
            try {
                // The index passed to buildFirmwarePacket decides the FF FF last-packet marker, so
                // the count and index must agree; index 2 of 3 is sent as FF FF. As in the upgrade
                // path, the chunk copy runs before the try, so an out-of-range index throws to the
                // caller.
                byte[] buildFirmwarePacket = buildFirmwarePacket(length, i, bArr2);
                HexUtils.bytesToHexWithLength(buildFirmwarePacket, buildFirmwarePacket.length);
                Message obtainMessage = this.handler.obtainMessage(1);
                obtainMessage.obj = buildFirmwarePacket;
                obtainMessage.sendToTarget();
                z2 = true;
            } catch (Exception e) {
                AppLog.error(e);
            }
            if (!z2) {
                return false;
            }
            return true;
        }
        // The negative-index path never reads bArr; it raises the shared upgrade flag and sends
        // the start command built from the two items.
        DeviceState.getInstance().upgradeInProgress = true;
        ArrayList arrayList = new ArrayList();
        ProtocolItem protocolItem = new ProtocolItem(7, 1, 245);
        ProtocolItem protocolItem2 = new ProtocolItem(1, 2, 0);
        arrayList.add(protocolItem);
        arrayList.add(protocolItem2);
        try {
            fillPayloads(arrayList);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        byte[] buildPacket = BitmapPacketUtils.buildPacket(concatPayloads(arrayList));
        Message obtainMessage2 = this.handler.obtainMessage(1);
        obtainMessage2.obj = buildPacket;
        obtainMessage2.sendToTarget();
        return true;
    }

    @Override
    public final boolean queryVolume() {
        return false;
    }

    @Override
    public final boolean setLanguage(int i) {
        return false;
    }

    @Override
    public final boolean setTheme(int i) {
        return false;
    }

    @Override
    public final boolean setUnit(int i) {
        return false;
    }

    @Override
    public final boolean sendVoiceData(byte[] bArr, int i) {
        return false;
    }

    @Override
    public final boolean setAutoBrightness(int i) {
        return false;
    }

    @Override
    public final boolean endUpgrade() {
        return false;
    }

    @Override
    public final boolean querySettings() {
        return false;
    }

    @Override
    public final boolean setDisplayMode(int i) {
        return false;
    }

    @Override
    public final boolean closeScreen() {
        return false;
    }

    @Override
    public final boolean setSwitch(int i, boolean z) {
        return false;
    }

    @Override
    public final boolean queryMileage() {
        return false;
    }

    @Override
    public final boolean resetDevice() {
        return false;
    }

    @Override
    public final boolean queryStatus() {
        return false;
    }

    @Override
    public final boolean setBrightness(int i) {
        return false;
    }

    @Override
    public final boolean stopNavigation() {
        return false;
    }

    @Override
    public final boolean sendStopCommand() {
        try {
            // Body is 6 bytes: length 6, command 2 and a single zero byte.
            byte[] intToBytes = BitmapPacketUtils.intToBytes(6);
            byte[] bArr = new byte[6];
            for (int i = 0; i < bArr.length; i++) {
                if (i < 4) {
                    bArr[i] = intToBytes[i];
                } else if (i == 4) {
                    bArr[i] = 2;
                } else if (i == 5) {
                    bArr[i] = 0;
                }
            }
            byte[] buildCrcPacket = BitmapPacketUtils.buildCrcPacket(bArr);
            Message obtainMessage = this.handler.obtainMessage(1);
            obtainMessage.obj = buildCrcPacket;
            obtainMessage.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public final boolean setWarningLevel(int i) {
        return false;
    }

    @Override
    public final boolean querySpeedLimit() {
        return false;
    }

    @Override
    public final boolean setSpeedLimit(int i) {
        return false;
    }

    @Override
    public final byte[] sendRoadImageWithPosition(int i, int i2, Bitmap bitmap) {
        AppLog.debug("=======", "sendRoadImageWithPositionX1.6");
        return null;
    }

    @Override
    public final byte[] buildSpeedFrame(int i) {
        return null;
    }

    @Override
    public final byte[] buildGuideFrame(int i, Bitmap bitmap, int i2, String str, String str2, int i3, int i4, int i5) {
        return null;
    }

    @Override
    public final byte[] buildNavigationFrame(int i, Bitmap bitmap, int i2, String str, String str2, int i3, int i4, int i5) {
        return null;
    }

    @Override
    public final byte[] buildLaneFrame() {
        AppLog.debug("车道", "1.6");
        return null;
    }

    @Override
    public final boolean clearNavigation() {
        return false;
    }

    @Override
    public final boolean startUpgrade() {
        return false;
    }

    @Override
    public final boolean openScreen() {
        return false;
    }

    @Override
    public final boolean setDisplayPosition(int i, int i2) {
        return false;
    }

    @Override
    public final boolean setVolume(int i) {
        return false;
    }

    @Override
    public final boolean queryBattery() {
        return false;
    }

    @Override
    public final boolean sendSpeed(int i, int i2) {
        return false;
    }

    @Override
    public final boolean startNavigation() {
        return false;
    }

    @Override
    public final boolean queryTime() {
        return false;
    }

    @Override
    public final boolean queryVersion() {
        return false;
    }

    @Override
    public final boolean sendCameraEntries(HudSignalEntry[] hudSignalEntryArr) {
        // Only the first entry is sent, its level, value and code mapping to i, i2 and i3 of
        // sendCameraInfo; an empty array throws ArrayIndexOutOfBoundsException before anything is
        // built.
        return sendCameraInfo(hudSignalEntryArr[0].getLevel(), hudSignalEntryArr[0].getValue(), hudSignalEntryArr[0].getCode());
    }
}
