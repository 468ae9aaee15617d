/*
 * Turns head-up display requests into framed byte packets and posts each one to a shared handler
 * as message code 1, with the packet bytes in the message's obj. Most commands are a list of
 * ProtocolItem values. fillPayloads encodes each item's value into its data bytes, joinFrames
 * concatenates them in list order, and BitmapPacketUtils.buildPacket wraps the result, so
 * fillPayloads must run before joinFrames. Other commands lay out a byte array by hand. The
 * firmware upgrade paths cut a data blob into 4096-byte or 1152-byte chunks, one chunk per call.
 * Besides the handler, the only shared state is the HudConnection singleton's textMode flag and
 * its static deviceId.
 */
package app.hud;

import android.graphics.Bitmap;
import android.os.Message;

import app.hud.device.HudConnection;
import app.hud.device.HudDevice;
import app.hud.device.HudSignalEntry;
import imaging.BitmapPacketUtils;
import imaging.Checksum;
import imaging.HexUtils;
import imaging.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;


/**
 * Keeps no state besides the handler, and each public method builds its packet from scratch.
 * Methods that post a message return true once the message is queued, not when the device replies.
 * Methods named build* only return bytes.
 */
public final class HudCommander implements HudDevice {
    /**
     * Every sending method calls obtainMessage on this field, so it has to be set, through the
     * constructor, before any of them runs.
     */
    HudConnection.HudHandler handler;

    /**
     * Builds the result by reallocating and copying once per item, so the cost grows with the
     * square of the item count. On an empty list it returns null. With one item it returns that
     * item's own data array rather than a copy. For example, items with data [0x40], [speed] and
     * four distance bytes join into 6 bytes.
     */
    private byte[] joinFrames(List<ProtocolItem> items) {
        byte[] output = null;
        for (int i = 0; i < items.size(); i++) {
            // The first item's data starts the output and its extra field is never read, so any
            // extra bytes on the first item are dropped.
            if (i == 0) {
                output = items.get(i).data;
            } else {
                // For every later item, a non-null extra is placed right before that item's data.
                if (items.get(i).extra != null) {
                    byte[] extra = items.get(i).extra;
                    byte[] merged = new byte[output.length + extra.length];
                    System.arraycopy(output, 0, merged, 0, output.length);
                    System.arraycopy(extra, 0, merged, output.length, extra.length);
                    output = merged;
                }
                // From the second item on, data must be non-null or the length read below throws
                // NullPointerException. fillPayloads leaves data untouched when an item's type or
                // subtype is not one it handles.
                byte[] data = items.get(i).data;
                byte[] merged = new byte[output.length + data.length];
                System.arraycopy(output, 0, merged, 0, output.length);
                System.arraycopy(data, 0, merged, output.length, data.length);
                output = merged;
            }
        }
        return output;
    }

    /**
     * Payload layout is 'L', one callType byte, the UTF-8 number, one zero separator, then either
     * the UTF-8 name or a single zero. With number "12" and a null name, the size is 3+1+2=6 and
     * the bytes are 'L', type, '1', '2', 0, 0. With name "Al", the size is 3+2+2=7 and the name
     * ends the payload with no terminator. A null number throws NullPointerException, which
     * sendTextMessage turns into false.
     */
    private byte[] buildCallCommand(int callType, String number, String name) throws UnsupportedEncodingException {
        byte[] nameBytes = null;
        // A length of 1 reserves the single zero byte written when the name is null or empty.
        int length = 1;

        if (name != null && !"".equals(name)) {
            nameBytes = name.getBytes("UTF-8");
            length = nameBytes.length;
        }

        byte[] numberBytes = number.getBytes("UTF-8");
        // 3 counts the 'L' marker, the callType byte and the zero separator.
        int length11 = 3 + length + numberBytes.length;
        byte[] callPayload = new byte[length11];

        int baseValue = BitmapPacketUtils.ZERO;
        // Only the low 8 bits of callType survive, so 257 is sent as 1.
        byte limitValue = (byte) (callType & 0xFF);

        for (int k = 0; k < length11; ++k) {
            if (k == 0) {
                callPayload[k] = 'L';
            } else if (k == 1) {
                callPayload[k] = limitValue;
            } else if (k < numberBytes.length + 2) {
                // Positions 2 up to 2+number length copy the number, offset by the two header
                // bytes.
                callPayload[k] = numberBytes[k - 2];
            } else if (k == numberBytes.length + 2) {
                callPayload[k] = 0;
            } else {
                if (nameBytes == null) {
                    callPayload[k] = 0;
                } else {
                    // The name index subtracts the header, the number and the separator, so
                    // position numberBytes.length+3 reads nameBytes[0].
                    callPayload[k] = nameBytes[k - numberBytes.length - 3];
                }
            }
        }

        byte[] finalPacket = BitmapPacketUtils.buildPacket(callPayload);
        AppLog.log("writeData:" + HexUtils.bytesToHex(finalPacket));
        return finalPacket;
    }

    @Override
    public final void stopNavigation() {
        // Posts the bytes from TimeUtils.getTimeBytes() as they are. Unlike almost every other
        // sender here, it does not pass them through BitmapPacketUtils.buildPacket.
        Message msg = this.handler.obtainMessage(1);
        byte[] timeData = TimeUtils.getTimeBytes();
        AppLog.log("V22S发送时间=" + HexUtils.bytesToHex(timeData));
        msg.obj = timeData;
        msg.sendToTarget();
    }

    /**
     * Sends command byte 13 followed by one byte 255. Only UnsupportedEncodingException is caught,
     * so any other exception reaches the caller instead of producing false.
     */
    @Override
    public final boolean queryConfig() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 13);
            // 255 does not fit a signed byte, so the single-byte encoding in fillPayloads sends it
            // as 0xFF.
            ProtocolItem protocol2 = new ProtocolItem(1, 1, 255);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, false);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S发送查询胎压信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean queryDeviceInfo() {
        try {
            // Same two-item shape as queryConfig, with command byte 81 and one value byte 5.
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 81);
            ProtocolItem protocol2 = new ProtocolItem(1, 1, 5);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, false);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S发送查询HUD亮度等级=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Builds a 9-byte payload by hand: four bytes from intToBytes(9), a literal 1, the index byte,
     * two bytes from shortToBytes(red), then the green byte. For example, index 2, red 300 and
     * green 5 give intToBytes(9), 1, 2, shortToBytes(300), 5. This is the only sender here that
     * frames with buildCrcPacket instead of buildPacket.
     */
    @Override
    public final boolean setColor(int index, int red, int green) {
        try {
            byte[] payload = new byte[9];
            // Despite its name, redBytes holds the encoded constant 9, and the red argument ends
            // up in greenBytes. Both arrays must be long enough for the loop's reads, at least 4
            // and 2 bytes.
            byte[] redBytes = BitmapPacketUtils.intToBytes(9);
            // index and green are cut to their low 8 bits.
            byte r = (byte) index;
            byte[] greenBytes = BitmapPacketUtils.shortToBytes(red);
            byte g = (byte) green;

            for (int k = 0; k < 9; ++k) {
                if (k < 4) {
                    payload[k] = redBytes[k];
                } else if (k == 4) {
                    payload[k] = 1;
                } else if (k == 5) {
                    payload[k] = r;
                } else if (k >= 6 && k < 8) {
                    payload[k] = greenBytes[k - 6];
                } else if (k == 8) {
                    payload[k] = g;
                }
            }

            byte[] packet = BitmapPacketUtils.buildCrcPacket(payload);
            AppLog.log("V22S发送单个摄像头信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Returns the packet without posting it. Items go in this order: command 64, one speed byte, a
     * 4-byte 1, a zero byte, the 4-byte distance, then a length-prefixed current road and a
     * length-prefixed next road, eta split three ways, the 4-byte totalDist, and the 2-byte
     * nextTurn. The current road comes first in the packet even though nextRoad comes first among
     * the parameters. Null road strings throw NullPointerException to the caller.
     */
    @Override
    public final byte[] buildCustomNavPacket(int speed, Bitmap trafficImg, int distance, String nextRoad, String currentRoad,
                                              int eta, int totalDist, int nextTurn) throws UnsupportedEncodingException {
        if (trafficImg != null) {
            BitmapPacketUtils.scaleBitmapTo60(trafficImg);
        }

        ProtocolItem protocol1 = new ProtocolItem(7, 1, 64);
        ProtocolItem protocol2 = new ProtocolItem(1, 1, speed);
        ProtocolItem protocol3 = new ProtocolItem(1, 4, 1);
        ProtocolItem protocol4 = new ProtocolItem(1, 1, 0);
        ProtocolItem protocol5 = new ProtocolItem(1, 4, distance);
        // The prefix counts UTF-8 bytes, not characters, so "é" gives 2. It matches the raw bytes
        // that fillPayloads writes for the string item, because maxStringLen is 0 here. A prefix
        // above 255 keeps only its low 8 bits.
        int currentRoadLen = currentRoad.getBytes("UTF-8").length;
        ProtocolItem protocol6 = new ProtocolItem(1, 1, currentRoadLen);
        ProtocolItem protocol7 = new ProtocolItem(2, 0, currentRoad);
        int nextRoadLen = nextRoad.getBytes("UTF-8").length;
        ProtocolItem protocol8 = new ProtocolItem(1, 1, nextRoadLen);
        ProtocolItem protocol9 = new ProtocolItem(2, 0, nextRoad);
        // The same eta seconds value goes into three items. fillPayloads turns them into whole
        // hours as 2 bytes, leftover minutes, and leftover seconds. For example, 3725 becomes
        // hours 1, minutes 62-60=2, seconds 5.
        ProtocolItem protocol10 = new ProtocolItem(3, 2, eta);
        ProtocolItem protocol11 = new ProtocolItem(4, 1, eta);
        ProtocolItem protocol12 = new ProtocolItem(5, 1, eta);
        ProtocolItem protocol13 = new ProtocolItem(1, 4, totalDist);
        ProtocolItem protocol14 = new ProtocolItem(1, 2, nextTurn);

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);
        params.add(protocol3);
        params.add(protocol4);
        params.add(protocol5);
        params.add(protocol6);
        params.add(protocol7);
        params.add(protocol8);
        params.add(protocol9);
        params.add(protocol10);
        params.add(protocol11);
        params.add(protocol12);
        params.add(protocol13);
        params.add(protocol14);

        // maxStringLen 0 writes strings at full length. resizeBitmaps false matters only for type
        // 6 items, and none are in this list.
        fillPayloads(params, 0, false);
        byte[] joined = joinFrames(params);
        // The log shows the joined payload before buildPacket adds its framing, so it differs from
        // the returned bytes.
        AppLog.log("V22S发送自定义导航指令=" + HexUtils.bytesToHex(joined));
        return BitmapPacketUtils.buildPacket(joined);
    }

    @Override
    public final boolean clearScreen() {
        try {
            byte[] packet = buildLicenseCommand();
            AppLog.log("V22S发送电子号牌=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            AppLog.log("V22S发送电子号牌 异常" + e.getMessage());
            return false;
        }
    }

    /**
     * Sends one 4096-byte slice of data for each call, so the caller steps index from 0 to
     * totalChunks-1. The slice is copied before the try block, so an index past the end throws
     * ArrayIndexOutOfBoundsException to the caller instead of returning false. For example, with
     * 10000 bytes, index 2 sends the last 1808 bytes, starting at 8192.
     */
    @Override
    public final boolean onResponseReceived(byte[] data, int index) {
        // Ceiling division: 8192 bytes give 2 chunks and 8193 give 3.
        int totalChunks = data.length / 4096;
        if (data.length % 4096 != 0) {
            totalChunks += 1;
        }

        AppLog.log("正在发送第" + index + " 包数据");

        byte[] chunk;

        // Only the last chunk can be short, and only when the length is not a multiple of 4096.
        // Otherwise the last chunk is a full 4096 bytes like the rest.
        if (index == totalChunks - 1 && data.length % 4096 != 0) {
            int lastSize = data.length % 4096;
            chunk = new byte[lastSize];
            for (int i = 0; i < data.length % 4096; i++) {
                chunk[i] = data[index * 4096 + i];
            }
            AppLog.log("最后一帧数据：", lastSize + "===", HexUtils.bytesToHexWithLength(chunk, lastSize));
        } else {
            chunk = new byte[4096];
            for (int i = 0; i < 4096; i++) {
                chunk[i] = data[index * 4096 + i];
            }
        }

        boolean success = true;
        try {
            AppLog.log("total:" + totalChunks + ",num:" + index);
            // The frame carries a 1-based chunk number, so index 0 goes out as 1, while
            // totalChunks is sent unchanged.
            byte[] packet = buildUpgradeFrameA(totalChunks, index + 1, chunk);
            AppLog.log(":" + totalChunks + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(packet, packet.length);
            AppLog.log("升级包:", "  " + hex);

            if (index == totalChunks - 1) {
                AppLog.log("升级包最后一帧:", "  " + hex);
            }

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.logError(e);
            success = false;
        }

        return success;
    }

    @Override
    public final boolean setUnitMode(int mode) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 16);
            ProtocolItem protocol2 = new ProtocolItem(1, 1, mode);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, false);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S发送调整速度比例=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean showNavView() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 83);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 22);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S获取发动机类型命令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean showSpeedView() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 83);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 21);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S获取汽车类型命令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean prepareUpdate() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 71);
            ProtocolItem protocol2 = new ProtocolItem(1, 2, 0);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, false);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S发送清空文本信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean setFlag(int bitIndex, boolean enabled) {
        try {
            byte[] payload = new byte[5];
            byte value = enabled ? (byte) 255 : 0;
            // For bitIndex 0 to 7 this gives a single bit, so 3 gives 8. From 8 to 30 the set bit
            // lies above the low byte, so the mask is 0. Negative indexes give a fraction that
            // truncates to 0. From 31 up, the double saturates at Integer.MAX_VALUE on the cast,
            // so the mask is 0xFF.
            byte mask = (byte) ((int) Math.pow(2.0, bitIndex) & 255);

            payload[0] = 19;
            payload[1] = 1;
            payload[2] = 2;
            payload[3] = value;
            payload[4] = mask;

            byte[] packet = BitmapPacketUtils.buildPacket(payload);
            AppLog.log("V22S设置HUD状态开关指令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean sendSignalTable(HudSignalEntry[] entries) {
        int totalLen = entries.length * 4;
        byte[] tableData = new byte[totalLen];

        for (int i = 0; i < entries.length; i++) {
            int level = entries[i].getLevel();
            int value = entries[i].getValue();
            int call = entries[i].getCode();

            byte[] item = new byte[4];
            byte levelByte = (byte) level;
            // Only the first two bytes of shortToBytes(code) are copied, and level and value keep
            // their low 8 bits.
            byte[] codeBytes = BitmapPacketUtils.shortToBytes(call);
            byte valueByte = (byte) value;

            for (int k = 0; k < 4; ++k) {
                if (k == 0) {
                    item[k] = levelByte;
                } else if (k >= 1 && k < 3) {
                    item[k] = codeBytes[k - 1];
                } else if (k == 3) {
                    item[k] = valueByte;
                }
            }

            for (int k = 0; k < 4; ++k) {
                // Entry i fills table positions 4i to 4i+3, in array order.
                tableData[i * 4 + k] = item[k];
            }
        }

        int bufferLen = totalLen + 1;
        try {
            byte[] buffer = new byte[bufferLen];

            // Every table byte moves up one place so that position 0 can hold the leading 1.
            for (int i = 0; i < bufferLen; ++i) {
                if (i == 0) {
                    buffer[i] = 1;
                } else {
                    buffer[i] = tableData[i - 1];
                }
            }

            byte[] packet = BitmapPacketUtils.buildPacket(buffer);
            AppLog.log("V22S发送多摄像头信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final void clearBuffer() {
        byte zero = 0;
        byte[] payload = new byte[6];
        byte[] word1 = BitmapPacketUtils.shortToBytes(0);
        byte[] word2 = BitmapPacketUtils.shortToBytes(0);

        for (int i = 0; i < 6; ++i) {
            if (i == 0) {
                payload[i] = 9;
            } else if (i >= 1 && i < 3) {
                payload[i] = word1[i - 1];
            } else if (i >= 3 && i < 5) {
                payload[i] = word2[i - 3];
            } else {
                payload[i] = zero;
            }
        }

        byte[] packet = BitmapPacketUtils.buildPacket(payload);
        AppLog.log("V22S发送取消图片=" + HexUtils.bytesToHex(packet));

        Message msg = handler.obtainMessage(1);
        msg.obj = packet;
        msg.sendToTarget();
    }

    @Override
    public final boolean onChunkReceived(byte[] data, int index) {
        int totalChunks = data.length / 4096;
        if (data.length % 4096 != 0) {
            totalChunks += 1;
        }

        AppLog.log("正在发送第" + index + " 包数据");

        byte[] chunk;

        if (index == totalChunks - 1 && data.length % 4096 != 0) {
            int lastSize = data.length % 4096;
            chunk = new byte[lastSize];
            for (int i = 0; i < data.length % 4096; i++) {
                chunk[i] = data[index * 4096 + i];
            }
            AppLog.log("最后一帧数据：", lastSize + "===", HexUtils.bytesToHexWithLength(chunk, lastSize));
        } else {
            chunk = new byte[4096];
            for (int i = 0; i < 4096; i++) {
                chunk[i] = data[index * 4096 + i];
            }
        }

        boolean success = true;
        try {
            AppLog.log("total:" + totalChunks + ",num:" + index);
            // Uses the same 1-based chunk number as onResponseReceived.
            byte[] packet = buildUpgradeFrameB(totalChunks, index + 1, chunk);
            AppLog.log(":" + totalChunks + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(packet, packet.length);
            AppLog.log("升级包:", "  " + hex);

            if (index == totalChunks - 1) {
                AppLog.log("升级包最后一帧:", "  " + hex);
            }

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.logError(e);
            success = false;
        }

        return success;
    }

    @Override
    public final void writeRaw(byte[] data) {
        AppLog.log("V22SCustom send bytes " + HexUtils.bytesToHex(data));
        byte[] packet = BitmapPacketUtils.buildPacket(data);

        Message msg = handler.obtainMessage(1);
        msg.obj = packet;
        msg.sendToTarget();
    }

    /**
     * A negative index starts the IAP upgrade: it sets textMode on HudConnection and sends
     * command 245 without reading data, so data may be null in that case. A non-negative index
     * sends the 0-based chunk index of data cut into 1152-byte pieces.
     */
    @Override
    public final boolean onEventReceived(byte[] data, int index) {
        boolean result;
        if (index < 0) {
            HudConnection state = HudConnection.getInstance();
            // The flag is set before the start command is posted, and nothing in this class clears
            // it.
            state.textMode = true;

            ProtocolItem protocol1 = new ProtocolItem(7, 1, 245);
            ProtocolItem protocol2 = new ProtocolItem(1, 2, 0);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            try {
                fillPayloads(params, 0, false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // This builds command 245 with a 2-byte zero. All values are numbers, so the encoding
            // catch above has nothing to catch in practice.
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            AppLog.log("V22S发送开始IAP升级=" + HexUtils.bytesToHex(packet));

            Message msg1 = handler.obtainMessage(1);
            msg1.obj = packet;
            msg1.sendToTarget();
            result = true;
        } else {
            boolean success = true;
            // The count rounds up, so 2500 bytes give ceil(2.17)=3 chunks. An empty array gives 0
            // chunks, and index 0 then fails on the copy below with
            // ArrayIndexOutOfBoundsException, outside the try block.
            double ratio = (double) data.length / 1152.0;
            int totalChunks = (int) Math.ceil(ratio);

            AppLog.log("正在发送IAP升级包第" + index + " 包数据");

            byte[] chunk;

            // Unlike the 4096-byte paths, the last IAP chunk is always a full 1152 bytes. With
            // 2500 bytes, index 2 copies 2500-2304=196 real bytes and fills the remaining 956 with
            // 0xFF.
            if (index == totalChunks - 1 && data.length % 1152 != 0) {
                chunk = new byte[1152];
                for (int i = 0; i < 1152; i++) {
                    if (i < data.length % 1152) {
                        chunk[i] = data[index * 1152 + i];
                    } else {
                        chunk[i] = (byte) 255;
                    }
                }
                AppLog.log("IAP最后一帧数据：", "1152===", HexUtils.bytesToHexWithLength(chunk, 1152));
            } else {
                chunk = new byte[1152];
                for (int i = 0; i < 1152; i++) {
                    chunk[i] = data[index * 1152 + i];
                }
            }

            try {
                AppLog.log("total:" + totalChunks + ",num:" + index);
                // The index is passed 0-based here, and buildFirmwareFrame replaces the last
                // chunk's index with 0xFFFF.
                byte[] packet = buildFirmwareFrame(totalChunks, index, chunk);
                AppLog.log(":" + totalChunks + ",num:" + index);
                String hex = HexUtils.bytesToHexWithLength(packet, packet.length);
                AppLog.log("升级包:", "  " + hex);

                if (index == totalChunks - 1) {
                    AppLog.log("升级包最后一帧:", "  " + hex);
                }

                Message msg = handler.obtainMessage(1);
                msg.obj = packet;
                msg.sendToTarget();
            } catch (Exception e) {
                AppLog.logError(e);
                success = false;
            }

            result = success;
        }
        return result;
    }

    /**
     * The handler is stored as given and is not checked for null.
     */
    public HudCommander(HudConnection.HudHandler handler) {
        this.handler = handler;
    }

    /**
     * Builds command 19, 23, then the byte 2, then moduleId and settingValue, one byte each. In
     * every command here that starts with 19, the third byte equals the number of value bytes that
     * follow it, including the hand-built one in setFlag.
     */
    private byte[] buildSettingCommand(int moduleId, int settingValue) throws UnsupportedEncodingException {
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 19);
        ProtocolItem protocol2 = new ProtocolItem(7, 1, 23);
        ProtocolItem protocol3 = new ProtocolItem(1, 1, 2);
        ProtocolItem protocol4 = new ProtocolItem(1, 1, moduleId);
        ProtocolItem protocol5 = new ProtocolItem(1, 1, settingValue);

        List<ProtocolItem> items = new ArrayList<>();
        items.add(protocol1);
        items.add(protocol2);
        items.add(protocol3);
        items.add(protocol4);
        items.add(protocol5);

        fillPayloads(items, 0, true);
        byte[] packet = joinFrames(items);
        return BitmapPacketUtils.buildPacket(packet);
    }

    private byte[] buildMotionTypeCommand(int motionType) throws UnsupportedEncodingException {
        // Command 19, 22, a count of 1, then one byte of motionType.
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 19);
        ProtocolItem protocol2 = new ProtocolItem(7, 1, 22);
        ProtocolItem protocol3 = new ProtocolItem(1, 1, 1);
        ProtocolItem protocol4 = new ProtocolItem(1, 1, motionType);

        List<ProtocolItem> items = new ArrayList<>();
        items.add(protocol1);
        items.add(protocol2);
        items.add(protocol3);
        items.add(protocol4);

        fillPayloads(items, 0, true);
        byte[] packet = joinFrames(items);
        return BitmapPacketUtils.buildPacket(packet);
    }

    // IAP frame: "FW" header, 2-byte index (0xFFFF for the last frame), data, CR LF
    private byte[] buildFirmwareFrame(int totalChunks, int index, byte[] chunk) {
        byte[] header = "FW".getBytes();
        // The extra 4 bytes are the 2-byte index and the CR LF trailer, so a 1152-byte chunk
        // becomes a 1158-byte frame. The frame is returned raw, not wrapped by buildPacket.
        int totalLen = chunk.length + header.length + 2 + 2;
        byte[] frame = new byte[totalLen];

        for (int i = 0; i < totalLen; ++i) {
            if (i < header.length) {
                frame[i] = header[i];
            } else if (i < header.length + 2) {
                if (index < totalChunks - 1) {
                    if (i == header.length) {
                        // The index goes low byte first: 300 is written as 0x2C then 0x01. Values
                        // above 65535 keep only bits 0 to 15.
                        frame[i] = (byte) index;
                    }
                    if (i == header.length + 1) {
                        frame[i] = (byte) (index >>> 8);
                    }
                } else {
                    // For the last chunk, both index bytes are 0xFF in place of its real number.
                    if (i == header.length) {
                        frame[i] = (byte) 255;
                    }
                    if (i == header.length + 1) {
                        frame[i] = (byte) 255;
                    }
                }
            } else if (i < header.length + 2 + chunk.length) {
                frame[i] = chunk[i - header.length - 2];
            } else if (i < totalLen) {
                if (i == totalLen - 2) {
                    frame[i] = 13;
                }
                if (i == totalLen - 1) {
                    frame[i] = 10;
                }
            }
        }

        return frame;
    }

    /**
     * The 3-byte payload is 2 followed by deviceId's high byte and low byte, so 0x1234 gives 2,
     * 0x12, 0x34. For -1 it gives 2, 0xFF, 0xFF. deviceId is static, so the getInstance() calls
     * here return nothing this method uses.
     */
    private byte[] buildHeartbeat() {
        byte[] payload = new byte[3];
        for (int i = 0; i < 3; ++i) {
            if (i == 0) {
                payload[i] = 2;
            } else if (i == 1) {
                HudConnection.getInstance();
                if (HudConnection.deviceId == -1) {
                    payload[i] = -1;
                } else {
                    HudConnection.getInstance();
                    payload[i] = (byte) (HudConnection.deviceId >> 8 & 255);
                }
            } else if (i == 2) {
                HudConnection.getInstance();
                if (HudConnection.deviceId == -1) {
                    payload[i] = -1;
                } else {
                    HudConnection.getInstance();
                    payload[i] = (byte) (HudConnection.deviceId & 255);
                }
            }
        }
        return BitmapPacketUtils.buildPacket(payload);
    }

    private byte[] buildTextCommand() throws UnsupportedEncodingException {
        // Builds a 16-byte payload: 6, shortToBytes(10) twice, the byte 2 taken from flags, the
        // four bytes 0, 0xFF, 0, 0, then the 6 UTF-8 bytes of "VMText". totalLen is 6 + 10.
        String text = "VMText";
        byte[] textBytes = text.getBytes("UTF-8");
        int totalLen = textBytes.length + 10;
        byte[] payload = new byte[totalLen];
        byte[] size1 = BitmapPacketUtils.shortToBytes(10);
        byte[] size2 = BitmapPacketUtils.shortToBytes(10);
        byte[] flags = new byte[]{1, 2, 3};
        byte[] reserved = new byte[]{0, -1, 0, 0};

        for (int i = 0; i < totalLen; ++i) {
            if (i == 0) {
                payload[i] = 6;
            } else if (i >= 1 && i < 3) {
                payload[i] = size1[i - 1];
            } else if (i >= 3 && i < 5) {
                payload[i] = size2[i - 3];
            } else if (i == 5) {
                payload[i] = flags[1];
            } else if (i >= 6 && i < 10) {
                payload[i] = reserved[i - 6];
            } else {
                payload[i] = textBytes[i - 10];
            }
        }

        return BitmapPacketUtils.buildPacket(payload);
    }

    /**
     * Only arg varies, sent as 2 bytes at the end. The other fields are fixed: 0, 0xFF,
     * intToBytes(100), length-prefixed "Next road" and "Current road", shortToBytes(0), 1, 40 and
     * intToBytes(1000). With those 9-byte and 12-byte strings, totalLen is 9+7+1+12+2+1+1+4+2=39,
     * and arg fills positions 37 and 38.
     */
    private byte[] buildNavInfoCommand(int arg) throws UnsupportedEncodingException {
        byte ff = (byte) 255;
        byte[] arrivalIdBytes = BitmapPacketUtils.intToBytes(100);
        byte[] nextRoadBytes = "Next road".getBytes("UTF-8");
        byte[] currentRoadBytes = "Current road".getBytes("UTF-8");

        // The 7 covers the leading zero, the 0xFF and the 4 arrival bytes plus the next-road
        // length byte. The + 1 is the current-road length byte.
        int totalLen = nextRoadBytes.length + 7 + 1 + currentRoadBytes.length + 2 + 1 + 1 + 4 + 2;
        byte[] payload = new byte[totalLen];

        byte[] ttsId = BitmapPacketUtils.shortToBytes(0);
        byte naviType = (byte) 1;
        byte distCode = (byte) 40;
        byte nextRoadLen = (byte) (nextRoadBytes.length & 255);
        byte currRoadLen = (byte) (currentRoadBytes.length & 255);
        byte[] arrivalTimeBytes = BitmapPacketUtils.intToBytes(1000);
        byte[] totalDistBytes = BitmapPacketUtils.shortToBytes(arg);

        for (int i = 0; i < totalLen; ++i) {
            if (i == 0) {
                payload[i] = 0;
            } else if (i == 1) {
                payload[i] = ff;
            } else if (i >= 2 && i < 6) {
                payload[i] = arrivalIdBytes[i - 2];
            } else if (i == 6) {
                payload[i] = nextRoadLen;
            } else if (i >= 7 && i < nextRoadBytes.length + 7) {
                payload[i] = nextRoadBytes[i - 7];
            } else if (i == nextRoadBytes.length + 7) {
                // The current-road length byte sits right after the next-road text, at position 16
                // for a 9-byte next road.
                payload[i] = currRoadLen;
            } else if (i >= nextRoadBytes.length + 8 && i < nextRoadBytes.length + 8 + currentRoadBytes.length) {
                payload[i] = currentRoadBytes[i - (nextRoadBytes.length + 8)];
            } else if (i >= nextRoadBytes.length + 8 + currentRoadBytes.length && i < nextRoadBytes.length + 10 + currentRoadBytes.length) {
                payload[i] = ttsId[i - (nextRoadBytes.length + 8 + currentRoadBytes.length)];
            } else if (i == nextRoadBytes.length + 10 + currentRoadBytes.length) {
                payload[i] = naviType;
            } else if (i == nextRoadBytes.length + 11 + currentRoadBytes.length) {
                payload[i] = distCode;
            } else if (i >= nextRoadBytes.length + currentRoadBytes.length + 12 && i < nextRoadBytes.length + currentRoadBytes.length + 16) {
                payload[i] = arrivalTimeBytes[i - (nextRoadBytes.length + currentRoadBytes.length + 12)];
            } else if (i >= nextRoadBytes.length + currentRoadBytes.length + 16 && i < nextRoadBytes.length + currentRoadBytes.length + 18) {
                payload[i] = totalDistBytes[i - (nextRoadBytes.length + currentRoadBytes.length + 16)];
            }
        }

        return BitmapPacketUtils.buildPacket(payload);
    }

    private byte[] buildUpgradeFrameA(int totalChunks, int index, byte[] chunk) {
        // The 21 extra bytes are the lead byte, 2 for the total, 2 for the chunk number and 16 for
        // the checksum. A 4096-byte chunk gives 4117 bytes before buildPacket.
        int totalLen = chunk.length + 21;
        byte[] frame = new byte[totalLen];
        byte[] totalBytes = BitmapPacketUtils.shortToBytes(totalChunks);
        byte[] indexBytes = BitmapPacketUtils.shortToBytes(index);
        String checksum = Checksum.md5Hex(chunk);
        // The 16 trailing positions are filled from the decoded checksum hex, so Checksum.md5Hex
        // must decode to at least 16 bytes. Fewer throw ArrayIndexOutOfBoundsException, which
        // callers report as false. Bytes past the sixteenth are dropped.
        byte[] checksumBytes = HexUtils.hexToBytes(checksum);

        for (int i = 0; i < totalLen; ++i) {
            if (i == 0) {
                // -14 is the signed form of 0xF2, which marks frames sent by onResponseReceived.
                frame[i] = -14;
            } else if (i >= 1 && i < 3) {
                frame[i] = totalBytes[i - 1];
            } else if (i >= 3 && i < 5) {
                frame[i] = indexBytes[i - 3];
            } else if (i >= 5 && i < chunk.length + 5) {
                frame[i] = chunk[i - 5];
            } else if (i >= chunk.length + 5 && i < totalLen) {
                frame[i] = checksumBytes[i - (chunk.length + 5)];
            }
        }

        return BitmapPacketUtils.buildPacket(frame);
    }

    private byte[] buildUpgradeFrameB(int totalChunks, int index, byte[] chunk) {
        // Same layout and length as buildUpgradeFrameA, and both onChunkReceived and writeChunk
        // send through it.
        int totalLen = chunk.length + 21;
        byte[] frame = new byte[totalLen];
        byte[] totalBytes = BitmapPacketUtils.shortToBytes(totalChunks);
        byte[] indexBytes = BitmapPacketUtils.shortToBytes(index);
        String checksum = Checksum.md5Hex(chunk);
        // Needs at least 16 decoded checksum bytes, the same as buildUpgradeFrameA.
        byte[] checksumBytes = HexUtils.hexToBytes(checksum);

        for (int i = 0; i < totalLen; ++i) {
            if (i == 0) {
                // -16 is the signed form of 0xF0, which is the only byte that sets this frame
                // apart from buildUpgradeFrameA.
                frame[i] = -16;
            } else if (i >= 1 && i < 3) {
                frame[i] = totalBytes[i - 1];
            } else if (i >= 3 && i < 5) {
                frame[i] = indexBytes[i - 3];
            } else if (i >= 5 && i < chunk.length + 5) {
                frame[i] = chunk[i - 5];
            } else if (i >= chunk.length + 5 && i < totalLen) {
                frame[i] = checksumBytes[i - (chunk.length + 5)];
            }
        }

        return BitmapPacketUtils.buildPacket(frame);
    }

    /**
     * Items are command 91, the byte 3, the string "tel", bytes 1, 1, 2 and 4, then a 2-byte 10.
     * Passing maxStringLen 12 makes fillPayloads pad "tel" with zeros to exactly 12 bytes, so the
     * joined payload is 1+1+12+1+1+1+1+2=20 bytes.
     */
    private byte[] buildLicenseCommand() throws UnsupportedEncodingException {
        Integer one = 1;
        AppLog.log("V22S发送电子号牌 开始");
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 91);
        ProtocolItem protocol2 = new ProtocolItem(1, 1, 3);
        ProtocolItem protocol3 = new ProtocolItem(2, 12, "tel");
        ProtocolItem protocol4 = new ProtocolItem(1, 1, one);
        ProtocolItem protocol5 = new ProtocolItem(1, 1, one);
        ProtocolItem protocol6 = new ProtocolItem(1, 1, 2);
        ProtocolItem protocol7 = new ProtocolItem(1, 1, 4);
        ProtocolItem protocol8 = new ProtocolItem(1, 2, 10);

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);
        params.add(protocol3);
        params.add(protocol4);
        params.add(protocol5);
        params.add(protocol6);
        params.add(protocol7);
        params.add(protocol8);

        // With 12, any string item longer than 12 UTF-8 bytes would be cut to its first 12.
        fillPayloads(params, 12, true);
        byte[] joined = joinFrames(params);
        return BitmapPacketUtils.buildPacket(joined);
    }

    /**
     * Layout: 18, the 4-byte image size, the compressed image, 0, the text length plus one,
     * "routing", 0, a 2-byte 10, a 4-byte 100, the type byte 1, then a 2-byte 2. The fixed parts
     * sum to 17, so a 500-byte image gives 7+17+500=524 bytes.
     */
    private byte[] buildRouteCommand(Bitmap bitmap) throws UnsupportedEncodingException {
        String text = "routing";
        byte[] textBytes = text.getBytes("UTF-8");
        byte[] imageBytes = BitmapPacketUtils.compressBitmap(bitmap);
        byte[] sizeBytes = BitmapPacketUtils.intToBytes(imageBytes.length);

        int totalLen = textBytes.length + 17 + imageBytes.length;
        AppLog.log("data======0", totalLen + "  " + textBytes.length + "  " + imageBytes.length);
        byte[] payload = new byte[totalLen];

        byte zero = 0;
        // The length byte counts the zero terminator written right after the text, so 7 text bytes
        // give 8.
        byte textLenPlusOne = (byte) (textBytes.length + 1);
        byte[] pageId = BitmapPacketUtils.shortToBytes(10);
        byte[] spaceId = BitmapPacketUtils.intToBytes(100);
        byte type = (byte) 1;
        // The float 2.2 casts to the int 2.
        byte[] ttsDurationBytes = BitmapPacketUtils.shortToBytes((int) 2.2f);

        AppLog.log("data======2", totalLen + "  " + totalLen);

        for (int i = 0; i < totalLen; ++i) {
            if (i == 0) {
                payload[i] = 18;
            } else if (i < 5) {
                payload[i] = sizeBytes[i - 1];
            } else if (i < imageBytes.length + 5) {
                payload[i] = imageBytes[i - 5];
            } else if (i == imageBytes.length + 5) {
                payload[i] = zero;
            } else if (i == imageBytes.length + 6) {
                payload[i] = textLenPlusOne;
            } else if (i < imageBytes.length + 7 + textBytes.length) {
                payload[i] = textBytes[i - 7 - imageBytes.length];
            } else if (i == imageBytes.length + 7 + textBytes.length) {
                payload[i] = 0;
            } else if (i < imageBytes.length + 10 + textBytes.length) {
                // At position image+8+text this index is 0, so the two pageId bytes fill
                // image+8+text and image+9+text.
                payload[i] = pageId[i - textBytes.length - imageBytes.length - 8];
            } else if (i < imageBytes.length + 14 + textBytes.length) {
                payload[i] = spaceId[i - 10 - imageBytes.length - textBytes.length];
            } else if (i == imageBytes.length + 14 + textBytes.length) {
                payload[i] = type;
            } else {
                // The final else fills the last two positions, image+15+text and image+16+text,
                // with the duration bytes.
                payload[i] = ttsDurationBytes[i - (imageBytes.length + 15 + textBytes.length)];
            }
        }

        return BitmapPacketUtils.buildPacket(payload);
    }

    /**
     * Command 19, 33, a count of 1, then timeZone shifted by 12, so the offsets -12 to +14 map to
     * the bytes 0 to 26. For example, -5 becomes 7 and +8 becomes 20.
     */
    private byte[] buildTimeZoneCommand(int timeZone) throws UnsupportedEncodingException {
        Integer cmd1 = 19;
        ProtocolItem protocol1 = new ProtocolItem(7, 1, cmd1);
        Integer cmd2 = 33;
        ProtocolItem protocol2 = new ProtocolItem(7, 1, cmd2);
        Integer one = 1;
        ProtocolItem protocol3 = new ProtocolItem(1, 1, one);
        Integer param = timeZone + 12;
        ProtocolItem protocol4 = new ProtocolItem(1, 1, param);

        List<ProtocolItem> items = new ArrayList<>();
        items.add(protocol1);
        items.add(protocol2);
        items.add(protocol3);
        items.add(protocol4);

        fillPayloads(items, 0, true);
        byte[] packet = joinFrames(items);
        return BitmapPacketUtils.buildPacket(packet);
    }

    // Encodes each item's value into its data bytes according to the item's type
    private void fillPayloads(List<ProtocolItem> items, int maxStringLen, boolean resizeBitmaps) throws UnsupportedEncodingException {
        // Items are updated in place. Only data is written, and extra is never set here, so
        // joinFrames sees only what earlier code put there.
        for (ProtocolItem item : items) {
            byte[] payload = null;

            int type = item.type;
            // Type 1 is a number with width set by subtype: 1, 2 or 4 bytes. Any other subtype
            // leaves data unchanged.
            if (type == 1) {
                switch (item.subtype) {
                    case 1:
                        payload = new byte[]{(byte) ((int) item.value)};
                        break;
                    case 2:
                        payload = BitmapPacketUtils.shortToBytes((int) item.value);
                        break;
                    case 4:
                        payload = BitmapPacketUtils.intToBytes((int) item.value);
                        break;
                }
            } else if (type == 7) {
                // Type 7 is always a single byte holding the value's low 8 bits, with no subtype
                // check.
                payload = new byte[]{(byte) ((int) item.value)};
            } else if (type == 3) {
                // Types 3, 4 and 5 read the value as a count of seconds. Type 3 writes whole hours
                // as 2 bytes.
                int hours = (int) item.value / 3600;
                payload = BitmapPacketUtils.shortToBytes(hours);
            } else if (type == 4) {
                int hours = (int) item.value / 3600;
                // Minutes past the hour: for 3725 seconds, 3725/60=62 minus 1*60 gives 2.
                int minutes = (int) item.value / 60 - hours * 60;
                payload = new byte[]{(byte) minutes};
            } else if (type == 5) {
                // Seconds past the minute: 3725 % 60 is 5.
                int seconds = (int) item.value % 60;
                payload = new byte[]{(byte) seconds};
            } else if (type == 2) {
                // maxStringLen works as a fixed string width only when it is exactly 12. Any other
                // value, including the 0 and 1 passed by callers, writes the full UTF-8 bytes.
                if (maxStringLen == 12) {
                    payload = new byte[12];
                    byte[] strBytes = ((String) item.value).getBytes("UTF-8");
                    for (int i = 0; i < 12; ++i) {
                        if (i < strBytes.length) {
                            payload[i] = strBytes[i];
                        } else {
                            payload[i] = 0;
                        }
                    }
                } else {
                    payload = ((String) item.value).getBytes("UTF-8");
                }
            } else if (type == 6) {
                Bitmap bitmap = (Bitmap) item.value;
                // The flag's sense is reversed from its name. When resizeBitmaps is false the
                // bitmap goes through scaleBitmap with maxStringLen as its argument. When it is
                // true the bitmap is compressed unchanged.
                if (!resizeBitmaps) {
                    bitmap = BitmapPacketUtils.scaleBitmap(bitmap, maxStringLen);
                    AppLog.log("车道图", "默认");
                } else {
                    AppLog.log("车道图", "自定义");
                }
                payload = BitmapPacketUtils.compressBitmap(bitmap);
            } else if (type == 8) {
                // Type 8 bitmaps are always compressed without scaling.
                payload = BitmapPacketUtils.compressBitmap((Bitmap) item.value);
            }

            // An item whose type matches no branch here keeps whatever data it already had.
            if (payload != null) {
                item.data = payload;
            }
        }
    }

    @Override
    public final boolean startNavigation() {
        boolean success = false;

        try {
            byte[] packet = buildTextCommand();
            AppLog.log("V22S发送文本指令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();

            success = true;
        } catch (Exception e) {
            AppLog.logError(e);
        }

        return success;
    }

    @Override
    public final boolean setDisplayEnabled(int enabled) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 51);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 16);
            ProtocolItem protocol3 = new ProtocolItem(1, 2, enabled);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean isDisplayOn() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 1);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setLaneGuidance(int mode) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 84);
            ProtocolItem protocol2 = new ProtocolItem(1, 1, 1);
            ProtocolItem protocol3 = new ProtocolItem(1, 1, mode);
            ProtocolItem protocol4 = new ProtocolItem(1, 4, -1);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);
            params.add(protocol4);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setPosition(int x, int y) {
        try {
            byte[] packet = buildSettingCommand(x, y);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean restartDevice() {
        try {
            byte[] packet = buildHeartbeat();
            AppLog.log("V22S发送心跳包=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setModeCode(int mode) {
        try {
            byte[] packet = buildObdQuery(mode);
            AppLog.log("V22S发送查询OBD信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean setAlarmLevel(int level) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 51);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 18);
            ProtocolItem protocol3 = new ProtocolItem(1, 2, level);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setWarningMode(int mode) {
        try {
            byte[] packet = buildMotionTypeCommand(mode);
            AppLog.log("V22S设置发动机类型的指令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setSpeedUnit(int motionType) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 19);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 36);
            ProtocolItem protocol3 = new ProtocolItem(1, 1, 1);
            ProtocolItem protocol4 = new ProtocolItem(1, 1, motionType);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);
            params.add(protocol4);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean writeChunk(byte[] chunk, int index, int totalChunks) {
        try {
            AppLog.log("total:" + totalChunks + ",num:" + index);
            byte[] packet = buildUpgradeFrameB(totalChunks, index + 1, chunk);
            AppLog.log(":" + totalChunks + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(packet, packet.length);
            AppLog.log("升级包:", "  " + hex);

            if (index == totalChunks - 1) {
                AppLog.log("升级包最后一帧:", "  " + hex);
            }

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setCursor(int firstValue, int secondValue) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 86);
            ProtocolItem protocol2 = new ProtocolItem(1, 1, firstValue);
            ProtocolItem protocol3 = new ProtocolItem(1, 1, secondValue);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean showTrafficView() {
        try {
            byte[] packet = buildQueryCommand(36);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Returns 83 followed by one byte of protocolType without posting it. showTrafficView passes
     * 36, applyMode 1 and isNavigating 19.
     */
    public final byte[] buildQueryCommand(int protocolType) throws UnsupportedEncodingException {
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 83);
        ProtocolItem protocol2 = new ProtocolItem(1, 1, protocolType);

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);

        fillPayloads(params, 0, false);
        byte[] joined = joinFrames(params);
        return BitmapPacketUtils.buildPacket(joined);
    }

    @Override
    public final boolean applyMode() {
        boolean success = false;
        try {
            byte[] packet = buildQueryCommand(1);
            AppLog.log("V22S查询HUD蜂鸣器开关=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();

            success = true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
        }
        return success;
    }

    @Override
    public final boolean setLightLevel(int level) {
        boolean success = false;
        try {
            byte[] packet = buildNavInfoCommand(level);
            AppLog.log("发送导航信息给HUDS=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            success = true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
        }
        return success;
    }

    @Override
    public final byte[] buildImagePacket(int width, int height, Bitmap bitmap) {
        return null;
    }

    @Override
    public final boolean focusCamera() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 17);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean enterStandby() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 3);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean checkDisplay() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 2);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Joins command 11, the mode byte, and the single ASCII byte "0" with no terminator, for 3
     * bytes before framing. Nothing is posted.
     */
    public final byte[] buildObdQuery(int mode) throws UnsupportedEncodingException {
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 11);
        ProtocolItem protocol2 = new ProtocolItem(1, 1, mode);
        ProtocolItem protocol3 = new ProtocolItem(2, 0, "0");

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);
        params.add(protocol3);

        fillPayloads(params, 0, false);
        byte[] joined = joinFrames(params);
        return BitmapPacketUtils.buildPacket(joined);
    }

    @Override
    public final boolean sendImage(Bitmap bitmap) {
        try {
            byte[] packet = buildRouteCommand(bitmap);
            AppLog.log("V22S发送路线规划指令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final byte[] buildNavInfoPacket(int speed, Bitmap trafficImg, int distance, String currentRoad, String nextRoad,
                                            int eta, int totalDist, int nextTurn) {
        return null;
    }

    @Override
    public final byte[] readCurrentBytes() throws UnsupportedEncodingException {
        AppLog.log("=======", "sendCancleRoadImageWithPositionX");
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 4);
        ProtocolItem protocol2 = new ProtocolItem(1, 2, 0);
        ProtocolItem protocol3 = new ProtocolItem(1, 2, 0);

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);
        params.add(protocol3);

        fillPayloads(params, 1, false);
        byte[] joined = joinFrames(params);
        return BitmapPacketUtils.buildPacket(joined);
    }

    @Override
    public final boolean checkLink() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 85);
            ProtocolItem protocol2 = new ProtocolItem(1, 1, 1);
            ProtocolItem protocol3 = new ProtocolItem(1, 4, -1);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setDisplayMode(int timeZone) {
        try {
            byte[] packet = buildTimeZoneCommand(timeZone);
            AppLog.log("V22S设置HUD时区指令=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean sendTextMessage(int callType, String number, String name) {
        try {
            byte[] packet = buildCallCommand(callType, number, name);
            AppLog.log("V22S发送电话=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean showCameraView() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 16);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean setStartupImage(Bitmap bitmap) {
        return false;
    }

    @Override
    public final boolean isNavigating() {
        try {
            byte[] packet = buildQueryCommand(19);
            AppLog.log("V22S查询HUD速度单位=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean lockScreen() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 18);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final byte[] buildBrightnessPacket(int brightness) throws UnsupportedEncodingException {
        ProtocolItem protocol1 = new ProtocolItem(7, 1, 17);
        ProtocolItem protocol2 = new ProtocolItem(1, 1, brightness);

        List<ProtocolItem> params = new ArrayList<>();
        params.add(protocol1);
        params.add(protocol2);

        fillPayloads(params, 0, false);
        byte[] joined = joinFrames(params);
        return BitmapPacketUtils.buildPacket(joined);
    }

    @Override
    public final boolean setVolume(int volume) {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 51);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 17);
            ProtocolItem protocol3 = new ProtocolItem(1, 2, volume);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);
            params.add(protocol3);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public final boolean isConnected() {
        try {
            ProtocolItem protocol1 = new ProtocolItem(7, 1, 50);
            ProtocolItem protocol2 = new ProtocolItem(7, 1, 0);

            List<ProtocolItem> params = new ArrayList<>();
            params.add(protocol1);
            params.add(protocol2);

            fillPayloads(params, 0, true);
            byte[] joined = joinFrames(params);
            byte[] packet = BitmapPacketUtils.buildPacket(joined);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

}
