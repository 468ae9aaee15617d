/*
 * Implements the V222 command set of HudDevice. Each command builds a byte payload and usually
 * wraps it with BitmapPacketUtils.buildPacket, then posts it as message 1 with the bytes in obj to
 * the shared HudHandler; most senders return false if building or posting throws. Most payloads
 * are lists of ProtocolItem values: fillPayloads must run first to turn each value into bytes by
 * type and subtype, and concatPackets then joins them in list order. The rest are laid out by hand
 * in index loops, and a few build methods return the frame instead of sending it. Firmware goes
 * out either in 4096-byte chunks with an MD5 trailer or in 1152-byte IAP chunks padded with 0xFF
 * and closed by CR LF.
 */
package app.hud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

import app.hud.device.HudConnection;
import app.hud.device.HudDevice;
import app.hud.device.HudSignalEntry;
import imaging.BitmapPacketUtils;
import imaging.Checksum;
import imaging.HexUtils;
import imaging.TimeUtils;
import logging.AppLog;


import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HUD V222 设备协议实现。
 */
public final class V222Commands implements HudDevice {
    /**
     * Every outgoing frame goes through this handler: each send obtains message 1 from it and puts
     * the finished byte array in obj, so whatever consumes the message gets frame bytes and never
     * ProtocolItem lists.
     */
    HudConnection.HudHandler handler;

    /**
     * The handler must be non-null. The try-wrapped senders turn a null handler into a false
     * return, but stopNavigation, setStartupImage, clearBuffer, writeRaw and the start branch of
     * onEventReceived have no catch around the send, so they throw.
     */
    public V222Commands(HudConnection.HudHandler handler) {
        this.handler = handler;
    }

    /**
     * Sends the fixed frame from buildTextCommand, whose payload carries header 6, coordinates
     * 10,10 and the string VMText; the method takes no input, so every call sends identical bytes.
     */
    @Override
    public boolean startNavigation() {
        try {
            byte[] bArr = buildTextCommand();
            AppLog.log("V222发送文本指令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Payload is 0x33, 0x10, then enable as two bytes from shortToBytes. setVolume and
     * setAlarmLevel use the same 0x33 prefix with sub-commands 0x11 and 0x12 and the same two-byte
     * value slot.
     */
    @Override
    public boolean setDisplayEnabled(int enable) {
        try {
            ProtocolItem start = new ProtocolItem(0X07, 0X01, 0X33);
            ProtocolItem action = new ProtocolItem(0X07, 0X01, 0X10);
            ProtocolItem enableItem = new ProtocolItem(0X01, 0X02, enable);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();

            argvs.add(start);
            argvs.add(action);
            argvs.add(enableItem);
            // Size 0 and flag true only affect string and bitmap items, and there are none here;
            // the call is still required because concatPackets reads each item's data, which only
            // fillPayloads sets.
            fillPayloads(argvs, 0, true);

            byte[] cmd = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = cmd;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Sends the three-byte heartbeat from buildHeartbeat. HudConnection.deviceId is read at call
     * time, so a changed id shows up on the next call.
     */
    @Override
    public boolean restartDevice() {
        try {
            byte[] bArr = buildHeartbeat();
            AppLog.log("V222发送心跳包=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * 发送时间
     */
    @Override
    public void stopNavigation() {
        // The bytes from TimeUtils.getTimeBytes are posted exactly as returned, with no
        // buildPacket call here and no try block, so any exception from building or posting
        // reaches the caller.
        Message msg = handler.obtainMessage(1);
        byte[] bArr = TimeUtils.getTimeBytes();
        AppLog.log("V222发送时间=" + Arrays.toString(bArr));
        msg.obj = bArr;
        msg.sendToTarget();
    }

	/**
	 * 查询HUD蜂鸣器开关
	 * @return
	 */
    @Override
    public boolean applyMode() {
    	  try {
        	// buildQuery(0x01) yields payload 0x53, 0x01. Only UnsupportedEncodingException is
        	// caught, so a runtime failure while posting propagates.
        	byte[] d = buildQuery(0X01);
            AppLog.log("V222查询HUD蜂鸣器开关=" + HexUtils.bytesToHex(d));
            Message msg = handler.obtainMessage(1);
            msg.obj = d;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
        	AppLog.logError(e);
            return false;
        }
    }

	/**
	 * 发送多摄像头信息
	 * @param signalTable
	 * @return
	 */
	@Override
	public boolean sendSignalTable(HudSignalEntry[] signalTable) {

		// Four bytes per entry, because 16 / 4 is 4 in integer arithmetic, so 3 entries give 12
		// bytes. This packing runs outside the try, so a null table or null entry throws to the
		// caller instead of returning false.
		int len = 16 / 4 * signalTable.length;
		byte[] signal = new byte[len];
		for (int i = 0; i < signalTable.length; i++) {
			// Per-entry layout: byte 0 is the low byte of getLevel(), bytes 1 and 2 are the two
			// bytes of shortToBytes(getCode()), and byte 3 is the low byte of getValue(), even
			// though getValue is read before getCode.
			int key = signalTable[i].getLevel();
			int p = signalTable[i].getValue();
			int v = signalTable[i].getCode();
			byte[] val = new byte[4];
			for (int j = 0; j < val.length; j++) {
				if (j == 0) {
					val[j] = (byte) (key & 0xFF);
				} else if (j >= 1 && j < 3) {
					byte[] shortToHex = BitmapPacketUtils.shortToBytes(v);
					val[j] = (byte) shortToHex[j - 1];
				} else if (j == 3) {
					val[j] = (byte) (p & 0xFF);
				}
			}
			for (int j = 0; j < val.length; j++) {
				signal[i * 4 + j] = val[j];
			}
		}

		try {
			// data数组为最终发送的值
			byte[] data = new byte[1 + signal.length];
			for (int i = 0; i < data.length; i++) {
				if (i == 0) {
					// 帧格式中的操作id
					data[i] = (byte) (1);
				} else {
					data[i] = (byte) signal[i - 1];
				}
			}
			byte[] bArr = BitmapPacketUtils.buildPacket(data);
			AppLog.log("V222发送多摄像头信息=" + HexUtils.bytesToHex(bArr));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
		}
		return false;
	}

    
	/**
	 * 获取发动机类型
	 * @return
	 */
    @Override
    public boolean showNavView() {
        try {
            // Both items are type 0x07, which fillPayloads turns into one byte each, so the
            // payload is 0x53, 0x16, the same bytes that buildQuery(0x16) would produce.
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X53);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X16);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);

            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            AppLog.log("V222获取发动机类型命令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }

    }

	/**
	 * 获取汽车类型
	 * @return
	 */
    @Override
    public boolean showSpeedView() {
        try {
            // Same query form as showNavView, with key 0x15.
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X53);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X15);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);

            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            AppLog.log("V222获取汽车类型命令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    /**
     * 设置发动机类型
     */
    @Override
    public boolean setWarningMode(int state) {
        try {
            // state passes through buildDriveTypeCommand and goes out as a single byte, so values
            // outside 0 to 255 wrap.
            byte[] bArr = buildDriveTypeCommand(state);
            AppLog.log("V222设置发动机类型的指令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    
    
	/**
	 * 发送电话信息
	 * @param type
	 * @param name
	 * @param number
	 * @return
	 */
	@Override
	public boolean sendTextMessage(int type, String name, String number) {
		try {
			// buildCallData packs the three arguments. A null name throws inside the try and the
			// method returns false; a null or empty number is replaced by one zero byte.
			byte[] bArr = buildCallData(type, name, number);
			AppLog.log("V222发送电话=" + HexUtils.bytesToHex(bArr));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
			return false;
		}
	}
        
    
    /**
     * 发送电子号牌
     * @return
     */
    @Override
    public boolean clearScreen() {
        try {
            // Sends the fixed frame from buildPlateCommand, which takes no arguments. On failure
            // the exception is logged twice, once through logError and once with its message.
            byte[] bArr = buildPlateCommand();
            AppLog.log("V222发送电子号牌=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            AppLog.log("V222发送电子号牌 异常"+ e.getMessage());
            return false;
        }
    }
    
	/**
	 * 查询胎压信息
	 * @return
	 */
    @Override
    public boolean queryConfig() {
        try {
            // Payload 0x0D, then 0xFF. With flag false but no bitmap item, the flag does not
            // change the output.
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X0D);
            ProtocolItem state = new ProtocolItem(0X01, 0X01, 0XFF);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, false);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            AppLog.log("V222发送查询胎压信息=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    /**
     * 查询HUD亮度等级
     */
    @Override
    public boolean queryDeviceInfo() {
        try {
            // Payload 0x51, then 0x05.
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X51);
            ProtocolItem state = new ProtocolItem(0X01, 0X01, 0X05);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, false);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            AppLog.log("V222发送查询HUD亮度等级=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    /**
	 * 查询OBD信息
	 * @return
	 */
    @Override
    public boolean setModeCode( int code) {
        try {
        	// Payload from buildObdQuery: 0x0B, code as one byte, then the one-byte UTF-8 string
        	// "0". Failures go to printStackTrace rather than AppLog.
        	byte[] bArr = buildObdQuery(code);
            AppLog.log("V222发送查询OBD信息=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setAlarmLevel(int level) {
        try {
            // Payload 0x33, 0x12, then level as two bytes. Unlike most senders, this command
            // writes no log line.
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X33);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X12);
            ProtocolItem size = new ProtocolItem(0X01, 0X02, level);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            argvs.add(size);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

	/**
	 * 设置HUD状态开关，state 为开关的位序号
	 * @return
	 */
    @Override
    public boolean setFlag( int state, boolean capacity)
    {
        try
        {
            // value is all ones when capacity is true and zero otherwise; mode is a one-bit mask
            // for bit state. Example: state 3 gives 8.0, cast to 0x08; state 7 gives 128, which
            // narrows to 0x80. States 8 through 30 narrow to 0, and negative states give fractions
            // that cast to 0.
            byte value = (byte)(capacity ? 0xFF : 0);
            byte mode = (byte)Math.pow(2, state);
            // Five-byte payload: the fixed bytes 0x13, 0x01 and 0x02, then value and mask.
            byte[] data = new byte[]{0X13, 0X01, 0X02, value, mode};
            byte[] hudData = BitmapPacketUtils.buildPacket(data);
            AppLog.log("V222设置HUD状态开关指令=" + HexUtils.bytesToHex(hudData));
            Message msg = handler.obtainMessage(1);
            msg.obj = hudData;
            msg.sendToTarget();
            return true;
        } catch (Exception e)
        {
            AppLog.logError(e);
            return false;
        }
    }
    
    
    
    /**
     * Static, so shared by every instance: the routeId of the last turn image actually sent,
     * starting at -1000. It is written only when a new image is sent.
     */
    static int lastRouteId = -1000;
    /**
     * Base64 of the JPEG encoding of the last turn image sent, starting empty. It is compared with
     * the current image's encoding to decide whether the picture must go out again.
     */
    static String lastImageBase64 = "";
    // 自定义导航信息，routeId 或照片与上次相同时不再重复发送照片
    @Override
    public byte[] buildCustomNavPacket(int routeId, Bitmap erad, int argv7Value, String currentRoadName, String nextRoadName, int remainDistance, int remainTime, int eta) throws UnsupportedEncodingException
    {

    	// Builds and returns a navigation frame without sending it. The image slot holds either
    	// the scaled turn image or a one-byte marker. The bitmap is scaled by scaleBitmapTo60
    	// first, so the cache check and the sent picture both use the scaled bitmap.
    	Bitmap resEradImg = null;
		if (erad != null) {
			resEradImg = BitmapPacketUtils.scaleBitmapTo60(erad);
		}
		
 	   
    	ProtocolItem argv7 = new ProtocolItem(0X07, 0X01, 0X40);
        ProtocolItem argv6 = new ProtocolItem(0X01, 0X01, routeId);
        ProtocolItem argv5;
        ProtocolItem argv5_1;
        // Image slot encoding: with no bitmap, a four-byte length 1 followed by the byte 0; when
        // the image counts as unchanged, length 1 followed by the byte 1; otherwise the compressed
        // image length followed by the image itself.
        if(resEradImg == null){
        	AppLog.log("发送自定义导航信息","照片为空，进入原始导航");
        	 argv5 = new ProtocolItem(0X01, 0X04, 0X01);
        	 argv5_1 = new ProtocolItem(0X01, 0X01, 0X00);
        }
        else{
        	// An equal routeId alone is enough to skip the image, even if the bitmap differs.
        	// lastRouteId only moves when an image is actually sent.
        	if(routeId == lastRouteId){
        		 AppLog.log("发送自定义导航信息","发现相等");
        		 argv5 = new ProtocolItem(0X01, 0X04, 0X01);
        		 argv5_1 = new ProtocolItem(0X01, 0X01, 0X01);
        	}
        	else{
            	// JPEG at quality 100, then Base64, gives a comparable fingerprint of the scaled
            	// image. A matching fingerprint under a new routeId also skips the picture and
            	// leaves both statics unchanged.
            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            	resEradImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                String imageBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
				if (!lastImageBase64.equals(imageBase64)) {
					AppLog.log("发送自定义导航信息", "发送新的转向照片");
					lastRouteId = routeId;
					lastImageBase64 = imageBase64;
					// 直接写入路况照片
					byte[] imgPack = BitmapPacketUtils.compressBitmap(resEradImg);
					// The length item comes from its own compressBitmap call, and the type 0x08
					// item is compressed again inside fillPayloads. The two calls must yield the
					// same byte count for the length to match the image that follows.
					argv5 = new ProtocolItem(0X01, 0X04, imgPack.length);
					argv5_1 = new ProtocolItem(0X08, 0X00, resEradImg);
				} else {
					AppLog.log("发送自定义导航信息", "虽然发现转向不一致");
					argv5 = new ProtocolItem(0X01, 0X04, 0X01);
					argv5_1 = new ProtocolItem(0X01, 0X01, 0X01);
				}
        	}
        }
        
        // Each road name is preceded by its UTF-8 byte count in one byte, so a name longer than
        // 255 bytes wraps the count. In the frame the next road's length and name come before the
        // current road's.
        ProtocolItem argv4 = new ProtocolItem(0X01, 0X04, argv7Value);
        int nextRoadLength = nextRoadName.getBytes("UTF-8").length;
        ProtocolItem argv3 = new ProtocolItem(0X01, 0X01, nextRoadLength);
        ProtocolItem nextRoadNameItem = new ProtocolItem(0X02, 0X00, nextRoadName);
        int currentRoadLength = currentRoadName.getBytes("UTF-8").length;
        ProtocolItem argv2;
        ProtocolItem nextRoadNameItem2;
        argv2 = new ProtocolItem(0X01, 0X01, currentRoadLength);
        nextRoadNameItem2 = new ProtocolItem(0X02, 0X00, currentRoadName);
        // remainDistance feeds three items that fillPayloads splits into whole hours (two bytes),
        // leftover minutes and leftover seconds: 3725 gives 1, 2 and 5. remainTime follows as four
        // bytes and eta as two.
        ProtocolItem remainDistanceItem = new ProtocolItem(0X03, 0X02, remainDistance);
        ProtocolItem nextRoadNameItem3 = new ProtocolItem(0X04, 0X01, remainDistance);
        ProtocolItem nextRoadNameItem4 = new ProtocolItem(0X05, 0X01, remainDistance);
        ProtocolItem etaItem = new ProtocolItem(0X01, 0X04, remainTime);
        ProtocolItem currentRoadNameItem4 = new ProtocolItem(0X01, 0X02, eta);
        // List order is wire order: 0x40, routeId byte, image length, image or marker, argv7Value
        // as four bytes, the two names with their lengths, the hour/minute/second split,
        // remainTime, eta.
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(argv7);
        argvs.add(argv6);
        argvs.add(argv5);
        argvs.add(argv5_1);
        argvs.add(argv4);
        argvs.add(argv3);
        argvs.add(nextRoadNameItem);
        argvs.add(argv2);
        argvs.add(nextRoadNameItem2);
        argvs.add(remainDistanceItem);
        argvs.add(nextRoadNameItem3);
        argvs.add(nextRoadNameItem4);
        argvs.add(etaItem);
        argvs.add(currentRoadNameItem4);
        // Flag false with size 0 would rescale a type 0x06 item, but the image here is type 0x08,
        // which fillPayloads compresses without scaling.
        fillPayloads(argvs, 0, false);
        byte[] bytes = concatPackets(argvs);
        return BitmapPacketUtils.buildPacket(bytes);
    }

    // 导航信息带照片
    @Override
    public byte[] buildNavInfoPacket(int argv7Value, Bitmap erad, int argv6Value, String currentRoadName, String argv3Value, int remainDistance, int remainTime, int eta) throws UnsupportedEncodingException {
    	// Same frame layout as buildCustomNavPacket, without the route/image cache: a non-null
    	// bitmap is scaled and sent on every call, and the static fields are neither read nor
    	// updated. The first parameter fills the byte after 0x40, and argv6Value fills the
    	// four-byte slot after the image.
    	Bitmap resEradImg = null;
		if (erad != null) {
			resEradImg = BitmapPacketUtils.scaleBitmapTo60(erad);
		}
		
    	ProtocolItem argv9 = new ProtocolItem(0X07, 0X01, 0X40);
        ProtocolItem argv8 = new ProtocolItem(0X01, 0X01, argv7Value);
        ProtocolItem argv7;
        ProtocolItem argv6;
        if(resEradImg == null){
        	AppLog.log("发送自定义导航信息","照片为空，进入原始导航");
        	 argv7 = new ProtocolItem(0X01, 0X04, 0X01);
        	 argv6  = new ProtocolItem(0X01, 0X01, 0X00);
        }
        else{
    
           	AppLog.log("发送自定义导航信息","发送新的转向照片");
            // 直接写入路况照片
            byte[] imgPack = BitmapPacketUtils.compressBitmap(resEradImg);
            // As in buildCustomNavPacket, this length comes from a separate compressBitmap call
            // and must match the bytes fillPayloads produces for the type 0x08 item.
            argv7 = new ProtocolItem(0X01, 0X04, imgPack.length);
            argv6 = new ProtocolItem(0X08, 0X00, resEradImg);
        }
       
       ProtocolItem argv4 = new ProtocolItem(0X01, 0X04, argv6Value);
       // argv3Value takes the position that nextRoadName has in buildCustomNavPacket, preceded by
       // its UTF-8 length in one byte.
       int nextRoadLength = argv3Value.getBytes("UTF-8").length;
       ProtocolItem argv3 = new ProtocolItem(0X01, 0X01, nextRoadLength);
       ProtocolItem nextRoadNameItem = new ProtocolItem(0X02, 0X00, argv3Value);
       int currentRoadLength = currentRoadName.getBytes("UTF-8").length;
        ProtocolItem argv2;
        ProtocolItem nextRoadNameItem2;
        argv2 = new ProtocolItem(0X01, 0X01, currentRoadLength);
        nextRoadNameItem2 = new ProtocolItem(0X02, 0X00, currentRoadName);
        ProtocolItem remainDistanceItem = new ProtocolItem(0X03, 0X02, remainDistance);
        ProtocolItem nextRoadNameItem3 = new ProtocolItem(0X04, 0X01, remainDistance);
        ProtocolItem nextRoadNameItem4 = new ProtocolItem(0X05, 0X01, remainDistance);
        ProtocolItem etaItem = new ProtocolItem(0X01, 0X04, remainTime);
        ProtocolItem currentRoadNameItem4 = new ProtocolItem(0X01, 0X02, eta);
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(argv9);
        argvs.add(argv8);
        argvs.add(argv7);
        argvs.add(argv6);
        argvs.add(argv4);
        argvs.add(argv3);
        argvs.add(nextRoadNameItem);
        argvs.add(argv2);
        argvs.add(nextRoadNameItem2);
        argvs.add(remainDistanceItem);
        argvs.add(nextRoadNameItem3);
        argvs.add(nextRoadNameItem4);
        argvs.add(etaItem);
        argvs.add(currentRoadNameItem4);
        fillPayloads(argvs, 0, false);
        byte[] bytes = concatPackets(argvs);
        return BitmapPacketUtils.buildPacket(bytes);
    }

	@Override
	public boolean checkDisplay() {
		try {
			// Two-byte payload 0x32, 0x02. The 0x32 commands in this class differ only in the
			// second byte: isConnected 0x00, isDisplayOn 0x01, checkDisplay 0x02, enterStandby
			// 0x03, showCameraView 0x10, focusCamera 0x11, lockScreen 0x12.
			ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X32);
			ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X02);
			ArrayList<ProtocolItem> argvs = new ArrayList<>();
			argvs.add(status);
			argvs.add(state);
			fillPayloads(argvs, 0, true);
			byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
			return false;
		}
	}	

    @Override
    public boolean setLaneGuidance(int i) {
        try {
            // Payload 0x54, 0x01, then i as one byte, then -1 as a four-byte int. checkLink uses
            // the same tail with 0x55 and no variable byte.
            ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X54);
            ProtocolItem s_2 = new ProtocolItem(0X01, 0X01, 0X01);
            ProtocolItem s_3 = new ProtocolItem(0X01, 0X01, i);
            ProtocolItem s_4 = new ProtocolItem(0X01, 0X04, -1);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(s_1);
            argvs.add(s_2);
            argvs.add(s_3);
            argvs.add(s_4);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    
    /**
     * 设置HUD时区
     * @param mode
     * @return
     */
    @Override
    public boolean setDisplayMode(int mode) {
        try {
            // mode is treated as a time offset: buildTimeZoneCommand sends 12 + mode as one byte.
            byte[] bArr = buildTimeZoneCommand(mode);
            AppLog.log("V222设置HUD时区指令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * 发送导航信息给HUD
     * @param level
     * @return
     */
    @Override
    public boolean setLightLevel(int level) {
        try {
            // Sends the fixed sample navigation frame from buildNavigationHud. level is its only
            // variable and fills the last two bytes of the payload.
            byte[] bArr = buildNavigationHud(level);
            AppLog.log("发送导航信息给HUD1=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public boolean enterStandby() {
        try {
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X32);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X03);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    @Override
    public boolean focusCamera() {
        try {
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X32);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X11);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    
    @Override
    public boolean showCameraView() {
        try {
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X32);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X10);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public boolean showTrafficView() {
        try {
            // buildQuery(36) sends 0x53, then 36 (0x24). Like setAlarmLevel, this command writes
            // no log line.
            byte[] bArr = buildQuery(36);
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public boolean lockScreen() {
        try {
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X32);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X12);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * Payload 0x33, 0x11, then i as two bytes.
     */
    @Override
    public boolean setVolume(int i) {
        try {
            ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X33);
            ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X11);
            ProtocolItem size = new ProtocolItem(0X01, 0X02, i);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(status);
            argvs.add(state);
            argvs.add(size);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    @Override
    public boolean setCursor(int lane, int resId) {
        try {
            // Payload 0x56, then lane and resId, each narrowed to one byte.
            ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X56);
            ProtocolItem s_2 = new ProtocolItem(0X01, 0X01, lane);
            ProtocolItem s_3 = new ProtocolItem(0X01, 0X01, resId);

            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(s_1);
            argvs.add(s_2);
            argvs.add(s_3);
            fillPayloads(argvs, 0, true);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * 发送单个摄像头信息
     * @param key
     * @param color
     * @param func
     * @return
     */
    @Override
    public boolean setColor(int key, int color, int func) {
        try {
            // Hand-built nine-byte payload. The first four bytes hold the number 9, which is the
            // array's own length including those four bytes. Then come operation 1, key, color as
            // two bytes, and func. The result is wrapped with buildCrcPacket rather than
            // buildPacket.
            int size = 9;
            byte[] sizeData = BitmapPacketUtils.intToBytes(size);
            byte argv1Data = (byte) key;
            byte[] argv2Data = BitmapPacketUtils.shortToBytes(color);
            byte argv3Data = (byte) func;
            byte[] data = new byte[9 * 1];
            for (int i = 0; i < data.length; i++) {
                if (i < 4) {
                    data[i] = (byte) sizeData[i];
                } else if (i == 4) {
                    data[i] = (byte) 1;
                } else if (i == 5) {
                    data[i] = (byte) argv1Data;
                } else if (i >= 6 && i < 8) {
                    data[i] = (byte) argv2Data[i - 6];
                } else if (i == 8) {
                    data[i] = (byte) argv3Data;
                }
            }
            byte[] cmd = BitmapPacketUtils.buildCrcPacket(data);
            AppLog.log("V222发送单个摄像头信息=" + HexUtils.bytesToHex(cmd));
            Message msg = handler.obtainMessage(1);
            msg.obj = cmd;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    
	@Override
	public boolean setSpeedUnit(int cameraVector) {
		try {
			// Payload 0x13, 0x24, count 1, then cameraVector as one byte; same shape as the
			// time-zone and drive-type commands.
			ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X13);
			ProtocolItem s_2 = new ProtocolItem(0X07, 0X01, 0X24);
			ProtocolItem s_3 = new ProtocolItem(0X01, 0X01, 0X01);
			ProtocolItem s_4 = new ProtocolItem(0X01, 0X01, cameraVector);
			ArrayList<ProtocolItem> argvs = new ArrayList<>();
			argvs.add(s_1);
			argvs.add(s_2);
			argvs.add(s_3);
			argvs.add(s_4);
			fillPayloads(argvs, 0, true);
			byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
			return false;
		}
	}
    
    @Override
    public boolean setUnitMode(int i) {
        try {
            // Payload 0x10, then i as one byte.
            ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X10);
            ProtocolItem s_2 = new ProtocolItem(0X01, 0X01, i);
            ArrayList<ProtocolItem> argvs = new ArrayList<>();
            argvs.add(s_1);
            argvs.add(s_2);
            fillPayloads(argvs, 0, false);
            byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
            AppLog.log("V222发送调整速度比例=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            AppLog.logError(e);
            return false;
        }
    }

	/**
	 * 发送显示配置参数
	 * @param state
	 * @param contain
	 * @return
	 */
    @Override
    public boolean setPosition(int state, int contain) {
        try {
            // Failures go to printStackTrace and fall through to the final return false.
            byte[] bArr = buildDisplayConfig(state, contain);
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * 添加路线图
	 * @param bitmap
	 * @return
	 */
    @Override
    public boolean sendImage(Bitmap bitmap) {
        try {
            // Sends the route frame from buildRouteCommand. The whole frame, image included, is
            // written to the log in hex.
            byte[] bArr = buildRouteCommand(bitmap);
            AppLog.log("V222发送路线规划指令=" + HexUtils.bytesToHex(bArr));
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    /**
     * 发送图片，在 320x160 区域内居中显示
     * @param bitmap 图片
     */
    @Override
    public boolean setStartupImage(Bitmap bitmap) {
   	 // A bitmap not already in RGB_565 is re-decoded as RGB_565 through a JPEG round trip at
   	 // quality 100 with sample size 1. Its dimensions stay the same, but any transparency is lost
   	 // in the JPEG step.
   	 Bitmap.Config config = bitmap.getConfig();
		AppLog.log("发送之前的图片格式: ", "" + config.name());
		if (config != Bitmap.Config.RGB_565) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size(), options);
		}

		// The centering below uses the size of the bitmap returned by scaleBitmap(bitmap, 0), not
		// the size of the input.
		Bitmap resEradImg = BitmapPacketUtils.scaleBitmap(bitmap, 0);

		// Centering in a 320x160 area: a 200x100 result gives w 120 and h 60, so posX is 60 and
		// posY is 30. An image wider or taller than the area has that offset clamped to 0.
		int w = 320 - resEradImg.getWidth();
		int h = 160 - resEradImg.getHeight();

		if (w <= 0) {
			w = 0;
		}
		if (h <= 0) {
			h = 0;
		} else {
			h = h / 2;
		}

		int posX = w / 2;
		int posY = h;

		// 直接写入路况照片
		byte[] imgPack = BitmapPacketUtils.compressBitmap(resEradImg);
		// Payload is the byte 8, posX and posY as two bytes each, then the compressed image, so
		// its length is the image length plus 5.
		int col = imgPack.length + 5;

		byte[] colLength = new byte[col];

		byte[] argv1 = BitmapPacketUtils.shortToBytes(posX);
		byte[] argv2 = BitmapPacketUtils.shortToBytes(posY);
		for (int i = 0; i < colLength.length; i++) {
			if (i == 0) {
				colLength[i] = (byte) 8;
			} else if (i >= 1 && i < 3) {
				colLength[i] = (byte) argv1[i - 1];
			} else if (i >= 3 && i < 5) {
				colLength[i] = (byte) argv2[i - 3];
			} else
				colLength[i] = (byte) imgPack[i - 5];
		}
		byte[] bArr = BitmapPacketUtils.buildPacket(colLength);
		AppLog.log("V222发送图片=" + Arrays.toString(bArr));
		Message msg = handler.obtainMessage(1);
		msg.obj = bArr;
		msg.sendToTarget();
		return true;
    }

    /**
     * 取消图片
     */
    @Override
    public void clearBuffer() {
        // Six-byte payload: header 9, posX 0 and posY 0 as two bytes each, and a trailing 0. It
        // uses the same position layout as setStartupImage, which puts 8 in the header byte.
        byte[] end = {0};
        byte[] data = new byte[6];
        byte[] posX = BitmapPacketUtils.shortToBytes(0);
        byte[] posY = BitmapPacketUtils.shortToBytes(0);
        for (int i = 0; i < data.length; i++) {
            if (i == 0)
                data[i] = 9;
            else if (i >= 1 && i < 3)
                data[i] = posX[i - 1];
            else if (i >= 3 && i < 5)
                data[i] = posY[i - 3];
            else
                data[i] = end[i - 5];
        }
        byte[] bArr = BitmapPacketUtils.buildPacket(data);
        AppLog.log("V222发送取消图片=" + Arrays.toString(bArr));
        Message msg = handler.obtainMessage(1);
        msg.obj = bArr;
        msg.sendToTarget();
    }
    
    /**
     * 执行多包更新，每包 4096 字节
     * @param arry 二进制文件byte值
     * @param num 当前第几包文件
     */
    @Override
    public boolean onChunkReceived(final byte[] arry    , final int num) {
       	
    	// arry is the whole firmware image and num the zero-based chunk index. Each call slices
    	// out one chunk and sends it, so the caller drives the sequence from 0 to total - 1.
    	byte[] bArr = null;
        // total is the chunk count rounded up: 10000 bytes give 2 full chunks plus 1808 bytes, so
        // total is 3.
        int total = (arry.length) / 4096;
        if(arry.length % 4096 != 0)
        	total = total + 1;
        
        AppLog.log("正在发送第" + num + " 包数据");
        byte[] packetData = null;
        // Only the last chunk of a length not divisible by 4096 is short: for 10000 bytes, num 2
        // copies 1808 bytes from offset 8192. Slicing runs outside the try, so a num past the end
        // throws instead of returning false.
        if(num == total -1 &&  arry.length % 4096 != 0){
       	 packetData = new byte[arry.length % 4096];
       	for (int j = 0; j < packetData.length; j++)
    		packetData[j] = (byte) arry[num * 4096 + j];
       	
        	AppLog.log("最后一帧数据：", packetData.length + "===" , HexUtils.bytesToHexWithLength(packetData, packetData.length));
        }
        else{
        	// 一次发送多点字节
       	 packetData = new byte[4096];
       	for (int j = 0; j < packetData.length; j++)
    		packetData[j] = (byte) arry[num * 4096 + j];	
        }
        
        try {
        	   
        	 AppLog.log("total:" + total + ",num:" + num );
			// The frame carries num + 1, so chunk numbers on the wire start at 1, while total
			// stays the plain count.
			bArr = buildUpgradeFrame(total,  num + 1,  packetData);
			
         
			AppLog.log( ":" + total + ",num:" + num );
			String s5= HexUtils.bytesToHexWithLength(bArr, bArr.length);
			AppLog.log("升级包:",  "  " + s5);
			
			if(num == total -1 ){
				AppLog.log("升级包最后一帧:",  "  " + s5);
			}
		} catch (Exception e1) {
			AppLog.logError(e1);
			return false;
		}
        
        try {
        	Message msg = handler.obtainMessage(1);
	        msg.obj = bArr;
	        msg.sendToTarget();
			return true;
      } catch (Exception e) {
          AppLog.logError(e);
          return false;
      }
    }

    /**
     * 执行OBD多包更新，每包 4096 字节
     * @param arry 二进制文件byte值
     * @param num 当前第几包文件
     */
    @Override
    public boolean onResponseReceived(final byte[] arry, final int num) {
        // Same slicing and counting as onChunkReceived, also outside the try, but the chunk is
        // framed by buildOtaFrame with header 0xF2 instead of 0xF0.
        int total = arry.length / 4096;
        if (arry.length % 4096 != 0)
            total = total + 1;

        AppLog.log("正在发送OBD升级包第" + num + " 包数据");
        byte[] packetData;
        if (num == total - 1 && arry.length % 4096 != 0) {
            packetData = new byte[arry.length % 4096];
            for (int j = 0; j < packetData.length; j++)
                packetData[j] = arry[num * 4096 + j];

            AppLog.log("最后一帧数据：", packetData.length + "===", HexUtils.bytesToHexWithLength(packetData, packetData.length));
        } else {
            packetData = new byte[4096];
            for (int j = 0; j < packetData.length; j++)
                packetData[j] = arry[num * 4096 + j];
        }

        try {
            AppLog.log("total:" + total + ",num:" + num);
            byte[] bArr = buildOtaFrame(total, num + 1, packetData);
            AppLog.log(":" + total + ",num:" + num);
            String s5 = HexUtils.bytesToHexWithLength(bArr, bArr.length);
            AppLog.log("升级包:", "  " + s5);

            if (num == total - 1) {
                AppLog.log("升级包最后一帧:", "  " + s5);
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    /**
     * 发送已分好的单个升级包
     * @param packetData 当前包数据
     * @param num 当前第几包文件
     * @param total 总包数
     */
    @Override
    public boolean writeChunk(byte[] packetData, int num, int total) {
        try {
            AppLog.log("total:" + total + ",num:" + num);
            // For callers that have already split the file: total is passed through unchanged, and
            // num is still zero-based, so the frame carries num + 1.
            byte[] bArr = buildUpgradeFrame(total, num + 1, packetData);
            AppLog.log(":" + total + ",num:" + num);
            String s5 = HexUtils.bytesToHexWithLength(bArr, bArr.length);
            AppLog.log("升级包:", "  " + s5);

            if (num == total - 1) {
                AppLog.log("升级包最后一帧:", "  " + s5);
            }
            Message msg = handler.obtainMessage(1);
            msg.obj = bArr;
            msg.sendToTarget();
            return true;
        } catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }
    
    /**
     * 发送二进制字节
     * @param bArr
     */
    @Override
    public void writeRaw(final byte[] bArr){
    	 // The caller's bytes become the payload and are still wrapped by buildPacket. There is no
    	 // try block here.
    	 AppLog.log("V222Custom send bytes " + Arrays.toString(bArr));
    	 // 发送到指令缓冲区
         byte[] data = BitmapPacketUtils.buildPacket(bArr);
    	 Message msg = handler.obtainMessage(1);
         msg.obj = data;
         msg.sendToTarget();
    }
    
    /**
     * IAP升级：eventId 小于 0 时发送开始升级指令，否则发送第 eventId 包（每包 1152 字节）
     * @param arry 二进制文件byte值
     * @param eventId 
     * @return 打包或发送出现异常时为false
     */
    @Override
    public boolean onEventReceived(final byte[] arry,int eventId)
    {
   	 
   	 // flags only turns false when building or posting a data chunk throws. The start branch has
   	 // no catch around its send and returns true whenever it completes.
   	 boolean flags = true;
            
       // A negative eventId only starts the upgrade: it marks HudConnection as upgrading (textMode), ignores
       // arry and sends the start command. Nothing in this class clears that flag.
       if(eventId<0){
      	
      	    //标记正在进行升级
        	HudConnection.getInstance().textMode = true; 
      	    
        	// Start command payload: 0xF5, then a two-byte 0. A failure in fillPayloads is only
        	// printed, and execution goes on to concatPackets.
        	ProtocolItem write = new ProtocolItem(0X07, 0X01, 0XF5);
			ProtocolItem argv1 = new ProtocolItem(0X01, 0X02, 0);
			ArrayList<ProtocolItem> argvs = new ArrayList<ProtocolItem>();
			argvs.add(write);
			argvs.add(argv1);
			try {
				fillPayloads(argvs,0,false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[] data = concatPackets(argvs);
			byte[] bArr = BitmapPacketUtils.buildPacket(data);
 			AppLog.log("V222发送开始IAP升级=" + Arrays.toString(bArr));
 			Message msg = handler.obtainMessage(1);
 			msg.obj = bArr;
 			msg.sendToTarget();
 			
      
       }
       else{
      	
      	// IAP chunks are 1152 bytes: 3000 bytes give total 3, from Math.ceil(3000 / 1152.0), which
      	// is the ceiling of about 2.60.
      	int total = (int) Math.ceil(arry.length / (1152 + 0.0));
    	AppLog.log("正在发送IAP升级包第" + eventId + " 包数据");
        int col = 1152;
        byte[] packetData;
        // The last partial chunk is still a full 1152 bytes: for 3000 bytes, eventId 2 copies 696
        // bytes from offset 2304 and fills the other 456 with 0xFF.
        if(eventId == total -1 && arry.length % col != 0){
       	 packetData = new byte[col];
       	 for(int i = 0; i < col; i++){
       		 if(i < (arry.length % col))
       		    packetData[i] = (byte)arry[i + eventId * col];
       		 else
       			packetData[i] = (byte)0xff;
       	 }
       	 AppLog.log("IAP最后一帧数据：",col + "===", HexUtils.bytesToHexWithLength(packetData, col));
        }
        else{
        	// 一次发送多点字节
        	packetData = new byte[col];
        	for (int j = 0; j < packetData.length; j++)
        		packetData[j] = (byte) arry[eventId * col + j];	
        }
        
        // Unlike the 4096-byte paths, the index goes to buildIapFrame unchanged, and the frame it
        // returns is posted without buildPacket.
        int num = eventId;
        
        byte[] bArr = null;
        try {
			AppLog.log("total:" + total + ",num:" + num );
			bArr =buildIapFrame(total,  num, packetData);
	
			AppLog.log( ":" + total + ",num:" + num );
			String s5= HexUtils.bytesToHexWithLength(bArr, bArr.length);
			AppLog.log("升级包:",  "  " + s5);
			
			if(num == total -1 ){
				AppLog.log("升级包最后一帧:",  "  " + s5);
			}
			
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
		} catch (Exception e) {
			AppLog.logError(e);
			flags = false;
		}
        
       }
       
       return flags;
    }
    
    /**
     * 数据按帧格式打包（IAP升级）
     * @param total
     * @param num
     * @param value
     * @return
     */
    private byte[] buildIapFrame(int total,  int num, byte[] value){
   	 
    	 // Raw frame: "FW", a two-byte index, the data, and a CR LF trailer, with no buildPacket
    	 // wrapping. For 1152 data bytes the array is 2 + 2 + 1152 + 2 = 1158 bytes.
    	 byte[] signal = "FW".getBytes();
    	 int col = signal.length + 2 + 2 + value.length;
         byte[] colLength = new byte[col];
         for(int i = 0; i < colLength.length; i++){	 
        	 if(i < signal.length)
        	    colLength[i] = (byte)signal[i];
        	 else if (i < signal.length + 2){
            	// The index is written low byte first, so num 3 of total 10 gives 03 00. Index
            	// total - 1 and anything beyond it become FF FF instead.
            	if(num < total - 1){
            		if(i == signal.length)
            			colLength[i] = (byte)num;
            		if(i == signal.length + 1)
            			colLength[i] = (byte)(num >>> 8);
            	}
            	else{
            		// 最后一包的序号写为 0xFFFF
            		if(i == signal.length)
            			colLength[i] = (byte)0xff;
            		if(i == signal.length + 1)
            			colLength[i] = (byte)0xff;
            	}
        	 }
        	 else if (i < signal.length + 2 + value.length)
        		 colLength[i]  = (byte)value[i - signal.length - 2];
        	 else if (i < col){
        		 // The final two positions hold 0x0D and 0x0A, the CR LF that ends each IAP frame.
        		 if(i == col - 2)
        			 colLength[i] = (byte)0x0D;
        		 if(i == col - 1)
        			 colLength[i] = (byte)0x0A;
        	 }
         }
   
         return colLength;
    }

	/**
	 * 升级包帧：0xF0 + 总包数 + 包序号 + 数据 + 数据的MD5
	 */
	private byte[] buildUpgradeFrame(int total, int num, byte[] value) {

		// Frame size is 1 header byte, 2 bytes of total, 2 bytes of index, the data and 16 MD5
		// bytes, so a 4096-byte chunk gives 4117 bytes before buildPacket.
		int col = 5 + value.length + 16;
		byte[] signal = new byte[col];
		byte[] total_byte = BitmapPacketUtils.shortToBytes(total);
		byte[] num_byte = BitmapPacketUtils.shortToBytes(num);
		// The hex digest from Checksum.md5Hex is turned back into raw bytes for the trailer. It
		// covers only this chunk's data, not the header fields.
		String str8 = Checksum.md5Hex(value);
		byte[] str8_byte = HexUtils.hexToBytes(str8);

		for (int i = 0; i < col; i++) {
			if (i == 0)
				signal[i] = (byte) 0xF0;
			else if (i >= 1 && i < 3)
				signal[i] = (byte) total_byte[i - 1];
			else if (i >= 3 && i < 5)
				signal[i] = (byte) num_byte[i - 3];
			else if (i >= 5 && i < value.length + 5)
				signal[i] = (byte) value[i - 5];
			else if (i >= value.length + 5 && i < col)
				signal[i] = (byte) str8_byte[i - value.length - 5];
		}
		byte[] bArr = BitmapPacketUtils.buildPacket(signal);
		AppLog.log("md5: " + str8);
		AppLog.log("packetSize: " + bArr.length);
		return bArr;
	}
    
	/**
	 * OBD升级包帧：0xF2 + 总包数 + 包序号 + 数据 + 数据的MD5
	 */
	private byte[] buildOtaFrame(int total, int num, byte[] value) {

		// Same layout as buildUpgradeFrame with header 0xF2, but without the MD5 and size log
		// lines.
		int col = 5 + value.length + 16;
		byte[] signal = new byte[col];
		byte[] total_byte = BitmapPacketUtils.shortToBytes(total);
		byte[] num_byte = BitmapPacketUtils.shortToBytes(num);
		String str8 = Checksum.md5Hex(value);
		byte[] str8_byte = HexUtils.hexToBytes(str8);

		for (int i = 0; i < col; i++) {
			if (i == 0)
				signal[i] = (byte) 0xF2;
			else if (i >= 1 && i < 3)
				signal[i] = (byte) total_byte[i - 1];
			else if (i >= 3 && i < 5)
				signal[i] = (byte) num_byte[i - 3];
			else if (i >= 5 && i < value.length + 5)
				signal[i] = (byte) value[i - 5];
			else if (i >= value.length + 5 && i < col)
				signal[i] = (byte) str8_byte[i - value.length - 5];
		}
		byte[] bArr = BitmapPacketUtils.buildPacket(signal);
		return bArr;
	}
    
    

	/**
	 * 配置参数
	 */
	private byte[] buildDisplayConfig(int state, int contain) throws UnsupportedEncodingException {
		// Payload 0x13, 0x17, 2, state, contain. The byte before the values equals how many
		// one-byte values follow, as in the other 0x13 commands, which carry 1.
		ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X13);
		ProtocolItem s_2 = new ProtocolItem(0X07, 0X01, 0X17);
		ProtocolItem s_7 = new ProtocolItem(0X01, 0X01, 0X02);
		ProtocolItem s_8 = new ProtocolItem(0X01, 0X01, state);
		ProtocolItem s_9 = new ProtocolItem(0X01, 0X01, contain);
		ArrayList<ProtocolItem> argvs = new ArrayList<>();
		argvs.add(s_1);
		argvs.add(s_2);
		argvs.add(s_7);
		argvs.add(s_8);
		argvs.add(s_9);
		fillPayloads(argvs, 0, true);
		byte[] bytes = concatPackets(argvs);
		return BitmapPacketUtils.buildPacket(bytes);
	}

	/**
	 * Public, so callers can get the frame without sending it. The trailing string item "0" adds a
	 * single UTF-8 byte after key.
	 */
	public byte[] buildObdQuery(int key) throws UnsupportedEncodingException {
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X0B);
        ProtocolItem state = new ProtocolItem(0X01, 0X01, key);
        ProtocolItem collection = new ProtocolItem(0X02, 0X00, "0");
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(status);
        argvs.add(state);
        argvs.add(collection);
        fillPayloads(argvs, 0, false);
        return BitmapPacketUtils.buildPacket(concatPackets(argvs));
    }

    /**
	 * 时区，发送值为 12 + timeOffset
	 * @param timeOffset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
    private byte[] buildTimeZoneCommand(int timeOffset) throws UnsupportedEncodingException {
        // 12 + timeOffset is sent in one byte: offset 8 gives 20 and offset -5 gives 7. Offsets
        // below -12 go negative and wrap, for example -13 becomes 0xFF.
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X13);
        ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X21);
        ProtocolItem size = new ProtocolItem(0X01, 0X01, 0X01);
        ProtocolItem collection = new ProtocolItem(0X01, 0X01, 12 + timeOffset);
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(status);
        argvs.add(state);
        argvs.add(size);
        argvs.add(collection);
        fillPayloads(argvs, 0, true);
        byte[] bytes = concatPackets(argvs);
        return BitmapPacketUtils.buildPacket(bytes);
    }

    /**
     * Two-byte payload 0x53, key, with key narrowed to one byte. applyMode, showTrafficView and
     * isNavigating all go through here.
     */
    public byte[] buildQuery(int key) throws UnsupportedEncodingException {
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X53);
        ProtocolItem state = new ProtocolItem(0X01, 0X01, key);
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(status);
        argvs.add(state);
        fillPayloads(argvs, 0, false);
        return BitmapPacketUtils.buildPacket(concatPackets(argvs));
    }

	/**
	 * 发送路线指令
	 * @param b
	 * @throws UnsupportedEncodingException
	 */
	private byte[] buildRouteCommand(Bitmap b) throws UnsupportedEncodingException {
		// Payload layout: 18, the image length as four bytes, the compressed image, 0, title
		// length + 1, the seven bytes of "routing", 0, short 10, int 100, 1, then zoom as two
		// bytes. The fixed parts add up to 17 + title length, which gives col.
		byte[] title = "routing".getBytes("UTF-8");

		// 直接写入路况照片
		byte[] imgPack = BitmapPacketUtils.compressBitmap(b);
		// 图片长度
		byte[] imgLen = BitmapPacketUtils.intToBytes(imgPack.length);
		// 缩放比例
		byte[] zoom = BitmapPacketUtils.shortToBytes((int) 2.2F);
		int col = 17 + imgPack.length + title.length;
		AppLog.log("data======0", col + "  " + title.length + "  " + imgPack.length);
		byte[] data = new byte[col];
		// Each branch's index offset must stay in step with col. For a 100-byte image: 0-4 are
		// header and length, 5-104 the image, 105 is 0, 106 is 8, 107-113 "routing", 114 is 0,
		// 115-116 the short, 117-120 the int, 121 is 1, 122-123 the zoom.
		for (int i = 0; i < data.length; i++) {
			if (i == 0)
				data[i] = (byte) 18;
			else if (i < 5)
				data[i] = (byte) imgLen[i - 1];
			else if (i < imgPack.length + 5)
				data[i] = (byte) imgPack[i - 5];
			else if (i == imgPack.length + 5)
				data[i] = (byte) 0;
			else if (i == imgPack.length + 6)
				data[i] = (byte) (title.length + 1);
			else if (i < imgPack.length + 7 + title.length)
				data[i] = (byte) title[i - 7 - imgPack.length];
			else if (i == imgPack.length + 7 + title.length)
				data[i] = (byte) 0;
			else if (i < imgPack.length + 10 + title.length) {
				byte[] colLength = BitmapPacketUtils.shortToBytes(10);
				data[i] = (byte) colLength[i - title.length - imgPack.length - 8];
			} else if (i < imgPack.length + 14 + title.length) {
				data[i] = (byte) BitmapPacketUtils.intToBytes(100)[i - 10 - imgPack.length - title.length];
			} else if (i == imgPack.length + 14 + title.length)
				data[i] = (byte) 1;
			else
				data[i] = zoom[i - (imgPack.length + 15 + title.length)];
		}
		AppLog.log("data======2", col + "  " + col);
		return BitmapPacketUtils.buildPacket(data);
	}

	/**
	 * 发送Text指令
	 * @throws UnsupportedEncodingException
	 */
    private byte[] buildTextCommand() throws UnsupportedEncodingException {
        // Sixteen-byte payload: 6, x 10 and y 10 as two bytes each, body_argv[1] (the value 2),
        // the four font bytes 0, 255, 0, 0, then the six bytes of "VMText".
        byte[] text = "VMText".getBytes("UTF-8");
        int col = 10 + text.length;
        byte[] signal = new byte[col];
        byte[] start_x = BitmapPacketUtils.shortToBytes(10);
        byte[] start_y = BitmapPacketUtils.shortToBytes(10);
        byte[] body_argv = {1, 2, 3};
        byte[] font_argv = {0, (byte) 255, 0, 0};
        // 信号表头为6
		for (int i = 0; i < signal.length; i++) {
			if (i == 0)
				signal[i] = 6;
			else if (i >= 1 && i < 3)
				signal[i] = (byte) start_x[i - 1];
			else if (i >= 3 && i < 5)
				signal[i] = (byte) start_y[i - 3];
			else if (i == 5) {
				signal[i] = (byte) body_argv[1];
			} else if (i >= 6 && i < 10)
				signal[i] = (byte) font_argv[i - 6];
			else
				signal[i] = (byte) text[i - 10];
		}
        return BitmapPacketUtils.buildPacket(signal);
    }

    /**
	 * 导航信息
	 * @param level
	 * @return
	 * @throws UnsupportedEncodingException
	 */
    private byte[] buildNavigationHud(int level) throws UnsupportedEncodingException {
        // Fixed sample route in which only level varies. With the built-in names the payload is 39
        // bytes: 0, 0xFF, int 100, length 9 and "Next road", length 12 and "Current road", short
        // 0, 1, 40, int 1000, then level as the last two bytes.
        byte mask = (byte) 0xFF;
        byte[] i1_byte = BitmapPacketUtils.intToBytes(100);
        byte[] nextRoadName = "Next road".getBytes("UTF-8");
        byte[] currentRoadName = "Current road".getBytes("UTF-8");
        int col = 7 + 1 + nextRoadName.length + currentRoadName.length + 2 + 1 + 1 + 4 + 2;
        byte[] data = new byte[col];
        byte[] zeroBytes = BitmapPacketUtils.shortToBytes(0);
        byte oneByte = (byte) 1;
        byte Byte = (byte) 40;
        byte nextRoadNameLength = (byte) (nextRoadName.length & 0xFF);
        byte currentRoadNameLength = (byte) (currentRoadName.length & 0xFF);
        byte[] b1 = BitmapPacketUtils.intToBytes(1000);
        byte[] b2 = BitmapPacketUtils.shortToBytes(level);
        // With the built-in names the branches cover positions 0, 1, 2-5, 6, 7-15, 16, 17-28,
        // 29-30, 31, 32, 33-36 and 37-38. The last branch's upper bound equals col, and that final
        // pair takes level.
        for (int i = 0; i < data.length; i++) {
            if (i == 0)
                data[i] = 0;
            else if (i == 1)
                data[i] = mask;
            else if (i >= 2 && i < 6)
                data[i] = (byte) i1_byte[i - 2];
            else if (i == 6)
                data[i] = nextRoadNameLength;
            else if (i >= 7 && i < 7 + nextRoadName.length)
                data[i] = (byte) nextRoadName[i - 7];
            else if (i == 7 + nextRoadName.length)
                data[i] = currentRoadNameLength;
            else if (i >= 7 + nextRoadName.length + 1 && i < 7 + nextRoadName.length + 1 + currentRoadName.length) {
                data[i] = (byte) currentRoadName[i - (nextRoadName.length + 8)];
            } else if (i >= 7 + nextRoadName.length + 1 + currentRoadName.length && i < 7 + nextRoadName.length + 1 + currentRoadName.length + 2) {
                data[i] = (byte) zeroBytes[i - (nextRoadName.length + 8 + currentRoadName.length)];
            } else if (i == (7 + nextRoadName.length + 1 + currentRoadName.length + 2))
                data[i] = (byte) oneByte;
            else if (i == (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 1))
                data[i] = (byte) Byte;
            else if (i >= (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 2) && i < (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 6)) {
                data[i] = (byte) b1[i - (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 2)];
            } else if (i >= (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 6) && i < (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 4 + 4)) {
                data[i] = (byte) b2[i - (7 + nextRoadName.length + 1 + currentRoadName.length + 2 + 6)];
            }
        }
        return BitmapPacketUtils.buildPacket(data);
    }

	/**
	 * 电子号牌
	 * @throws UnsupportedEncodingException
	 */
	private byte[] buildPlateCommand() throws UnsupportedEncodingException {
		// Fixed 20-byte payload: 0x5B, 3, "tel" zero-padded to 12 bytes, then 1, 1, 2, 4 and short
		// 10. The padding comes from calling fillPayloads with size 12, which applies to every
		// string item in the list.
		AppLog.log("V222发送电子号牌 开始");
		ProtocolItem argv7 = new ProtocolItem(0X07, 0X01, 0X5B);
		ProtocolItem argv6 = new ProtocolItem(0X01, 0X01, 0X03);
		ProtocolItem argv12 = new ProtocolItem(0X02, 0X0C, "tel");

		ProtocolItem argv5 = new ProtocolItem(0X01, 0X01, 1);
		ProtocolItem argv4 = new ProtocolItem(0X01, 0X01, 1);
		ProtocolItem argv3 = new ProtocolItem(0X01, 0X01, 2);
		ProtocolItem argv3_2 = new ProtocolItem(0X01, 0X01, 4);
		ProtocolItem argv2 = new ProtocolItem(0X01, 0X02, 10);
		
		ArrayList<ProtocolItem> argvs = new ArrayList<>();
		argvs.add(argv7);
		argvs.add(argv6);
		argvs.add(argv12);
		argvs.add(argv5);
		argvs.add(argv4);
		argvs.add(argv3);
		argvs.add(argv3_2);
		argvs.add(argv2);
		fillPayloads(argvs, 12, true);
		byte[] bytes = concatPackets(argvs);
		return BitmapPacketUtils.buildPacket(bytes);
	}
    
    
	/**
	 * 设置来电指令
	 * @param state
	 * @param name
	 * @param number
	 * @return
	 * @throws UnsupportedEncodingException
	 */
    private byte[] buildCallData(int state, String name, String number) throws UnsupportedEncodingException {

     	// numberLength defaults to 1, so a null or empty number still reserves one zero byte after
     	// the separator.
     	int numberLength = 1;
		byte[] numberData = null;
		if (number != null && !"".equals(number)) {
			numberData = number.getBytes("UTF-8");
			numberLength = numberData.length;
		}

		// UTF-8 default
		byte[] bytesData = name.getBytes("UTF-8");

		int col;
		// Three fixed bytes: 76, state, and the zero after the name. Example: name "AB" with
		// number "123" gives 8 bytes: 76, state, 'A', 'B', 0, '1', '2', '3'. With no number it
		// gives 76, state, 'A', 'B', 0, 0.
		col = 3 + bytesData.length + numberLength;

		byte[] data = new byte[col];

		for (int i = 0; i < data.length; i++) {
			if (i == 0)
				data[i] = (byte) 76;
			else if (i == 1)
				data[i] = (byte) (state & 0xFF);
			else if (i < bytesData.length + 2)
				data[i] = (byte) bytesData[i - 2];
			else if (i == bytesData.length + 2)
				data[i] = (byte) 0x00;
			else if (numberData == null) {
				data[i] = (byte) (0x00);
			} else {
				data[i] = (byte) numberData[i - bytesData.length - 3];
			}
		}
		byte[] bArr = BitmapPacketUtils.buildPacket(data);
		AppLog.log("writeData:" + Arrays.toString(bArr));
		return bArr;
    }

	/**
	 * 设置发动机类型指令
	 *
	 * @throws UnsupportedEncodingException
	 */
    private byte[] buildDriveTypeCommand(int state) throws UnsupportedEncodingException {
        // Payload 0x13, 0x16, count 1, then state as one byte.
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X13);
        ProtocolItem statusTwo = new ProtocolItem(0X07, 0X01, 0X16);
        ProtocolItem type = new ProtocolItem(0X01, 0X01, 0X01);
        ProtocolItem length = new ProtocolItem(0X01, 0X01, state);
        ArrayList<ProtocolItem> argv = new ArrayList<>();
        argv.add(status);
        argv.add(statusTwo);
        argv.add(type);
        argv.add(length);
        fillPayloads(argv, 0, true);
        byte[] data = concatPackets(argv);
        return BitmapPacketUtils.buildPacket(data);
    }

	/**
	 * 按顺序拼接各项数据，从第二项起先拼接附加数据
	 * @param bArr
	 * @return
	 */
    private byte[] concatPackets(List<ProtocolItem> bArr) {
        // Joins each item's data in list order. For items after the first, a non-null extra goes
        // just before that item's data; the first item's extra is ignored. Every item needs data,
        // or the copy throws, and an empty list returns null. Example: data A, then an item with
        // extra X and data B, yields A X B.
        byte[] data = null;

        for (int i = 0; i < bArr.size(); i++) {
            if (i == 0) {
                // The first item's array is taken as is, so a one-item list returns that item's
                // own array rather than a copy.
                data = (byte[]) bArr.get(i).data;
            } else {
                if (bArr.get(i).extra != null) {
                    byte[] extra = bArr.get(i).extra;
                    byte[] temp = new byte[data.length + extra.length];
                    System.arraycopy(data, 0, temp, 0, data.length);
                    System.arraycopy(extra, 0, temp, data.length, extra.length);
                    data = temp;
                }
                byte[] temp = bArr.get(i).data;
                byte[] temp1 = new byte[data.length + temp.length];
                System.arraycopy(data, 0, temp1, 0, data.length);
                System.arraycopy(temp, 0, temp1, data.length, temp.length);
                data = temp1;
            }
        }
        return data;
    }

	/**
	 * 构建心跳包
	 * @return
	 */
    private byte[] buildHeartbeat() {
        // Three bytes: 2, then the high and low byte of deviceId. A value of -1 gives 0xFF 0xFF
        // through either branch, and values above 0xFFFF lose their upper bits.
        byte[] heartbeat = new byte[3];
        for (int i = 0; i < heartbeat.length; i++) {
            if (i == 0) {
                heartbeat[i] = (byte) 2;
            } else if (i == 1) {
                HudConnection.getInstance();
                int key = HudConnection.deviceId;
                if(key==-1)
                    heartbeat[i] = (byte)key;
                else{
                	HudConnection.getInstance();
                	key = HudConnection.deviceId;
                    heartbeat[i] = (byte) ((key >> 8) & 0xFF);
                }
            } else if (i == 2) {
            	HudConnection.getInstance();
            	int key = HudConnection.deviceId;
                if(key==-1)
                    heartbeat[i] = (byte) key;
                else{
                	HudConnection.getInstance();
                	key = HudConnection.deviceId;
                    heartbeat[i] = (byte) (key & 0xFF);
               }
            }
        }
        return BitmapPacketUtils.buildPacket(heartbeat);
    }

	/**
	 * 按类型把各项的值转换为字节数据
	 * @param bArr 数据项
	 * @param size 为12时字符串补齐到12字节；也作为图片缩放参数
	 * @param flag 为false时先缩放图片
	 * @throws UnsupportedEncodingException
	 */
    private void fillPayloads(List<ProtocolItem> bArr, int size, boolean flag) throws UnsupportedEncodingException {
        // Sets item.data from item.value by type: 0x01 gives 1, 2 or 4 bytes by subtype; 0x07 one
        // byte; 0x03, 0x04 and 0x05 split a seconds count into hours, minute remainder and second
        // remainder; 0x02 UTF-8 text; 0x06 a bitmap, optionally scaled; 0x08 a bitmap compressed
        // as given. Any other type or 0x01 subtype leaves data untouched.
        for (ProtocolItem item : bArr) {
            byte[] bytes = null;
            if (item.type == 0X01) {
                switch (item.subtype) {
                    case 0X01:
                        int value = (int) item.value;
                        bytes = new byte[]{(byte) value};
                        break;
                    case 0X02:
                        int colLength = (int) item.value;
                        bytes = BitmapPacketUtils.shortToBytes(colLength);
                        break;
                    case 0X04:
                        bytes = BitmapPacketUtils.intToBytes((int) item.value);
                        break;
                }
            } else if (item.type == 0X07) {
                // Type 0x07 narrows value to one byte, exactly as type 0x01 subtype 1 does.
                bytes = new byte[]{(byte) (int) item.value};
            } else if (item.type == 0X03) {
                // Whole hours as two bytes: 3725 gives 1.
                int central = (int) item.value / 3600;
                bytes = BitmapPacketUtils.shortToBytes(central);
            } else if (item.type == 0X04) {
                // Minutes left after the whole hours: 3725 gives 62 total minutes minus 60, which
                // is 2.
                int hour = (int) item.value / 3600;
                int minute = (int) item.value / 60;
                minute = minute - 60 * hour;
                bytes = new byte[]{(byte) minute};
            } else if (item.type == 0X05) {
                int remains = (int) item.value;
                // Seconds left over: 3725 % 60 gives 5. A negative value gives a negative
                // remainder.
                bytes = new byte[]{(byte) (remains % 60)};
            } else if (item.type == 0X02) {
                // With size 12 the text is cut or zero-padded to exactly 12 bytes, so text longer
                // than 12 UTF-8 bytes loses its tail, possibly in the middle of a character. Any
                // other size sends the text at its natural length.
                if (size == 12) {
                    bytes = new byte[12];
                    byte[] temp = ((String) item.value).getBytes("UTF-8");
                    for (int i = 0; i < 12; i++) {
                        if (i < temp.length)
                            bytes[i] = temp[i];
                        else
                            bytes[i] = 0x00;
                    }
                } else {
                    bytes = ((String) item.value).getBytes("UTF-8");
                }
            } else if (item.type == 0X06) {
                Bitmap bitmap = (Bitmap) item.value;
                // Flag false scales by size before compression; flag true compresses the bitmap as
                // given. buildImagePacket passes true, so its image is not rescaled.
                if (!flag) {
                    bitmap = BitmapPacketUtils.scaleBitmap(bitmap, size);
					AppLog.log("车道图", "默认");
                }else{
                	AppLog.log("车道图", "自定义");
                }
                bytes = BitmapPacketUtils.compressBitmap(bitmap);
            } else if(item.type == 0X08) {
                bytes = BitmapPacketUtils.compressBitmap((Bitmap) item.value);
            }
            // A null result keeps whatever data the item already held.
            if (bytes != null) {
                item.data = bytes;
            }
        }
    }

	    // 构建图片数据包
    @Override
    public byte[] buildImagePacket(int contain_x, int contain_y, Bitmap bitmap) throws UnsupportedEncodingException {
        // Returns, without sending, the payload 0x03, x and y as two bytes each, then the
        // compressed bitmap.
        ProtocolItem arg0 = new ProtocolItem(0X07, 0X01, 0X03);
        ProtocolItem arg1 = new ProtocolItem(0X01, 0X02, contain_x);
        ProtocolItem arg2 = new ProtocolItem(0X01, 0X02, contain_y);
        ProtocolItem arg3 = new ProtocolItem(0X06, 0X00, bitmap);
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(arg0);
        argvs.add(arg1);
        argvs.add(arg2);
        argvs.add(arg3);
        fillPayloads(argvs, 1, true);
        return BitmapPacketUtils.buildPacket(concatPackets(argvs));
    }
    // 构建取消图片数据包
    @Override
    public byte[] readCurrentBytes() throws UnsupportedEncodingException {
        // Returns the payload 0x04 with two zero shorts for the position, the same position layout
        // as buildImagePacket.
        AppLog.log("=======","sendCancleRoadImageWithPositionX");
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X04);
        ProtocolItem contain_x = new ProtocolItem(0X01, 0X02, 0X0);
        ProtocolItem contain_y = new ProtocolItem(0X01, 0X02, 0X0);
        ArrayList<ProtocolItem> argvs = new ArrayList<>();
        argvs.add(status);
        argvs.add(contain_x);
        argvs.add(contain_y);
        fillPayloads(argvs, 1, false);
        return BitmapPacketUtils.buildPacket(concatPackets(argvs));
    }
    
	@Override
	public byte[] buildBrightnessPacket(int level) throws UnsupportedEncodingException {
        // Returns the payload 0x11, then level as one byte.
        ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X11);
        ProtocolItem length = new ProtocolItem(0X01, 0X01, level);
        ArrayList<ProtocolItem> argv = new ArrayList<>();
        argv.add(status);
        argv.add(length);
        fillPayloads(argv, 0, false);
        return BitmapPacketUtils.buildPacket(concatPackets(argv));
	}
	
	@Override
	public boolean checkLink() {
		try {
		    // Payload 0x55, 1, then -1 as a four-byte int.
		    ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X55);
		    ProtocolItem length = new ProtocolItem(0X01, 0X01, 1);
		    ProtocolItem contains = new ProtocolItem(0X01, 0X04, -1);
		    ArrayList<ProtocolItem> argv = new ArrayList<>();
		    argv.add(status);
		    argv.add(length);
		    argv.add(contains);
		    fillPayloads(argv, 0, true);
		    byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argv));
		    Message msg = handler.obtainMessage(1);
		    msg.obj = bArr;
		    msg.sendToTarget();
		    return true;
		} catch (Exception e) {
		    AppLog.logError(e);
		    return false;
		}
	}
	
	/**
	 * 查询HUD速度单位
	 *
	 * @return
	 */
	@Override
	public boolean isNavigating() {
		try {
			// Sends the query 0x53, 0x13. The boolean only says whether building and posting
			// succeeded.
			byte[] bArr = buildQuery(0X13);
			AppLog.log("V222查询HUD速度单位=" + HexUtils.bytesToHex(bArr));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (UnsupportedEncodingException e) {
			AppLog.logError(e);
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		try {
			// Sends 0x32, 0x00. As with isDisplayOn, the boolean only reflects whether the frame
			// was built and posted.
			ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X32);
			ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X00);
			ArrayList<ProtocolItem> argvs = new ArrayList<>();
			argvs.add(s_1);
			argvs.add(state);
			fillPayloads(argvs, 0, true);
			byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
			return false;
		}
	}
	
	@Override
	public boolean isDisplayOn() {
		try {
			ProtocolItem s_1 = new ProtocolItem(0X07, 0X01, 0X32);
			ProtocolItem state = new ProtocolItem(0X07, 0X01, 0X01);
			ArrayList<ProtocolItem> argvs = new ArrayList<>();
			argvs.add(s_1);
			argvs.add(state);
			fillPayloads(argvs, 0, true);
			byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argvs));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			AppLog.logError(e);
			return false;
		}
	}

    /**
	 * 清空文本信息
	 */
	@Override
	public boolean prepareUpdate() {
		try {
			// Payload 0x47, then a two-byte 0. Failures go to printStackTrace rather than AppLog.
			ProtocolItem status = new ProtocolItem(0X07, 0X01, 0X47);
			ProtocolItem data = new ProtocolItem(0X01, 0X02, 0);
			ArrayList<ProtocolItem> argv = new ArrayList<>();
			argv.add(status);
			argv.add(data);
			fillPayloads(argv, 0,false);
			byte[] bArr = BitmapPacketUtils.buildPacket(concatPackets(argv));
			AppLog.log("V222发送清空文本信息=" + HexUtils.bytesToHex(bArr));
			Message msg = handler.obtainMessage(1);
			msg.obj = bArr;
			msg.sendToTarget();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
