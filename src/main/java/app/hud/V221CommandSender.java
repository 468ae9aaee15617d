/*
 * Builds the byte commands a head-up display accepts and posts each one to a connection handler as
 * an Android Message with what = 1 and the bytes as obj. Most commands are lists of ProtocolItem:
 * fillPayloads turns each item's value into bytes by its type and kind, concatPayloads joins them
 * in list order, and BitmapPacketUtils.buildCrcPacket produces the bytes that are queued. Other
 * commands fill byte arrays by hand at fixed offsets. The public build methods that return arrays
 * leave sending to the caller. Two static fields, shared by all instances, remember the last turn
 * picture sent so repeated navigation updates can skip it. Upgrade images go out in 4096-byte
 * chunks, each framed with a 1-based chunk number, the chunk count and 16 checksum bytes.
 */
package app.hud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

import device.CameraInfo;
import app.hud.device.HudConnection;
import app.hud.device.HudDevice;
import imaging.BitmapPacketUtils;
import imaging.Checksum;
import imaging.HexUtils;
import imaging.TimeUtils;
import logging.AppLog;
import text.StringFormatter;
import unnamed.UtilsKt;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the handler passed to the constructor plus two static fields. Each call builds its
 * packet from its arguments alone, except buildCustomNavigation, which reads and updates the
 * statics.
 */
public final class V221CommandSender implements HudDevice {
    /**
     * Target of every outgoing packet. It is set once by the constructor and used through
     * obtainMessage(1), so the receiving side sees each packet as what == 1.
     */
    HudConnection.HudHandler handler;
    /**
     * Turn type that went with the last turn picture actually sent, shared by all instances. It is
     * -1000 only before the first picture, and only buildCustomNavigation changes it, together
     * with lastRouteImage.
     */
    static int lastRouteAngle = -1000;
    /**
     * Base64 text of the JPEG of the last sent turn picture, compared whole in
     * buildCustomNavigation to skip an unchanged picture. It stays empty until the first picture
     * is sent.
     */
    static String lastRouteImage = "";

    /**
     * Joins the items' data arrays in list order. For every item after the first, a non-null extra
     * array is inserted just before that item's data; the first item's extra is never read. Each
     * step allocates a fresh array, so cost grows with the square of the item count; the lists
     * here hold at most fourteen items. An empty list returns null, and a one-item list returns
     * that item's own data array rather than a copy.
     */
    private byte[] concatPayloads(List<ProtocolItem> list) {
        byte[] dataBuf = null;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                dataBuf = list.get(i).data;
            } else {
                if (list.get(i).extra != null) {
                    byte[] newArr = new byte[dataBuf.length + list.get(i).extra.length];
                    System.arraycopy(dataBuf, 0, newArr, 0, dataBuf.length);
                    System.arraycopy(list.get(i).extra, 0, newArr, dataBuf.length, list.get(i).extra.length);
                    dataBuf = newArr;
                }
                byte[] newArr = new byte[dataBuf.length + list.get(i).data.length];
                System.arraycopy(dataBuf, 0, newArr, 0, dataBuf.length);
                System.arraycopy(list.get(i).data, 0, newArr, dataBuf.length, list.get(i).data.length);
                dataBuf = newArr;
            }
        }
        return dataBuf;
    }
    /**
     * Sends command byte 71 followed by a two-byte zero. Any exception, including one from the
     * handler, is printed and reported as false.
     */
    @Override
    public boolean clearText() {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 71);
            ProtocolItem item2 = new ProtocolItem(1, 2, 0);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            // Mode 0 and custom false only matter for text and image items, so here they just turn
            // the items into one byte and two bytes.
            fillPayloads(list,0,false);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221" + "发送清空文本信息" + "=" + HexUtils.bytesToHex(data));
            // Every sender uses message code 1, so the handler cannot tell commands apart by code,
            // only by their bytes.
            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Posts whatever TimeUtils.buildTimePacket returns without passing it through buildCrcPacket,
     * and logs it as Base64. Nothing here catches exceptions, so failures reach the caller.
     */
    @Override
    public void sendTime() {
        Message msg = handler.obtainMessage(1);
        byte[] packet = TimeUtils.buildTimePacket();
        AppLog.info(UtilsKt.appendBase64(packet, UtilsKt.newStringBuilder("V221发送时间=")));
        msg.obj = packet;
        msg.sendToTarget();
    }

    /**
     * Builds, but does not send, a fourteen-field navigation packet. The fields are command 64,
     * the turn type, an image length and image field, and the distance in four bytes. Then come
     * roadName2 and roadName, each after a one-byte length, then laneType split into hours,
     * minutes and seconds, laneNum in four bytes and laneLen in two. With no bitmap, the length
     * field is 1 and a single 0 byte replaces the image. When the turn type or the picture matches
     * what was sent last, the length is 1 and a single 1 byte replaces it.
     */
    @Override
    public byte[] buildCustomNavigation(int turnType, Bitmap bitmap, int distance, String roadName, String roadName2, int laneType, int laneNum, int laneLen) throws UnsupportedEncodingException {
        byte[] compressBitmap = null;
        if (bitmap != null) {
            // Scaling happens before the comparison below, so the stored Base64 describes the
            // scaled picture.
            bitmap = BitmapPacketUtils.scaleBitmapTo60((Bitmap) bitmap);
        }
        ProtocolItem item1 = new ProtocolItem(7, 1, 64);
        ProtocolItem item2 = new ProtocolItem(1, 1, turnType);
        ProtocolItem item3;
        ProtocolItem item4;
        if (bitmap == null) {
            AppLog.info("发送自定义导航信息", "照片为空，进入原始导航");
            item3 = new ProtocolItem(1, 4, 1);
            item4 = new ProtocolItem(1, 1, 0);
        } else if (turnType == V221CommandSender.lastRouteAngle) {
            AppLog.info("发送自定义导航信息", "发现相等");
            item3 = new ProtocolItem(1, 4, 1);
            item4 = new ProtocolItem(1, 1, 1);
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The quality 100 JPEG and its Base64 text serve only to compare pictures. The bytes
            // actually sent come from BitmapPacketUtils.compressBitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            if (!V221CommandSender.lastRouteImage.equals(base64)) {
                AppLog.info("发送自定义导航信息", "发送新的转向照片");
                // Both statics change together, and only here, when a new picture goes out.
                V221CommandSender.lastRouteAngle = turnType;
                V221CommandSender.lastRouteImage = base64;
                // The length field is taken from this compression. fillPayloads compresses the
                // same bitmap again for item4 through type 8.
                compressBitmap = BitmapPacketUtils.compressBitmap(bitmap);
                item3 = new ProtocolItem(1, 4, compressBitmap.length);
                item4 = new ProtocolItem(8, 0, bitmap);
            } else {
                // The picture is identical to the last one sent even though the turn type differs.
                // The unchanged marker is used and lastRouteAngle is left as it was.
                AppLog.info("发送自定义导航信息", "虽然发现转向不一致");
                item3 = new ProtocolItem(1, 4, 1);
                item4 = new ProtocolItem(1, 1, 1);
            }
        }
        ProtocolItem item5 = new ProtocolItem(1, 4, distance);
        // Lengths are counted in UTF-8 bytes, matching how fillPayloads writes the names in mode
        // 0. They are cast to one byte, so a 300-byte name gets the length 44.
        int length1 = roadName2.getBytes("UTF-8").length;
        ProtocolItem item6 = new ProtocolItem(1, 1, length1);
        // roadName2 and its length go before roadName and its length in the packet.
        ProtocolItem item7 = new ProtocolItem(2, 0, roadName2);
        int length2 = roadName.getBytes("UTF-8").length;
        ProtocolItem item8 = new ProtocolItem(1, 1, length2);
        ProtocolItem item9 = new ProtocolItem(2, 0, roadName);
        // The same laneType feeds three fields that fillPayloads reads as a count of seconds: type
        // 3 gives whole hours in two bytes, type 4 the minutes left over, and type 5 the seconds.
        // For 3725: 3725/3600 = 1 hour, 3725/60 - 60 = 2 minutes and 3725 % 60 = 5 seconds.
        ProtocolItem item10 = new ProtocolItem(3, 2, laneType);
        ProtocolItem item11 = new ProtocolItem(4, 1, laneType);
        ProtocolItem item12 = new ProtocolItem(5, 1, laneType);
        ProtocolItem item13 = new ProtocolItem(1, 4, laneNum);
        ProtocolItem item14 = new ProtocolItem(1, 2, laneLen);
        List<ProtocolItem> concatPayloads = new ArrayList<>();
        concatPayloads.add(item1);
        concatPayloads.add(item2);
        concatPayloads.add(item3);
        concatPayloads.add(item4);
        concatPayloads.add(item5);
        concatPayloads.add(item6);
        concatPayloads.add(item7);
        concatPayloads.add(item8);
        concatPayloads.add(item9);
        concatPayloads.add(item10);
        concatPayloads.add(item11);
        concatPayloads.add(item12);
        concatPayloads.add(item13);
        concatPayloads.add(item14);
        // Mode 0 writes the road names as raw UTF-8 with no padding, which is why the explicit
        // length bytes precede them.
        fillPayloads(concatPayloads, 0, false);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(concatPayloads));
    }

    // Encodes each item's value into its data bytes according to its type and kind
    private void fillPayloads(List<ProtocolItem> list, int mode, boolean custom) throws UnsupportedEncodingException {
        // mode is used in two ways. For type 2 text, the value 12 pads or cuts the text to 12
        // bytes. For type 6 images, it is the scale mode handed to BitmapPacketUtils.scaleBitmap,
        // and custom true skips that scaling. Values are cast to Integer, String or Bitmap by
        // type, so a mismatched value throws ClassCastException. An item whose type and kind match
        // no branch keeps whatever data it already had.
        for (ProtocolItem protocolItem : list) {
            byte[] payload = null;
            if (protocolItem.type == 1) {
                if (protocolItem.kind == 1) {
                    // A one-byte field keeps only the low eight bits, so 300 is written as 44.
                    payload = new byte[]{(byte) ((Integer) protocolItem.value).intValue()};
                } else if (protocolItem.kind == 2) {
                    payload = BitmapPacketUtils.shortToBytes(((Integer) protocolItem.value).intValue());
                } else if (protocolItem.kind == 4) {
                    payload = BitmapPacketUtils.intToBytes(((Integer) protocolItem.value).intValue());
                }
            } else if (protocolItem.type == 7) {
                // Type 7 holds command and sub-command bytes and is always one byte, whatever its
                // kind.
                payload = new byte[]{(byte) ((Integer) protocolItem.value).intValue()};
            } else if (protocolItem.type == 3) {
                // Integer division: any value below 3600 gives 0 hours.
                payload = BitmapPacketUtils.shortToBytes(((Integer) protocolItem.value).intValue() / 3600);
            } else if (protocolItem.type == 4) {
                int hours = ((Integer) protocolItem.value).intValue() / 3600;
                // Minutes within the hour: total minutes less 60 for each whole hour. For 3725
                // that is 62 - 60 = 2.
                payload = new byte[]{(byte) (((Integer) protocolItem.value).intValue() / 60 - hours * 60)};
            } else if (protocolItem.type == 5) {
                payload = new byte[]{(byte) (((Integer) protocolItem.value).intValue() % 60)};
            } else if (protocolItem.type == 2) {
                // Fixed-width text: the UTF-8 bytes are cut or zero-padded to exactly 12, and a
                // multi-byte character at the boundary can be cut.
                if (mode == 12) {
                    payload = new byte[12];
                    byte[] bytes = ((String) protocolItem.value).getBytes("UTF-8");
                    for (int j = 0; j < 12; j++) {
                        if (j < bytes.length) {
                            payload[j] = bytes[j];
                        } else {
                            payload[j] = 0;
                        }
                    }
                } else {
                    payload = ((String) protocolItem.value).getBytes("UTF-8");
                }
            } else if (protocolItem.type == 6) {
                Bitmap scaleBitmap = (Bitmap) protocolItem.value;
                // With custom false the image is scaled by mode first; with custom true it is
                // compressed at its own size.
                if (!custom) {
                    scaleBitmap = BitmapPacketUtils.scaleBitmap(scaleBitmap, mode);
                    AppLog.info("车道图", "默认");
                } else {
                    AppLog.info("车道图", "自定义");
                }
                payload = BitmapPacketUtils.compressBitmap(scaleBitmap);
            } else if (protocolItem.type == 8) {
                payload = BitmapPacketUtils.compressBitmap((Bitmap) protocolItem.value);
            }
            if (payload != null) {
                protocolItem.data = payload;
            }
        }
    }

    /**
     * Builds the plate command and posts it. An exception is logged twice, once with its message,
     * and reported as false.
     */
    @Override
    public boolean sendLicensePlate() {
        try {
            byte[] buildPlateCommand = buildPlateCommand();
            AppLog.info("V221发送电子号牌=" + HexUtils.bytesToHex(buildPlateCommand));
            Message msg = handler.obtainMessage(1);
            msg.obj = buildPlateCommand;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            AppLog.info("V221发送电子号牌 异常" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Packs command 91, a 3, the text "tel" in a 12-byte zero-padded field, then the bytes 1, 1, 2
     * and 4 and a two-byte 10. Mode 12 makes the text field fixed-width. Custom true has no effect
     * because no image item is present.
     */
    private byte[] buildPlateCommand() throws UnsupportedEncodingException {
        AppLog.info("V221发送电子号牌 开始");
        ProtocolItem item1 = new ProtocolItem(7, 1, 91);
        ProtocolItem item2 = new ProtocolItem(1, 1, 3);
        ProtocolItem item3 = new ProtocolItem(2, 12, "tel");
        ProtocolItem item4 = new ProtocolItem(1, 1, 1);
        ProtocolItem item5 = new ProtocolItem(1, 1, 1);
        ProtocolItem item6 = new ProtocolItem(1, 1, 2);
        ProtocolItem item7 = new ProtocolItem(1, 1, 4);
        ProtocolItem item8 = new ProtocolItem(1, 2, 10);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        fillPayloads(list, 12, true);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    /**
     * The heartbeat is the fixed three bytes 2, 0xFF, 0xFF before buildCrcPacket; the loop only
     * fills them by position.
     */
    @Override
    public boolean sendHeartbeat() {
        try {
            byte[] buf = new byte[3];
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    buf[i] = 2;
                } else if (i == 1) {
                    buf[i] = (byte) 255;
                } else if (i == 2) {
                    buf[i] = (byte) 255;
                }
            }
            byte[] writeData = BitmapPacketUtils.buildCrcPacket(buf);
            AppLog.info("V221" + "发送心跳包" + "=" + HexUtils.bytesToHex(writeData));
            Message msg = handler.obtainMessage(1);
            msg.obj = writeData;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Sends one 0-based chunk of the whole image, which is split into 4096-byte chunks with the
     * last one holding the remainder. For 10000 bytes: 10000/4096 = 2 with remainder 1808, so
     * three chunks, and index 2 copies 1808 bytes starting at 8192. The copy runs before the try,
     * so an index past the last chunk throws ArrayIndexOutOfBoundsException instead of returning
     * false. Framing uses the 0xF2 layout of buildUpgradePacket.
     */
    @Override
    public boolean sendObdUpgradePacket(byte[] data, int index) {
        boolean sent = false;
        int length = data.length / 4096;
        if (data.length % 4096 != 0) {
            length++;
        }
        AppLog.info(StringFormatter.format("正在发送OBD升级包第", index, " 包数据"));
        byte[] arr = null;
        // Only the last chunk can be short, and only when the size is not a multiple of 4096. A
        // size of exactly 8192 gives two full chunks.
        if (index == length - 1 && data.length % 4096 != 0) {
            arr = new byte[(data.length % 4096)];
            for (int j = 0; j < data.length % 4096; j++) {
                arr[j] = data[(index * 4096) + j];
            }
            AppLog.info("最后一帧数据：", (data.length % 4096) + "===", HexUtils.bytesToHexWithLength(arr, data.length % 4096));
        } else {
            arr = new byte[4096];
            for (int j = 0; j < 4096; j++) {
                arr[j] = data[(index * 4096) + j];
            }
        }
        try {
            AppLog.info("total:" + length + ",num:" + index);
            // The device receives the chunk number 1-based, while index in this method and its
            // logs stays 0-based.
            byte[] buildUpgradePacket = buildUpgradePacket(length, index + 1, arr);
            AppLog.info(":" + length + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(buildUpgradePacket, buildUpgradePacket.length);
            String str = "升级包:";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("  ");
            stringBuilder.append(hex);
            AppLog.info(str, stringBuilder.toString());
            if (index == length - 1) {
                String str2 = "升级包最后一帧:";
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("  ");
                stringBuilder2.append(hex);
                AppLog.info(str2, stringBuilder2.toString());
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = buildUpgradePacket;
            msg.sendToTarget();
            sent = true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return sent;
    }

    /**
     * Uses the same chunking as sendObdUpgradePacket but frames with buildUpgradePacketV2, whose
     * only difference is the leading 0xF0 byte.
     */
    @Override
    public boolean sendUpgradePacket(byte[] data, int index) {
        boolean sent = false;
        int length = data.length / 4096;
        if (data.length % 4096 != 0) {
            length++;
        }
        AppLog.info(StringFormatter.format("正在发送第", index, " 包数据"));
        byte[] arr = null;
        if (index == length - 1 && data.length % 4096 != 0) {
            arr = new byte[(data.length % 4096)];
            for (int j = 0; j < data.length % 4096; j++) {
                arr[j] = data[(index * 4096) + j];
            }
            AppLog.info("最后一帧数据：", (data.length % 4096) + "===", HexUtils.bytesToHexWithLength(arr, data.length % 4096));
        } else {
            arr = new byte[4096];
            for (int j = 0; j < 4096; j++) {
                arr[j] = data[(index * 4096) + j];
            }
        }
        try {
            AppLog.info("total:" + length + ",num:" + index);
            byte[] buildUpgradePacket = buildUpgradePacketV2(length, index + 1, arr);
            AppLog.info(":" + length + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(buildUpgradePacket, buildUpgradePacket.length);
            AppLog.info("升级包:", "  " + hex);
            if (index == length - 1) {
                AppLog.info("升级包最后一帧:", "  " + hex);
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = buildUpgradePacket;
            msg.sendToTarget();
            sent = true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return sent;
    }

    /**
     * Lays out one chunk as 0xF2, the chunk count in two bytes, the 1-based chunk number in two
     * bytes, the chunk itself, then 16 checksum bytes, so the length is chunk + 21. A 4096-byte
     * chunk gives 4117 bytes before buildCrcPacket. The checksum is Checksum.compute's hex string
     * decoded to bytes. Only its first 16 bytes are read, so a shorter result would throw.
     */
    private byte[] buildUpgradePacket(int total, int index, byte[] data) {
        int length = data.length + 21;
        byte[] packet = new byte[length];
        byte[] totalBytes = BitmapPacketUtils.shortToBytes(total);
        byte[] indexBytes = BitmapPacketUtils.shortToBytes(index);
        byte[] checksumBytes = HexUtils.hexToBytes(Checksum.compute(data));
        for (int j = 0; j < length; j++) {
            if (j == 0) {
                packet[j] = (byte) 0xF2;
            } else if (j >= 1 && j < 3) {
                packet[j] = totalBytes[j - 1];
            } else if (j >= 3 && j < 5) {
                packet[j] = indexBytes[j - 3];
            } else if (j >= 5 && j < data.length + 5) {
                packet[j] = data[j - 5];
            } else if (j >= data.length + 5 && j < length) {
                packet[j] = checksumBytes[j - (data.length + 5)];
            }
        }
        return BitmapPacketUtils.buildCrcPacket(packet);
    }

    /**
     * Same layout as buildUpgradePacket with 0xF0 as the first byte. Keep both in step if the
     * layout changes.
     */
    private byte[] buildUpgradePacketV2(int total, int index, byte[] data) {
        int length = data.length + 21;
        byte[] packet = new byte[length];
        byte[] totalBytes = BitmapPacketUtils.shortToBytes(total);
        byte[] indexBytes = BitmapPacketUtils.shortToBytes(index);
        byte[] checksumBytes = HexUtils.hexToBytes(Checksum.compute(data));
        for (int j = 0; j < length; j++) {
            if (j == 0) {
                packet[j] = (byte) 0xF0;
            } else if (j >= 1 && j < 3) {
                packet[j] = totalBytes[j - 1];
            } else if (j >= 3 && j < 5) {
                packet[j] = indexBytes[j - 3];
            } else if (j >= 5 && j < data.length + 5) {
                packet[j] = data[j - 5];
            } else if (j >= data.length + 5 && j < length) {
                packet[j] = checksumBytes[j - (data.length + 5)];
            }
        }
        return BitmapPacketUtils.buildCrcPacket(packet);
    }

    /**
     * Sends command 16 with the ratio as one byte. Only UnsupportedEncodingException is caught, so
     * a runtime failure while posting reaches the caller instead of returning false.
     */
    @Override
    public boolean setSpeedRatio(int ratio) {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 16);
            ProtocolItem item2 = new ProtocolItem(1, 1, ratio);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            fillPayloads(list, 0, false);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221发送调整速度比例=" + HexUtils.bytesToHex(data));
            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Both items are type 7, so 83 then 22 each go out as one byte, and custom true changes
     * nothing here.
     */
    @Override
    public boolean queryEngineType(){
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 83);
            ProtocolItem item2 = new ProtocolItem(7, 1, 22);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            fillPayloads(list, 0, true);
            byte[] writeData = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221获取发动机类型命令=" + HexUtils.bytesToHex(writeData));
            Message msg = handler.obtainMessage(1);
            msg.obj = writeData;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Same shape as queryEngineType with 21 as the second byte.
     */
    @Override
    public boolean queryCarType() {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 83);
            ProtocolItem item2 = new ProtocolItem(7, 1, 21);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            fillPayloads(list, 0, true);
            byte[] writeData = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221获取汽车类型命令=" + HexUtils.bytesToHex(writeData));
            Message msg = handler.obtainMessage(1);
            msg.obj = writeData;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Every send method calls obtainMessage on this handler, so it has to be non-null before any
     * of them run.
     */
    public V221CommandSender(HudConnection.HudHandler hudHandler) {
        handler = hudHandler;
    }

    /**
     * Fills nine bytes by hand: a four-byte length field holding 9 (the array's own size), a 1,
     * lightMode as one byte, lightIntensity as two and audioMode as one. Unlike the other
     * commands, it is wrapped by BitmapPacketUtils.buildRawPacket rather than buildCrcPacket.
     */
    @Override
    public boolean sendCameraInfo(int lightMode, int lightIntensity, int audioMode) {
        try {
            byte[] data = new byte[9];
            byte[] lengthBytes = BitmapPacketUtils.intToBytes(9);

            byte lightModeByte = (byte) lightMode;
            byte[] lightIntensityBytes = BitmapPacketUtils.shortToBytes(lightIntensity);
            byte audioModeByte = (byte) audioMode;

            for (int i = 0; i < 9; i++) {
                if (i < 4) {
                    data[i] = lengthBytes[i];
                } else if (i == 4) {
                    data[i] = 1;
                } else if (i == 5) {
                    data[i] = lightModeByte;
                } else if (i >= 6 && i < 8) {
                    data[i] = lightIntensityBytes[i - 6];
                } else if (i == 8) {
                    data[i] = audioModeByte;
                }
            }

            byte[] packet = BitmapPacketUtils.buildRawPacket(data);
            AppLog.info("V221发送单个摄像头信息=" + HexUtils.bytesToHex(packet));

            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Writes a leading 1 and then four bytes per camera: type, distance in two bytes and speed
     * limit, each cast down to fit. Two cameras give 1 + 8 = 9 bytes, and an empty array sends
     * just the 1. The packing runs before the try, so a null array or a null entry throws to the
     * caller.
     */
    @Override
    public boolean sendCameraInfos(CameraInfo[] cameras) {
        int dataLength = cameras.length * 4;
        byte[] cameraData = new byte[dataLength];
        for (int index = 0; index < cameras.length; index++) {
            int type = cameras[index].getType();
            int speedLimit = cameras[index].getSpeedLimit();
            int distance = cameras[index].getDistance();
            byte[] entry = new byte[4];
            byte typeByte = (byte) type;
            byte[] distanceBytes = BitmapPacketUtils.shortToBytes(distance);
            byte speedLimitByte = (byte) speedLimit;
            for (int j = 0; j < 4; j++) {
                if (j == 0) {
                    entry[j] = typeByte;
                } else if (j >= 1 && j < 3) {
                    entry[j] = distanceBytes[j - 1];
                } else if (j == 3) {
                    entry[j] = speedLimitByte;
                }
            }
            // Camera n starts at byte n*4 of cameraData and therefore at n*4 + 1 of the final
            // data, after the leading 1.
            for (int j = 0; j < 4; j++) {
                cameraData[index * 4 + j] = entry[j];
            }
        }
        int packetLength = dataLength + 1;
        try {
            byte[] data = new byte[packetLength];
            for (int j = 0; j < packetLength; j++) {
                if (j == 0) {
                    data[j] = 1;
                } else {
                    data[j] = cameraData[j - 1];
                }
            }
            byte[] packet = BitmapPacketUtils.buildCrcPacket(data);
            AppLog.info("V221发送多摄像头信息=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Sends 19, 1, 2, then 0xFF for on or 0 for off, then a mask with only the given bit set. Bit
     * 3 gives 8. Bits 0 to 7 give one-bit masks, while bit 8 gives 256, which the byte cast turns
     * into 0.
     */
    @Override
    public boolean setHudStatusSwitch(int bit, boolean enabled) {
        try {
            byte[] data = new byte[5];
            byte switchByte = (byte) (enabled ? 255 : 0);
            byte maskByte = (byte) (int) Math.pow(2.0, bit);
            data[0] = 19;
            data[1] = 1;
            data[2] = 2;
            data[3] = switchByte;
            data[4] = maskByte;
            byte[] packet = BitmapPacketUtils.buildCrcPacket(data);
            AppLog.info("V221设置HUD状态开关指令=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Re-encodes any bitmap that is not already RGB_565 through a quality 100 JPEG decoded back as
     * RGB_565. It then scales the bitmap with mode 0 and centres it in a 320 by 160 area. The
     * packet is 8, the left and top offsets in two bytes each, then the compressed image. Nothing
     * is caught, and the method returns true whenever it reaches the end.
     */
    @Override
    public boolean sendImage(Bitmap bitmap) {
        int topOffset = 0;
        int leftOffset = 0;
        Bitmap.Config config = bitmap.getConfig();
        AppLog.info("发送之前的图片格式: ", config.name());
        if (config != Bitmap.Config.RGB_565) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1; // 不进行缩放
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 设置为RGB_565
            Bitmap newb = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0,
                    byteArrayOutputStream.size(), options);
            bitmap = newb;
        }

        Bitmap useBitmap = BitmapPacketUtils.scaleBitmap(bitmap, 0);
        // A 200 by 100 image gives offsets (320-200)/2 = 60 and (160-100)/2 = 30. An image as wide
        // or as tall as the area, or larger, gets offset 0 on that side.
        int left323 = 320 - useBitmap.getWidth();
        int top163 = 160 - useBitmap.getHeight();
        byte[] imgBytes = BitmapPacketUtils.compressBitmap(useBitmap);
        byte[] packet = new byte[imgBytes.length + 5];

        if (left323 > 0) {
            leftOffset = left323 / 2;
        }
        if (top163 > 0) {
            topOffset = top163 / 2;
        }

        byte[] leftBytes = BitmapPacketUtils.shortToBytes(leftOffset);
        byte[] topBytes = BitmapPacketUtils.shortToBytes(topOffset);
        for (int j = 0; j < packet.length; j++) {
            if (j == 0) {
                packet[j] = 8;
            } else if (j >= 1 && j < 3) {
                packet[j] = leftBytes[j - 1];
            } else if (j >= 3 && j < 5) {
                packet[j] = topBytes[j - 3];
            } else {
                packet[j] = imgBytes[j - 5];
            }
        }

        packet = BitmapPacketUtils.buildCrcPacket(packet);
        AppLog.info(UtilsKt.appendBase64(packet, UtilsKt.newStringBuilder("V221发送图片=")));

        Message msg = handler.obtainMessage(1);
        msg.obj = packet;
        msg.sendToTarget();
        return true;
    }

    /**
     * Frames a chunk the caller has already cut, with the caller's total, using the 0xF0 layout.
     * index is 0-based and goes out as index + 1, and no 4096-byte limit is applied here.
     */
    @Override
    public boolean sendUpgradeFrame(byte[] data, int index, int total) {
        boolean sent = false;
        try {
            AppLog.info("total:" + total + ",num:" + index);
            byte[] buildUpgradePacket = buildUpgradePacketV2(total, index + 1, data);
            AppLog.info(":" + total + ",num:" + index);
            String hex = HexUtils.bytesToHexWithLength(buildUpgradePacket, buildUpgradePacket.length);
            String str = "升级包:";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("  ");
            stringBuilder.append(hex);
            AppLog.info(str, stringBuilder.toString());
            if (index == total - 1) {
                String str2 = "升级包最后一帧:";
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("  ");
                stringBuilder2.append(hex);
                AppLog.info(str2, stringBuilder2.toString());
            }


            Message msg = handler.obtainMessage(1);
            msg.obj = buildUpgradePacket;
            msg.sendToTarget();

            sent = true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return sent;
    }

    /**
     * Setting commands here share one shape: byte 19, a sub-command, a byte equal to the number of
     * values after it, then the values. Sub-command 23 carries two values, main and sub.
     */
    private byte[] buildHudSettingCommand(int main, int sub) throws UnsupportedEncodingException {
        ProtocolItem item1 = new ProtocolItem(7, 1, 19);
        ProtocolItem item2 = new ProtocolItem(7, 1, 23);
        ProtocolItem item3 = new ProtocolItem(1, 1, 2);
        ProtocolItem item4 = new ProtocolItem(1, 1, main);
        ProtocolItem item5 = new ProtocolItem(1, 1, sub);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        fillPayloads(list, 0, true);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    /**
     * Only UnsupportedEncodingException is caught, and nothing is logged on success.
     */
    @Override
    public boolean setHudSetting(int main, int sub) {
        try {
            byte[] packet = buildHudSettingCommand(main, sub);
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sub-command 22 with a count of 1 and the drive type as one byte.
     */
    private byte[] buildDriveTypeCommand(int driveType) throws UnsupportedEncodingException {
        ProtocolItem item1 = new ProtocolItem(7, 1, 19);
        ProtocolItem item2 = new ProtocolItem(7, 1, 22);
        ProtocolItem item3 = new ProtocolItem(1, 1, 1);
        ProtocolItem item4 = new ProtocolItem(1, 1, driveType);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        fillPayloads(list, 0, true);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    @Override
    public boolean setEngineType(int driveType) {
        try {
            byte[] packet = buildDriveTypeCommand(driveType);
            AppLog.info("V221设置发动机类型的指令=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Builds a fixed sample: 6, a two-byte 10, a two-byte 10, the middle entry of positionBytes
     * (2), the four render bytes 0, 0xFF, 0, 0, then the UTF-8 text. "VMText" is 6 bytes, so 16
     * bytes go to buildCrcPacket. Only positionBytes[1] is read, so its other entries have no
     * effect.
     */
    private byte[] buildTextCommand() throws UnsupportedEncodingException {
        String sampleText = "VMText";
        byte[] textBytes = sampleText.getBytes("UTF-8");
        int len = textBytes.length + 10;

        byte[] packet = new byte[len];

        byte[] itemNumBytes = BitmapPacketUtils.shortToBytes(10);
        byte[] idBytes = BitmapPacketUtils.shortToBytes(10);
        byte[] positionBytes = new byte[]{1, 2, 3};
        byte[] renderBytes = new byte[]{0, (byte) 255, 0, 0};

        for (int j = 0; j < len; j++) {
            if (j == 0) {
                packet[j] = 6;
            } else if (j >= 1 && j < 3) {
                packet[j] = itemNumBytes[j - 1];
            } else if (j >= 3 && j < 5) {
                packet[j] = idBytes[j - 3];
            } else if (j == 5) {
                packet[j] = positionBytes[1];
            } else if (j >= 6 && j < 10) {
                packet[j] = renderBytes[j - 6];
            } else {
                packet[j] = textBytes[j - 10];
            }
        }

        packet = BitmapPacketUtils.buildCrcPacket(packet);
        return packet;
    }

    /**
     * Posts the fixed text command; no caller data reaches it.
     */
    @Override
    public boolean sendText() {
        boolean result = false;
        try {
            byte[] packet = buildTextCommand();
            AppLog.info("V221发送文本指令=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            result = true;
        } catch (Exception e) {
            AppLog.error(e);
            result = false;
        }
        return result;
    }

    /**
     * Only dis comes from the caller; every other field is fixed. The layout is 0, 0xFF, a
     * four-byte 100, the length and UTF-8 bytes of "Next road", the length and bytes of "Current
     * road", a two-byte 0, a 1, a 40, a four-byte 1000 and finally dis in two bytes.
     */
    private byte[] buildNavigationHud(int dis) throws UnsupportedEncodingException {

        byte commandByte = (byte) 255;
        byte[] totalTimeBytes = BitmapPacketUtils.intToBytes(100);
        byte[] a2Bytes = "Next road".getBytes("UTF-8");
        byte[] a3Bytes = "Current road".getBytes("UTF-8");
        int a2Length = a2Bytes.length;
        int a3Length = a3Bytes.length;

        // Each term matches one field below. With 9 and 12 name bytes the total is 18 + 21 = 39.
        int dataLen = 2 + 4
                + 1 + a2Length
                + 1 + a3Length
                + 2
                + 1 + 1
                + 4
                + 2;

        byte[] packet = new byte[dataLen];

        byte[] turnFlagBytes = BitmapPacketUtils.shortToBytes(0);

        byte signByte = 1;

        byte angleByte = 40;

        byte a2LenByte = (byte) (a2Bytes.length & 0xFF);
        byte a3LenByte = (byte) (a3Bytes.length & 0xFF);

        byte[] rDisPerBytes = BitmapPacketUtils.intToBytes(1000);

        byte[] disToTargetBytes = BitmapPacketUtils.shortToBytes(dis);

        // For the 39-byte case, the name lengths sit at 6 and 16, the names at 7-15 and 17-28,
        // then 29-30 hold zero, 31 the sign, 32 the angle, 33-36 the 1000 and 37-38 dis. Every
        // later branch is written relative to the two name lengths, so changing one field's size
        // shifts all offsets after it.
        for (int j = 0; j < dataLen; j++) {
            if (j == 0) {
                packet[j] = 0;
            } else if (j == 1) {
                packet[j] = commandByte;
            } else if (j >= 2 && j < 2 + 4) {
                packet[j] = totalTimeBytes[j - 2];
            } else if (j == 2 + 4) {
                packet[j] = a2LenByte;
            } else if (j >= 2 + 5 && j < 2 + 5 + a2Length) {
                packet[j] = a2Bytes[j - (2 + 5)];
            } else if (j == (2 + 5 + a2Length)) {
                packet[j] = a3LenByte;
            } else if (j >= (2 + 6 + a2Length) && j < (2 + 6 + a2Length + a3Length)) {
                packet[j] = a3Bytes[j - (2 + 6 + a2Length)];
            } else if (j >= (2 + 6 + a2Length + a3Length) && j < (2 + 8 + a2Length + a3Length)) {
                packet[j] = turnFlagBytes[j - (2 + 6 + a2Length + a3Length)];
            } else if (j == (2 + 8 + a2Length + a3Length)) {
                packet[j] = signByte;
            } else if (j == (2 + 9 + a2Length + a3Length)) {
                packet[j] = angleByte;
            } else if (j >= (2 + 10 + a2Length + a3Length) && j < (2 + 14 + a2Length + a3Length)) {
                packet[j] = rDisPerBytes[j - (2 + 10 + a2Length + a3Length)];
            } else if (j >= (2 + 14 + a2Length + a3Length) && j < (2 + 16 + a2Length + a3Length)) {
                packet[j] = disToTargetBytes[j - (2 + 14 + a2Length + a3Length)];
            }
        }
        packet = BitmapPacketUtils.buildCrcPacket(packet);
        return packet;
    }

    @Override
    public boolean sendNavigation(int dis) {
        try {
            byte[] navigationPacket = buildNavigationHud(dis);
            AppLog.info("发送导航信息给HUD1=" + HexUtils.bytesToHex(navigationPacket));
            Message msg = handler.obtainMessage(1);
            msg.obj = navigationPacket;
            msg.sendToTarget();
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Builds 76, callStatus, the UTF-8 bytes of callTimeStr, a zero separator, then the bytes of
     * phoneNumberStr. For callTimeStr "01:05" and phoneNumberStr "abc", the length is 3 + 3 + 5 =
     * 11 bytes, with the separator at index 7 and the three letters at 8 to 10. A null callTimeStr
     * throws NullPointerException, which sendCall turns into false.
     */
    private byte[] buildCallPacket(int callStatus, String callTimeStr, String phoneNumberStr) throws UnsupportedEncodingException {
        byte[] phoneNumberBytes = null;
        int phoneNumberLen = 1;

        // Without a name one zero byte is written in its place
        if (phoneNumberStr != null && !"".equals(phoneNumberStr)) {
            phoneNumberBytes = phoneNumberStr.getBytes("UTF-8");
            phoneNumberLen = phoneNumberBytes.length;
        }

        byte[] phoneNumBytes = callTimeStr.getBytes("UTF-8");

        // The 3 covers the lead byte, the status byte and the separator. phoneNumberLen stays 1
        // when there is no number, leaving room for the filler byte.
        int dataLen = phoneNumberLen + 3 + phoneNumBytes.length;
        byte[] data = new byte[dataLen];

        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                data[i] = 76;
            } else if (i == 1) {
                data[i] = (byte) (callStatus & 0xFF);
            } else if (i < (phoneNumBytes.length + 2)) {
                data[i] = phoneNumBytes[i - 2];
            } else if (i == (phoneNumBytes.length + 2)) {
                data[i] = (byte) 0;
            } else if (phoneNumberBytes == null) {
                data[i] = (byte) 0;
            } else {
                data[i] = phoneNumberBytes[i - phoneNumBytes.length - 3];
            }
        }

        byte[] packet = BitmapPacketUtils.buildCrcPacket(data);

        // The packet is logged here as Base64 and again by sendCall as hex.
        AppLog.info(UtilsKt.appendBase64(packet, UtilsKt.newStringBuilder("writeData:")));
        return packet;
    }

    @Override
    public boolean sendCall(int status, String time, String numberStr) {
        try {
            byte[] callPacket = buildCallPacket(status, time, numberStr);
            AppLog.info("V221发送电话=" + HexUtils.bytesToHex(callPacket));
            Message msg = handler.obtainMessage(1);
            msg.obj = callPacket;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Sends 9 followed by five zero bytes: two two-byte zeros and one single zero, filled position
     * by position. It returns nothing and catches nothing.
     */
    @Override
    public void cancelImage() {
        byte[] timeBytesInt = new byte[]{0};
        byte[] data2 = new byte[6];
        byte[] timeBytesShort = BitmapPacketUtils.shortToBytes(0);

        byte flagByte = 9;
        byte[] timeBytesShort2 = BitmapPacketUtils.shortToBytes(0);

        for (int i = 0; i < data2.length; i++) {
            if (i == 0) {
                data2[i] = (byte) flagByte;
            } else if (i >= 1 && i < 3) {
                data2[i] = timeBytesShort[i - 1];
            } else if (i >= 3 && i < 5) {
                data2[i] = timeBytesShort2[i - 3];
            } else {
                data2[i] = timeBytesInt[i - 5];
            }
        }

        byte[] packet = BitmapPacketUtils.buildCrcPacket(data2);
        AppLog.info(UtilsKt.appendBase64(packet, UtilsKt.newStringBuilder("V221发送取消图片=")));
        Message msg = handler.obtainMessage(1);
        msg.obj = packet;
        msg.sendToTarget();
    }

    /**
     * Command 81 with 5 as its argument byte. Only UnsupportedEncodingException is caught.
     */
    @Override
    public boolean queryBrightnessLevel() {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 81);
            ProtocolItem item2 = new ProtocolItem(1, 1, 5);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);

            fillPayloads(list, 0, false);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221" + "发送查询HUD亮度等级" + "=" + HexUtils.bytesToHex(data));
            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Command 13 with 255 as its argument byte, which still fits one unsigned byte.
     */
    @Override
    public boolean queryTirePressure() {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 13);
            ProtocolItem item2 = new ProtocolItem(1, 1, 255);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);

            fillPayloads(list, 0, false);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
            AppLog.info("V221" + "发送查询胎压信息" + "=" + HexUtils.bytesToHex(data));
            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Builds 83 followed by one target byte and returns it for the caller to send.
     * queryBuzzerSwitch uses 1, queryTiredWarning 36 and querySpeedUnit 19. A target above 255
     * keeps only its low byte.
     */
    public byte[] buildQueryCommand(int targetByte) throws UnsupportedEncodingException {
        ProtocolItem item1 = new ProtocolItem(7, 1, 83);
        ProtocolItem item2 = new ProtocolItem(1, 1, targetByte);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        fillPayloads(list, 0, false);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    @Override
    public boolean queryBuzzerSwitch() {
        try {
            byte[] binaryData = buildQueryCommand(1);
            AppLog.info("V221查询HUD蜂鸣器开关=" + HexUtils.bytesToHex(binaryData));
            Message msg = handler.obtainMessage(1);
            msg.obj = binaryData;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Same as the other query senders but without logging the packet.
     */
    @Override
    public boolean queryTiredWarning() {
        try {
            byte[] binaryData = buildQueryCommand(36);
            Message msg = handler.obtainMessage(1);
            msg.obj = binaryData;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    /**
     * Command 11, the type byte, then the text "0" as its single UTF-8 byte with no length before
     * it, since mode 0 writes text raw.
     */
    public byte[] buildObdQueryCommand(int type) throws UnsupportedEncodingException {
        ProtocolItem item1 = new ProtocolItem(7, 1, 11);
        ProtocolItem item2 = new ProtocolItem(1, 1, type);
        ProtocolItem item3 = new ProtocolItem(2, 0, "0");
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        fillPayloads(list, 0, false);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    /**
     * Failures are printed through printStackTrace rather than AppLog and reported as false.
     */
    @Override
    public boolean queryObdInfo(int type) {
        try {
            byte[] packet = buildObdQueryCommand(type);
            AppLog.info("V221发送查询OBD信息=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false without building or sending anything. querySettings, setMode, setLevel,
     * queryMode, queryConfig, queryFunctionState, queryVersion, queryDeviceInfo, setFunction,
     * setOption, sendExtraUpgradePacket and queryState do the same.
     */
    @Override
    public boolean queryStatus() {
        return false;
    }

    @Override
    public boolean querySettings() {
        return false;
    }

    /**
     * The caller's bytes get no command byte added; they only pass through buildCrcPacket and are
     * logged beforehand as Base64.
     */
    @Override
    public void sendCustomBytes(byte[] bytes) {
        AppLog.info(UtilsKt.appendBase64(bytes, UtilsKt.newStringBuilder("V221Custom send bytes ")));
        byte[] command = BitmapPacketUtils.buildCrcPacket(bytes);
        Message msg = handler.obtainMessage(1);
        msg.obj = command;
        msg.sendToTarget();
    }

    /**
     * Builds the time zone command and posts it; any exception is logged and reported as false.
     */
    @Override
    public boolean setTimeZone(int timeMode) {
        try {
            byte[] packet = buildTimeZoneCommand(timeMode);
            AppLog.info("V221设置HUD时区指令=" + HexUtils.bytesToHex(packet));
            Message msg = handler.obtainMessage(1);
            msg.obj = packet;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Shifts the zone by 12 before the byte cast: -12 becomes 0, 0 becomes 12 and +8 becomes 20.
     * It is sent as sub-command 33 with a count of 1.
     */
    private byte[] buildTimeZoneCommand(int timeZone) throws UnsupportedEncodingException {
        ProtocolItem item1 = new ProtocolItem(7, 1, 19);
        ProtocolItem item2 = new ProtocolItem(7, 1, 33);
        ProtocolItem item3 = new ProtocolItem(1, 1, 1);
        ProtocolItem item4 = new ProtocolItem(1, 1, timeZone + 12);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        fillPayloads(list, 0, true);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    @Override
    public boolean setMode(int mode) {
        return false;
    }

    /**
     * Command 86 with the temperature unit then the speed unit, one byte each, posted without
     * logging.
     */
    @Override
    public boolean setUnits(int tempUnit, int speedUnit) {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 86);
            ProtocolItem item2 = new ProtocolItem(1, 1, tempUnit);
            ProtocolItem item3 = new ProtocolItem(1, 1, speedUnit);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            list.add(item3);

            fillPayloads(list, 0, true);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));

            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Setting sub-command 36 with one value. queryTiredWarning asks with the same 36 after 83.
     */
    @Override
    public boolean setTiredWarning(int type) {
        try {
            ProtocolItem item1 = new ProtocolItem(7, 1, 19);
            ProtocolItem item2 = new ProtocolItem(7, 1, 36);
            ProtocolItem item3 = new ProtocolItem(1, 1, 1);
            ProtocolItem item4 = new ProtocolItem(1, 1, type);
            List<ProtocolItem> list = new ArrayList<>();
            list.add(item1);
            list.add(item2);
            list.add(item3);
            list.add(item4);

            fillPayloads(list, 0, true);
            byte[] data = BitmapPacketUtils.buildCrcPacket(concatPayloads(list));

            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    @Override
    public boolean setLevel(int level) {
        return false;
    }

    @Override
    public boolean queryMode() {
        return false;
    }

    /**
     * Target 19 of buildQueryCommand; the packet is logged as hex before posting.
     */
    @Override
    public boolean querySpeedUnit() {
        try {
            byte[] binaryData = buildQueryCommand(19);
            AppLog.info("V221查询HUD速度单位=" + HexUtils.bytesToHex(binaryData));
            Message msg = handler.obtainMessage(1);
            msg.obj = binaryData;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
            return false;
        }
    }

    @Override
    public boolean queryConfig() {
        return false;
    }

    @Override
    public boolean queryFunctionState() {
        return false;
    }

    @Override
    public boolean queryVersion() {
        return false;
    }

    @Override
    public boolean queryDeviceInfo() {
        return false;
    }

    @Override
    public boolean setFunction(int function) {
        return false;
    }

    /**
     * Command 3, x and y in two bytes each, then the lane image, returned for the caller to send.
     * Custom true makes fillPayloads compress the bitmap at its own size instead of scaling it
     * with mode 1.
     */
    @Override
    public byte[] buildLanePacket(int x, int y, Bitmap bitmap) throws UnsupportedEncodingException {
        AppLog.info("=======", "车道");
        ProtocolItem item1 = new ProtocolItem(7, 1, 3);
        ProtocolItem item2 = new ProtocolItem(1, 2, x);
        ProtocolItem item3 = new ProtocolItem(1, 2, y);
        ProtocolItem item4 = new ProtocolItem(6, 0, bitmap);
        List<ProtocolItem> concatPayloads = new ArrayList<>();
        concatPayloads.add(item1);
        concatPayloads.add(item2);
        concatPayloads.add(item3);
        concatPayloads.add(item4);
        fillPayloads(concatPayloads, 1, true);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(concatPayloads));
    }

    @Override
    public boolean setOption(int option) {
        return false;
    }

    /**
     * Returns false and sends nothing. Upgrade chunks go through sendObdUpgradePacket,
     * sendUpgradePacket or sendUpgradeFrame instead.
     */
    @Override
    public boolean sendExtraUpgradePacket(byte[] data, int index) {
        return false;
    }

    @Override
    public boolean queryState() {
        return false;
    }

    /**
     * Command 17 and one value byte, returned unsent.
     */
    @Override
    public byte[] buildTrafficPacket(int value) throws UnsupportedEncodingException {
        byte[] data = null;
        ProtocolItem item1 = new ProtocolItem(7, 1, 17);
        ProtocolItem item2 = new ProtocolItem(1, 1, value);
        List<ProtocolItem> newVM = new ArrayList<>();
        newVM.add(item1);
        newVM.add(item2);
        fillPayloads(newVM, 0, false);
        data = BitmapPacketUtils.buildCrcPacket(concatPayloads(newVM));
        return data;
    }

    /**
     * Command 4 with two two-byte zeros, in the same x and y slots as buildLanePacket but with no
     * image. Mode 1 has no effect because no text or image item is present.
     */
    @Override
    public byte[] buildCancelLanePacket() throws UnsupportedEncodingException {
        AppLog.info("=======", "sendCancleRoadImageWithPositionX");
        ProtocolItem item1 = new ProtocolItem(7, 1, 4);
        ProtocolItem item2 = new ProtocolItem(1, 2, 0);
        ProtocolItem item3 = new ProtocolItem(1, 2, 0);
        List<ProtocolItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        fillPayloads(list, 1, false);
        return BitmapPacketUtils.buildCrcPacket(concatPayloads(list));
    }

    /**
     * Builds the route plan packet from the bitmap and posts it; any exception is logged and
     * reported as false.
     */
    @Override
    public boolean sendRoutePlan(Bitmap bitmap) {
        try {
            byte[] writeData = buildRoutePlanCommand(bitmap);
            AppLog.info("V221发送路线规划指令=" + HexUtils.bytesToHex(writeData));
            Message msg = handler.obtainMessage(1);
            msg.obj = writeData;
            msg.sendToTarget();
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Lays out 18, the image length in four bytes, the compressed image, an action byte 0 and a
     * length byte. Next come the text "routing" with a zero after it, x as two bytes (10), y as
     * four bytes (100), a status 1 and the scale as two bytes. The length byte counts the text
     * plus its trailing zero: 7 + 1 = 8.
     */
    private byte[] buildRoutePlanCommand(Bitmap bitmap) throws UnsupportedEncodingException {
        String subType = "routing";
        byte[] typeBytes = subType.getBytes("UTF-8");

        byte[] imgData = BitmapPacketUtils.compressBitmap(bitmap);
        byte[] imgLenBytes = BitmapPacketUtils.intToBytes(imgData.length);

        // 17 fixed bytes plus the image and text, so a 1000-byte image gives 1000 + 7 + 17 = 1024.
        int totalLen = 1
                + 4
                + imgData.length
                + 1
                + 1
                + typeBytes.length
                + 1
                + 2
                + 4
                + 1
                + 2;

        AppLog.info("data======0", totalLen + "  " + typeBytes.length + "  " + imgData.length);

        byte[] packet = new byte[totalLen];

        byte actionByte = 0x00;
        byte typeLenByte = (byte) (typeBytes.length + 1);

        byte[] posXBytes = BitmapPacketUtils.shortToBytes(10);
        byte[] posYBytes = BitmapPacketUtils.intToBytes(100);

        byte statusByte = 0x01;
        final float scale = 2.2F;
        // Casting 2.2F to int drops the fraction, so 2 is written.
        byte[] scaleBytes = BitmapPacketUtils.shortToBytes((int) scale);

        AppLog.info("data======2", totalLen + "  " + totalLen);

        // With n image bytes and t text bytes: the image sits at 5 to n+4, action at n+5, length
        // at n+6, text at n+7 to n+t+6 and the zero at n+t+7. Then x sits at n+t+8 to n+t+9, y at
        // n+t+10 to n+t+13, status at n+t+14 and the scale at n+t+15 to n+t+16.
        for (int j = 0; j < totalLen; j++) {
            if (j == 0) {
                packet[j] = 18;
            } else if (j < 5) {
                packet[j] = imgLenBytes[j - 1];
            } else if (j < imgData.length + 5) {
                packet[j] = imgData[j - 5];
            } else if (j == imgData.length + 5) {
                packet[j] = actionByte;
            } else if (j == imgData.length + 6) {
                packet[j] = typeLenByte;
            } else if (j < imgData.length + 7 + typeBytes.length) {
                packet[j] = typeBytes[j - 7 - imgData.length];
            } else if (j == imgData.length + 7 + typeBytes.length) {
                packet[j] = 0;
            } else if (j < imgData.length + 10 + typeBytes.length) {
                packet[j] = posXBytes[j - typeBytes.length - imgData.length - 8];
            } else if (j < imgData.length + 14 + typeBytes.length) {
                packet[j] = posYBytes[j - 10 - imgData.length - typeBytes.length];
            } else if (j == imgData.length + 14 + typeBytes.length) {
                packet[j] = statusByte;
            } else {
                packet[j] = scaleBytes[j - (imgData.length + 15 + typeBytes.length)];
            }
        }
        packet = BitmapPacketUtils.buildCrcPacket(packet);

        return packet;
    }

    /**
     * Returns null whatever the arguments. buildCustomNavigation is the method here that produces
     * a navigation packet.
     */
    @Override
    public byte[] buildNavigationPacket(int turnType, Bitmap bitmap, int lenght, String roadName, String roadName2, int lineName, int lineNum,
                    int keepType) {
        return null;
    }
}
