/*
 * Keeps one Bluetooth link to a head-up display, either a classic RFCOMM socket run by
 * ConnectedThread or a BLE GATT connection driven by gattCallback, and turns the bytes received
 * into typed results. Both transports feed one framing state machine in the shared fields buffer,
 * bufferPos, parseState and frameLength. That machine finds the A5 5A 37 C3 header, reads a
 * four-byte length and hands each complete frame to handleFrame. handleFrame switches on the
 * command byte, builds model objects and posts them to uiHandler, whose looper calls HudCallback,
 * StateListener, DataListener and ViewController. Outgoing bytes reach sendData, usually as what 1
 * messages to HudHandler on the dataSender thread. The firmware reply to the device inquiry picks
 * the command set that dataSender and requestDispatcher then use.
 */
package app.hud.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.rx.ViewController;
import app.hud.V222Commands;
import app.hud.HudCommander;
import app.hud.callback.HudCallback;
import imaging.HexUtils;
import imaging.BitmapPacketUtils;
import app.hud.model.FirmwareInfo;
import app.hud.model.OtaResult;
import app.hud.model.TpmsInfo;
import logging.AppLog;
import app.hud.obd.ObdActualInfo;
import app.hud.obd.ObdTripInfo;
import plate.PlateParser;
import plate.PlateData;

/**
 * 底层连接类 此类为主要操作类
 */
public final class HudConnection {
    /**
     * Object returned by getInstance; it is created on the first call and reused after that.
     */
    private static HudConnection instance;
    public static int deviceId = -1;
    public static int currentSpeed;
    /**
     * Well-known Serial Port Profile UUID; ConnectedThread opens its RFCOMM socket to the service
     * record with this id.
     */
    private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 连接状态
    private static final int STATE_NONE = 0;
    /**
     * Values of state. setState posts STATE_CONNECTING and STATE_CONNECTED to uiHandler as
     * MSG_STATE_CHANGE with the state in arg1, while STATE_NONE is posted as a MSG_TOAST instead.
     */
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    // 界面线程消息
    private static final int MSG_STATE_CHANGE = 1;
    /**
     * what codes for uiHandler. Codes below 10000 report connection events, and each code from
     * 10000 up carries one decoded reply kind. The cast in uiHandler.handleMessage must match the
     * type handleFrame or handleIapData stores in msg.obj for that code, or the handler throws on
     * the UI thread.
     */
    private static final int MSG_DEVICE_NAME = 4;
    private static final int MSG_TOAST = 5;
    private static final int MSG_GET_VERSION = 10000;
    private static final int MSG_OTA_COMPLETE = 10001;
    private static final int MSG_GET_TIRE_INFO = 10002;
    private static final int MSG_GET_BRIGHTNESS = 10003;
    private static final int MSG_GET_SPEED_RATIO = 10004;
    private static final int MSG_NO_KNOWN_ERROR = 10005;
    private static final int MSG_UNKNOWN_DATA = 10006;
    private static final int MSG_DEFINE_MAP_BACK = 10007;
    private static final int MSG_OBD_INFO = 10008;
    private static final int MSG_QUERY_FAIL = 10009;
    private static final int MSG_OTA_FAIL = 10010;
    private static final int MSG_TIRE_FAIL = 10011;
    private static final int MSG_BRIGHTNESS_FAIL = 10012;
    private static final int MSG_SPEED_FAIL = 10013;
    private static final int MSG_DATA_FAIL = 10014;
    private static final int MSG_OBD_FAIL = 10015;
    private static final int MSG_PLATE_LIST = 10016;
    private static final int MSG_HUD_PLATE_NOTIFY = 10017;
    private static final int MSG_HUD_STATUS = 10018;
    private static final int MSG_UPDATE_IMG = 10019;
    private static final int MSG_UPDATE_FAIL = 10020;
    private static final int MSG_SET_MEDIA_VOLUME = 10021;
    private static final int MSG_IMG_RATE = 10022;
    private static final int MSG_DEMARCATION_RATIO = 10023;
    private static final int MSG_MAX_MILEAGE = 10024;
    private static final int MSG_CURRENT_MILEAGE = 10025;
    private static final int MSG_SYSTEM_MAX_MILEAGE = 10026;
    private static final int MSG_WARNING_TYPE = 10027;
    private static final int MSG_ALARM_STATE_0 = 10028;
    private static final int MSG_HUD_CAR_INFO = 10029;
    private static final int MSG_HUD_BT_INFO = 10030;
    private static final int MSG_HUD_CAR_CODE = 10031;
    private static final int MSG_GET_TIRE_UNIT = 10032;
    private static final int MSG_GET_TEMP_UNIT = 10033;
    private static final int MSG_GET_SPEED_UNIT = 10034;
    private static final int MSG_ALARM_STATE_1 = 10035;
    private static final int MSG_ALARM_STATE_2 = 10036;
    private static final int MSG_ALARM_STATE_4 = 10037;
    private static final int MSG_ALARM_STATE_5 = 10038;
    private static final int MSG_ALARM_STATE_6 = 10039;
    private static final int MSG_SPEED_MULTIPLE = 10040;
    private static final int MSG_TIRE_SWAP = 10049;
    private static final int MSG_RAW_DATA = 10050;

    /**
     * UI target for connection events. It is replaced on every connect or connectWithContext call,
     * even when the adapter is off and the call returns false.
     */
    ViewController listener;
    /**
     * Protocol version from the last firmware reply (the PROTOCOL key, trimmed). It is static, so
     * every instance sees the same value, and handleFrame compares it to choose the command set.
     */
    public static String firmwareVersion = "";
    /**
     * Receives decoded replies on the uiHandler thread. Every case checks it for null, so results
     * that arrive while it is unset are dropped.
     */
    public HudCallback callback;
    /**
     * Gets the status byte of each 0xf2 frame through MSG_UPDATE_IMG, as an acknowledgement of an
     * image frame.
     */
    public HudManager.StateListener stateListener;
    /**
     * Gets IAP transfer progress built by handleIapData.
     */
    public HudManager.DataListener dataListener;
    /**
     * One of the STATE_ constants. It is written only through setState, so each change is logged
     * and posted. sendData and getState read it under the same lock.
     */
    public int state = STATE_NONE;
    /**
     * Set by connectWithContext. The STATE_DISCONNECTED callback closes it and sets it back to
     * null, and sendData checks it again before every BLE chunk.
     */
    private BluetoothGatt gatt;
    /**
     * Device of the current link. The GATT callback or the socket thread sets it once connected,
     * and setState(STATE_NONE) clears it. handleFrame reads its name to size tire records.
     */
    private BluetoothDevice device;
    /**
     * Selects the transport in sendData: true after connectWithContext (GATT writes), false after
     * connect (socket writes).
     */
    public boolean bleMode;
    /**
     * Set when a text read equals BOOTIAP and cleared when handleIapData sees an FF FF reply.
     * While it is set, text reads go to handleIapData.
     */
    public boolean upgradeMode;
    /**
     * When true, the socket thread treats each read as text for the IAP exchange instead of
     * feeding the frame parser. handleIapData clears it on an FF FF reply.
     */
    public boolean textMode;
    /**
     * Chooses which bit of the alarm byte in a cid 83 / selector 0x01 frame is reported: bit n for
     * mode n, for modes 0, 1, 2, 4, 5 and 6. Any other mode reports nothing.
     */
    public int hudMode;
    /**
     * MAC address of the current or last device. uiHandler shows it as the subtitle once the link
     * is connected.
     */
    private String address = "";
    /**
     * Service fff0 found in onServicesDiscovered. MSG_RAW_DATA also reads its UUID, so that case
     * needs a BLE link.
     */
    private BluetoothGattService service;
    /**
     * Set during discovery. TPMS-named devices use fff4 for notify and fff3 for write; other
     * devices use fff1 and fff2.
     */
    private BluetoothGattCharacteristic notifyCharacteristic, writeCharacteristic;
    /**
     * Reader and writer thread for the classic link. connect replaces it, disconnect cancels it,
     * and sendData writes through it when bleMode is false.
     */
    private ConnectedThread socketThread;//client模式下的操作类
    /**
     * Default adapter taken in the constructor. Both connect methods refuse to start while it is
     * disabled.
     */
    private BluetoothAdapter adapter;
    /**
     * Chunk count of the last BLE send, ceil(length / 120).
     */
    private int mmax = 0;
    /**
     * Frame assembly area shared by both receive paths. Its 1024 bytes limit a frame to the 8-byte
     * header-and-length prefix plus at most 1016 counted bytes.
     */
    byte[] buffer = new byte[1024]; // 用来存储从串口读取到的数据
    /**
     * Next write index in buffer, which is also the number of frame bytes held so far.
     */
    int bufferPos = 0; //接收缓冲区的位置
    /**
     * 0 while hunting for the A5 5A 37 C3 header, 1 while collecting the length field and the
     * body.
     */
    byte parseState = 0; //数据解析状态  没找到头 找到头 0 1 + 接收到的数据长度 + 命令字 + 校验码
    /**
     * Counted length of the frame being read, valid once bufferPos reaches 8. The 1024 sentinel
     * keeps the completion test bufferPos == frameLength + 8 false before then, since bufferPos
     * never passes 1024.
     */
    long frameLength = 1024L;
    /**
     * GATT events for the BLE transport. They run on a Bluetooth callback thread rather than the
     * UI thread, so every result leaves through uiHandler.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            AppLog.log("BLE 蓝牙状态" + status + "->" + newState);
            device = gatt.getDevice();
            address = gatt.getDevice().getAddress();
            // A new connection only starts service discovery. STATE_CONNECTED is set later, once
            // the fff0 service is found.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                HudConnection.this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                // Posted as MSG_STATE_CHANGE, which makes uiHandler reset the listener.
                setState(STATE_CONNECTING);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect resets the frame parser, so a half-received frame cannot merge with
                // bytes from a later link. It then closes the handle and clears it, so the next
                // connectWithContext opens a fresh connection.
                setState(STATE_NONE);
                parseState = 0;
                bufferPos = 0;
                frameLength = 1024L;
                HudConnection.this.gatt.close();
                HudConnection.this.gatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            List<BluetoothGattService> gattServices = HudConnection.this.gatt.getServices();
            AppLog.log("TAG", "onServicesDiscovered: 服务数量:" + gattServices.size());
            for (int i = 0; i < gattServices.size(); i++) {
                BluetoothGattService gattService = gattServices.get(i);
                AppLog.log("TAG", "onServicesDiscovered: 服务" + i + "+" + gattService.getUuid().toString());
                // Only the fff0 service is used. If it is absent, the link stays open but the
                // state never becomes connected, so sendData refuses to write.
                if (gattService.getUuid().equals(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))) {
                    service = gattService;
                    List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                    // The same name test also decides the tire record size in handleFrame. A
                    // device without a name would throw here.
                    if (device.getName().contains("TPMS")) {//发射器
                        for (int ii = 0; ii < characteristics.size(); ii++) {
                            BluetoothGattCharacteristic characteristic = characteristics.get(ii);
                            AppLog.log("TAG", "onServicesDiscovered: 特征" + ii + "+" + characteristic.getUuid().toString());
                            if (characteristic.getUuid().toString().equals("0000fff4-0000-1000-8000-00805f9b34fb")) {//通知，传输
                                notifyCharacteristic = characteristic;
                                // Notifications need both the local enable and a write of the
                                // 0x2902 Client Characteristic Configuration descriptor. The
                                // result of that write arrives in onDescriptorWrite, which starts
                                // the device inquiry.
                                HudConnection.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                HudConnection.this.gatt.writeDescriptor(descriptor);
                            }
                            if (characteristic.getUuid().toString().equals("0000fff3-0000-1000-8000-00805f9b34fb")) {//写特征
                                writeCharacteristic = characteristic;
                            }
                        }
                    } else {//仪表
                        for (int ii = 0; ii < characteristics.size(); ii++) {
                            BluetoothGattCharacteristic characteristic = characteristics.get(ii);
                            AppLog.log("TAG", "onServicesDiscovered: 特征" + ii + "+" + characteristic.getUuid().toString());
                            if (characteristic.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {//通知，读取数据
                                notifyCharacteristic = characteristic;
                                HudConnection.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                HudConnection.this.gatt.writeDescriptor(descriptor);
                            }
                            if (characteristic.getUuid().toString().equals("0000fff2-0000-1000-8000-00805f9b34fb")) {//写特征
                                writeCharacteristic = characteristic;
                            }
                        }
                    }
                    // The state becomes connected as soon as the descriptor write is queued,
                    // before it is confirmed. sendData may therefore run before notifications are
                    // on.
                    setState(STATE_CONNECTED);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Read results are only logged; nothing in this class decodes them.
            AppLog.log("onCharacteristicRead" + characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Logs each chunk after it is written. sendData does not wait for this callback
            // between chunks; it sleeps 100 ms instead.
            byte[] value = characteristic.getValue();
            AppLog.log("onCharacteristicWrite：" + HexUtils.bytesToHexWithLength(value, value.length));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Each notification is a fragment of the byte stream. A frame may span several
            // notifications, or one notification may end a frame and start the next, so the parser
            // state lives in fields between calls.
            byte[] data = characteristic.getValue();
            AppLog.log("接收--->端口数 据：" + HexUtils.bytesToHexWithLength(data,
                    data.length));
            for (int i = 0; i < data.length; i++) {
                byte cc = data[i];
                // State 0 matches header bytes A5, 5A and 37 one position at a time, and any
                // mismatch before position 3 resets to 0. From position 3, each byte is stored at
                // index 3 and the four-byte window is tested again.
                if (parseState == 0) {
                    buffer[bufferPos] = data[i];
                    if (bufferPos >= 3) {
                        if ((buffer[bufferPos - 3] & 0xFF) == 0xA5 && (buffer[bufferPos - 2] & 0xFF) == 0x5A && (buffer[bufferPos - 1] & 0xFF) == 0x37 && (buffer[bufferPos] & 0xFF) == 0xC3) {
                            // Header found: the next byte goes to index 4, the first length byte.
                            parseState = 1;
                            bufferPos = 4;
                        }
                    } else {
                        if ((bufferPos == 0 && (buffer[0] & 0xFF) == 0xA5)
                                || (bufferPos == 1 && (buffer[1] & 0xFF) == 0x5A)
                                || (bufferPos == 2 && (buffer[2] & 0xFF) == 0x37)) {
                            bufferPos++;
                        } else {//frame heather error
                            if (bufferPos == 3 && (buffer[3] & 0xFF) == 0xC3) {
                                bufferPos++;
                                parseState = 1;
                            } else {//go until find suitable header
                                bufferPos = 0;
                            }
                        }
                    }
                } else if (parseState == 1) {
                    // State 1 stores the byte. If the last four bytes form a fresh header, the
                    // frame restarts just after it (index 3 here, 4 after the increment below),
                    // dropping the bytes before it.
                    buffer[bufferPos] = cc;
                    if (bufferPos >= 3) {
                        if ((buffer[bufferPos - 3] & 0xFF) == 0xA5
                                && (buffer[bufferPos - 2] & 0xFF) == 0x5A
                                && (buffer[bufferPos - 1] & 0xFF) == 0x37
                                && (buffer[bufferPos] & 0xFF) == 0xC3) {
                            parseState = 1;
                            bufferPos = 3;
                        }
                    }
                    bufferPos++;
                    // With 8 bytes held, bytes 4 to 7 give the big-endian count of the bytes that
                    // follow them.
                    if (bufferPos == 8) {
                        //解析有效数据长度 = 字节5 + 字节6 + 字节7 + 字节8 (android是byte是补码 java也是 混合使用时候注意转换)
                        frameLength = (((buffer[4] & 0xFF) << 24) + ((buffer[5] & 0xFF) << 16) + ((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF));
                        // A count below 13 or above 1016 (1024 minus the 8-byte prefix) cannot be
                        // valid or cannot fit. The frame is dropped and the search restarts.
                        // Example: length bytes 00 00 00 0D give 13, so the frame ends at 21
                        // bytes.
                        if (frameLength < 13 || frameLength > buffer.length - 8) {
                            parseState = 0; //数据长度错误，舍弃帧数据 重新搜索帧头
                            bufferPos = 0;
                            frameLength = 1024L;
                            AppLog.log("异常=======>>BLE BT data length Error!-----------------------------------------------");
                            continue;
                        }
                    }
                    // handleFrame reads the frame in place from buffer, so the indexes are reset
                    // only after it returns.
                    if (bufferPos == (frameLength + 8)) {//一个数据包接收结束
                        byte[] data1 = new byte[bufferPos];
                        AppLog.log("端口读取到的数据" + HexUtils.bytesToHexWithLength(buffer, bufferPos));
                        handleFrame(buffer, bufferPos);
                        bufferPos = 0;
                        parseState = 0;
                        frameLength = 1024L;
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            // Only after notifications are enabled is the device queried: three inquiries 100 ms
            // apart, sleeping on the callback thread, then the name and address are posted as
            // MSG_DEVICE_NAME.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.log("开启监听成功");
                try {
                    requestDispatcher.sendDeviceInquiry(callback);
                    Thread.sleep(100);
                    requestDispatcher.sendDeviceInquiry(callback);
                    Thread.sleep(100);
                    requestDispatcher.sendDeviceInquiry(callback);
                    Message msg = uiHandler.obtainMessage(HudConnection.MSG_DEVICE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", gatt.getDevice().getName());
                    bundle.putString("device_address", gatt.getDevice().getAddress());
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created without a looper argument, so it runs on the looper of the thread that built this
     * object. Each case casts msg.obj to the type its sender stored and forwards it to callback,
     * stateListener, dataListener or listener, skipping the call when that target is null.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE_CHANGE:
                    // arg1 holds the new state set by setState.
                    switch (msg.arg1) {
                        // Connected shows the address as subtitle, and connecting resets the
                        // listener.
                        case STATE_CONNECTED:
                            if (listener != null) {
                                listener.setSubtitle(address);
                            }
                            break;
                        case STATE_CONNECTING:
                            if (listener != null) {
                                listener.reset();
                            }
                            break;
                        case STATE_NONE:
                            if (listener != null) {
                                listener.setTitle(stateToString(state));
                            }
                            break;
                    }
                    break;
                // 蓝牙连接信息
                case MSG_DEVICE_NAME:
                    if (listener == null) {
                        return;
                    }
                    String
                            deviceName = msg.getData().getString("device_name"),
                            deviceMac = msg.getData().getString("device_address");
                    break;
                // setState posts this for STATE_NONE, so the title shows the disconnected text.
                case MSG_TOAST:
                    if (listener != null) {
                        listener.setTitle(msg.getData().getString("toast"));
                    }
                    break;
                case MSG_TIRE_SWAP:
                    if (callback != null) {
                        callback.onGetExchangeTirePressurePositionResult((Boolean) msg.obj);
                    }
                    break;
                // Reads service and notifyCharacteristic, which are set only on the BLE path.
                case MSG_RAW_DATA:
                    if (callback != null) {
                        callback.onGetJlotaData(device, HudConnection.this.service.getUuid(), HudConnection.this.notifyCharacteristic.getUuid(), (byte[]) msg.obj);
                    }
                    break;
                case MSG_GET_VERSION:
                    if (callback != null) {
                        callback.onGetFirmwareInfo((FirmwareInfo) msg.obj);
                    }
                    break;
                // The OtaResult carried here is cast but not passed on; onGetOtaProgress takes no
                // argument.
                case MSG_OTA_COMPLETE:
                    if (callback != null) {
                        OtaResult otaResult = (OtaResult) msg.obj;
                        callback.onGetOtaProgress();
                    }
                    break;
                // The list holds only tire records whose id is above zero, as filtered in
                // handleFrame.
                case MSG_GET_TIRE_INFO:
                    if (callback != null) {
                        callback.onGetTpmsInfo((List<TpmsInfo>) msg.obj);
                    }
                    break;
                case MSG_GET_BRIGHTNESS:
                    if (callback != null) {
                        callback.onGetHudLight((Integer) msg.obj);
                    }
                    break;
                case MSG_GET_SPEED_RATIO:
                    if (callback != null) {
                        callback.onGetSpeedRate((Integer) msg.obj);
                    }
                    break;
                case MSG_NO_KNOWN_ERROR:
                    if (callback != null) {
                        callback.onDataError((String) msg.obj);
                    }
                    break;
                case MSG_UNKNOWN_DATA:
                    if (callback != null) {
                        callback.onGetRawData((byte[]) msg.obj);
                    }
                    break;
                case MSG_DEFINE_MAP_BACK:
                    if (callback != null) {
                        callback.onGetDiyData((String) msg.obj);
                    }
                    break;
                // The OBD frame hex is carried but not passed on; the decoded records arrive
                // separately as MSG_HUD_CAR_INFO, MSG_HUD_BT_INFO or MSG_HUD_CAR_CODE.
                case MSG_OBD_INFO:
                    if (callback != null) {
                        String obdInfo = (String) msg.obj;
                        callback.onObdInfo();
                    }
                    break;
                case MSG_QUERY_FAIL:
                    if (callback != null) {
                        callback.onGetHudInfoFailed();
                    }
                    break;
                case MSG_OTA_FAIL:
                    if (callback != null) {
                        callback.onGetOtaFailed();
                    }
                    break;
                case MSG_TIRE_FAIL:
                    if (callback != null) {
                        callback.onGetTpmsInfoFailed();
                    }
                    break;
                case MSG_BRIGHTNESS_FAIL:
                    if (callback != null) {
                        callback.onGetHudLightFailed();
                    }
                    break;
                case MSG_SPEED_FAIL:
                    if (callback != null) {
                        callback.onGetSpeedRateFailed();
                    }
                    break;
                case MSG_DATA_FAIL:
                    if (callback != null) {
                        callback.onGetDiyDataFailed();
                    }
                    break;
                case MSG_OBD_FAIL:
                    if (callback != null) {
                        callback.onGetObdInfoFailed();
                    }
                    break;
                // Plate lists decoded from cid 90 frames are only logged here.
                case MSG_PLATE_LIST:
                    if (callback != null) {
                        List<PlateData> plateList = (List<PlateData>) msg.obj;
                        AppLog.log("电子号牌已发送: ", plateList);
                    }
                    break;
                case MSG_HUD_PLATE_NOTIFY:
                    if (callback != null) {
                        PlateData plateData = (PlateData) msg.obj;
                    }
                    break;
                case MSG_HUD_STATUS:
                    if (callback != null) {
                        callback.onCarInfo((Integer) msg.obj);
                    }
                    break;
                // Holds the signed status byte of a 0xf2 frame.
                case MSG_UPDATE_IMG:
                    if (callback != null) {
                        int progress = (Integer) msg.obj;
                    }
                    if (stateListener != null) {
                        // 确认当前帧并自动发下一帧
                        stateListener.onFrameAckProgress(msg.obj);
                    }
                    break;
                case MSG_SET_MEDIA_VOLUME:
                    if (callback != null) {
                        callback.onGetEngineType((Integer) msg.obj);
                    }
                    break;
                // Progress is forwarded only when non-negative. handleIapData builds it from two
                // unsigned bytes, so it ranges from 0 to 65535.
                case MSG_IMG_RATE:
                    if (dataListener != null && (Integer) msg.obj >= 0) {
                        dataListener.onTransferProgress((Integer) msg.obj);
                    }
                    break;
                // Selector 0 of a cid 50 frame: the value divided by 1000 as a Double.
                case MSG_DEMARCATION_RATIO:
                    if (callback != null) {
                        callback.onGetVoltageWarningThresholdValue((Double) msg.obj);
                    }
                    break;
                // Case names here follow the constants, not the data. Selectors 1, 2 and 3 of a
                // cid 50 frame arrive in these three cases and reach the water temperature,
                // rotation rate and speed threshold callbacks.
                case MSG_MAX_MILEAGE:
                    if (callback != null) {
                        callback.onGetWaterTemperatureWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                case MSG_CURRENT_MILEAGE:
                    if (callback != null) {
                        callback.onGetRotationRateWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                case MSG_SYSTEM_MAX_MILEAGE:
                    if (callback != null) {
                        callback.onGetSpeedWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                // Carries the value of selector 0x13 in a cid 83 frame and reaches onGetSpeedUnit.
                case MSG_WARNING_TYPE:
                    if (callback != null) {
                        callback.onGetSpeedUnit((Integer) msg.obj);
                    }
                    break;
                // Alarm bit for hudMode 0; the cases below cover modes 1, 2, 5 and 6 the same way.
                case MSG_ALARM_STATE_0:
                    if (callback != null) {
                        callback.onGetBuzzerSwitch((Boolean) msg.obj);
                    }
                    break;
                // Both OBD live-data records (01 and 02 of cid 11) reach the same callback.
                case MSG_HUD_CAR_INFO:
                case MSG_HUD_BT_INFO:
                    if (callback != null) {
                        callback.onGetObdInfo((ObdActualInfo) msg.obj);
                    }
                    break;
                // OBD trip record 03 of cid 11.
                case MSG_HUD_CAR_CODE:
                    if (callback != null) {
                        callback.onGetObdTripInfo((ObdTripInfo) msg.obj);
                    }
                    break;
                // Selectors 0x10, 0x11 and 0x12 of a cid 50 frame arrive in these three cases as
                // tire pressure maximum, tire pressure minimum and tire temperature thresholds.
                case MSG_GET_TIRE_UNIT:
                    if (callback != null) {
                        callback.onGetTirePressureMaximumWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                case MSG_GET_TEMP_UNIT:
                    if (callback != null) {
                        callback.onGetTirePressureMinimumWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                case MSG_GET_SPEED_UNIT:
                    if (callback != null) {
                        callback.onGetTireTemperatureWarningThresholdValue((Integer) msg.obj);
                    }
                    break;
                case MSG_ALARM_STATE_1:
                    if (callback != null) {
                        callback.onGetBuzzerSpeedSwitch((Boolean) msg.obj);
                    }
                    break;
                case MSG_ALARM_STATE_2:
                    if (callback != null) {
                        callback.onGetBuzzerTirePressureSwitch((Boolean) msg.obj);
                    }
                    break;
                case MSG_ALARM_STATE_5:
                    if (callback != null) {
                        callback.onGetBooleanValue((Boolean) msg.obj);
                    }
                    break;
                case MSG_ALARM_STATE_6:
                    if (callback != null) {
                        callback.onGetFlag((Boolean) msg.obj);
                    }
                    break;
                // Value of selector 0x24 in a cid 83 frame, a signed byte.
                case MSG_SPEED_MULTIPLE:
                    if (callback != null) {
                        callback.onGetDormantLevel((Integer) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Handler on the dataSender thread, shared by dataSender, requestDispatcher and the command
     * set objects. Messages with what 1 end in sendData on that thread.
     */
    private HudHandler senderHandler;
    HudDataSender dataSender;
    HudRequestDispatcher requestDispatcher;
    /**
     * Command set for the connected firmware, chosen by the 0x0e reply. It is null until that
     * reply arrives, and also for versions without a command set. handleFrame hands the same
     * object to dataSender and requestDispatcher.
     */
    HudDevice protocol;

    /** The one connection to the djbt HUD; created on first use (on the main thread: uiHandler binds to its looper). */
    public static synchronized HudConnection getInstance() {
        // The synchronized method keeps two first callers from creating two instances.
        if (instance == null) {
            instance = new HudConnection();
        }
        return instance;
    }

    /**
     * Starts the dataSender thread and wires both helpers to its handler. protocol is still null
     * here, so the helpers start without a command set until the first firmware reply.
     */
    public HudConnection() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // 初始化专用处理线程
        HandlerThread handlerThread = new HandlerThread("dataSender");
        handlerThread.start();
        senderHandler = new HudHandler(handlerThread.getLooper());
        dataSender = new HudDataSender(this, senderHandler);
        requestDispatcher = new HudRequestDispatcher(this, senderHandler);
    }

    /**
     * Chinese labels for connected, connecting, not connected and unknown. uiHandler shows them as
     * the title for STATE_NONE.
     */
    private String stateToString(int state) {
        switch (state) {
            case STATE_CONNECTED:
                return "已连接";
            case STATE_CONNECTING:
                return "正在连接...";
            case STATE_NONE:
                return "未连接";
            default:
                return "未知状态";
        }
    }

    /**
     * Shares its lock with sendData's state check. STATE_NONE also clears device and is posted as
     * MSG_TOAST with the disconnected text; other states go out as MSG_STATE_CHANGE with the state
     * in arg1.
     */
    private synchronized void setState(int newState) {
        AppLog.log("蓝牙====>" + newState);
        AppLog.log(stateToString(state) + " ---> " + stateToString(newState));
        state = newState;
        if (uiHandler != null) {
            Message msg;
            if (newState == STATE_NONE) {
                device = null;
                msg = uiHandler.obtainMessage(MSG_TOAST);
                Bundle bundle = new Bundle();
                bundle.putString("toast", "连接断开");
                msg.setData(bundle);
            } else {
                msg = uiHandler.obtainMessage(MSG_STATE_CHANGE, newState, -1);
            }
            msg.sendToTarget();
        }
    }

    /**
     * 开始连接
     */
    public final synchronized boolean connect(BluetoothDevice btDev, ViewController listener) {
        // Classic path. The listener is stored before the adapter check, so a false return still
        // replaces it. Any earlier socket thread is closed first, and the new thread connects off
        // the caller's thread and reports through setState.
        AppLog.log("connect");
        this.listener = listener;
        bleMode = false;
        if (!adapter.isEnabled()) {
            return false;
        }
        address = btDev.getAddress();

        setState(STATE_CONNECTING);
        if (socketThread != null) {
            socketThread.cancel2();
            socketThread = null;
        }
        socketThread = new ConnectedThread(btDev);
        socketThread.start();

        return true;
    }

    public final synchronized boolean connectWithContext(BluetoothDevice device, Context context, ViewController listener) {
        this.listener = listener;
        // BLE path, using connectGatt with autoConnect false. State changes arrive later through
        // gattCallback: connecting, connected after service discovery, none on disconnect.
        bleMode = true;
        if (!adapter.isEnabled()) {
            return false;
        }
        gatt = device.connectGatt(context, false, gattCallback);
        return true;
    }

    public final HudRequestDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }

    public final HudDataSender getDataSender() {
        return dataSender;
    }

    public final synchronized int getState() {
        return state;
    }

    public final synchronized void disconnect() {
        // Closing the socket makes the blocked read in ConnectedThread throw, which ends its loop
        // and sets STATE_NONE. The GATT disconnect finishes in onConnectionStateChange, which
        // closes the handle.
        if (socketThread != null) {
            socketThread.cancel2();
            socketThread = null;
        }
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * 当socket连接上时运行该线程用来发送和接收数据
     */
    private final class ConnectedThread extends Thread {
        BluetoothSocket socket = null;
        private InputStream inputStream;
        private OutputStream outputStream;
        /**
         * Each read takes up to 128 bytes, which the frame parser copies one by one into the
         * shared 1024-byte buffer.
         */
        byte[] readBuffer = new byte[128]; //buffer store for the stream
        BluetoothDevice remoteDevice;   //蓝牙设备
        public ConnectedThread(BluetoothDevice device) {
            remoteDevice = device;
        }

        @Override
        public void run() {
            try {
                // connect blocks until the RFCOMM link is up or fails. Any exception in this
                // block, including from the inquiry and sleeps, closes the socket and sets
                // STATE_NONE without entering the read loop.
                socket = remoteDevice.createRfcommSocketToServiceRecord(SERIAL_UUID);
                socket.connect();
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // address and device are set only after the socket connects.
                address = remoteDevice.getAddress();
                device = remoteDevice;
                //连接成功
                setState(STATE_CONNECTED);
                //获取机器的版本等信息
                if (requestDispatcher.sendDeviceInquiry(callback)) {
                    Thread.sleep(100);
                    requestDispatcher.sendDeviceInquiry(callback);
                    Thread.sleep(100);
                    requestDispatcher.sendDeviceInquiry(callback);
                    Message msg = uiHandler.obtainMessage(MSG_DEVICE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", remoteDevice.getName());
                    bundle.putString("device_address", remoteDevice.getAddress());
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                    AppLog.log("获取版本信息", "=======" + 1);
                } else {
                    Message msg = uiHandler.obtainMessage(MSG_NO_KNOWN_ERROR);
                    msg.obj = "获取版本时出现未知异常";
                    msg.sendToTarget();
                    AppLog.log("获取版本信息", "=======" + 2);
                }

            } catch (Exception e) {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                        AppLog.log("异常=======>>socket成功断开" + e);
                    }

                } catch (IOException e1) {
                    e.printStackTrace();
                    AppLog.log("异常=======>>socket无法关闭");
                }
                setState(STATE_NONE);
                return;
            }
            // Runs until a read throws IOException, which happens when cancel2 closes the socket
            // or the link drops.
            while (true) {
                try {
                    int read = inputStream.read(readBuffer);//read
                    //收到的是字符
                    if (textMode) {
                        AppLog.log("接收到新数据：" + HexUtils.bytesToHexWithLength(readBuffer, read));
                        byte[] data = new byte[read];
                        for (int i = 0; i < read; i++) {
                            data[i] = readBuffer[i];
                        }
                        String str = new String(data);
                        AppLog.log("接收到的字符串是：" + str);
                        str = str.replace("\r", "");
                        str = str.replace("\n", "");
                        if (str.equals("BOOTIAP")) {//iap协议 动
                            upgradeMode = true;
                        }
                        if (upgradeMode) {
                            handleIapData(HudConnection.this, data);
                        }

                    } else {
                        //收到二进制数据属于命令数据
                        for (int i = 0; i < read; i++) {
                            byte cc = readBuffer[i];
                            if (parseState == 0) {
                                buffer[bufferPos] = readBuffer[i];
                                if (bufferPos >= 3) {
                                    if ((buffer[bufferPos - 3] & 0xFF) == 0xA5 && (buffer[bufferPos - 2] & 0xFF) == 0x5A && (buffer[bufferPos - 1] & 0xFF) == 0x37 && (buffer[bufferPos] & 0xFF) == 0xC3) {
                                        //找到头了，开始查询长度字段
                                        parseState = 1;
                                        bufferPos = 4;
                                    }
                                } else {
                                    if ((bufferPos == 0 && (buffer[0] & 0xFF) == 0xA5)
                                            || (bufferPos == 1 && (buffer[1] & 0xFF) == 0x5A)
                                            || (bufferPos == 2 && (buffer[2] & 0xFF) == 0x37)) {
                                        bufferPos++;
                                    } else {//frame heather error
                                        if (bufferPos == 3 && (buffer[3] & 0xFF) == 0xC3) {
                                            bufferPos++;
                                            parseState = 1;
                                        } else {//不满足后面几位，包头又需要重新寻找
                                            bufferPos = 0;
                                        }
                                    }
                                }
                            } else if (parseState == 1) {//帧长度字段，这里的长度不是包含4位包头的长度
                                buffer[bufferPos] = cc;
                                if (bufferPos >= 3) {
                                    if ((buffer[bufferPos - 3] & 0xFF) == 0xA5
                                            && (buffer[bufferPos - 2] & 0xFF) == 0x5A
                                            && (buffer[bufferPos - 1] & 0xFF) == 0x37
                                            && (buffer[bufferPos] & 0xFF) == 0xC3) {
                                        //找到头了，开始查询长度字段
                                        parseState = 1;
                                        bufferPos = 3;
                                    }
                                }
                                bufferPos++;
                                if (bufferPos == 8) {
                                    //解析有效数据长度 = 字节5 + 字节6 + 字节7 + 字节8 (android是byte是补码 java也是 混合使用时候注意转换)
                                    frameLength = (((buffer[4] & 0xFF) << 24) + ((buffer[5] & 0xFF) << 16) + ((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF));
                                    // Same bounds as the BLE path: 13 to 1016 counted bytes.
                                    if (frameLength < 13 || frameLength > buffer.length - 8) {
                                        parseState = 0; //数据长度错误，舍弃帧数据 重新搜索帧头
                                        bufferPos = 0;
                                        frameLength = 1024L;
                                        AppLog.log("异常=======>>BT data length Error!-----------------------------------------------");
                                        continue;
                                    }
                                }
                                // handleFrame runs on this socket thread and reads buffer in place
                                // before the indexes reset.
                                if (bufferPos == (frameLength + 8)) {//一个数据包接收结束
                                    byte[] data = new byte[bufferPos];
                                    AppLog.log("端口读取到的数据" + HexUtils.bytesToHexWithLength(buffer, bufferPos));
                                    handleFrame(buffer, bufferPos);
                                    bufferPos = 0;
                                    parseState = 0;
                                    frameLength = 1024L;
                                }
                            }
                        }
                    }
                } catch (IOException e) {//输入流异常
                    // On a broken stream, the socket is closed, the buffer is zeroed and
                    // frameLength returns to its sentinel. The loop then exits and STATE_NONE is
                    // posted.
                    AppLog.log("异常=======>>输入流断开");
                    cancel2();
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = 0;
                    }
                    frameLength = 1024L;
                    break;
                }
            }
            setState(STATE_NONE);//跳出了循环 说明已经断开连接 改变state的值发送Toast
        }

        /*
         * 写输出数据到远端设备
         */
        public void write(byte[] buffer) {
            // A write before the streams are open is skipped, because outputStream is still null.
            // I/O errors are only logged, and the caller is not told.
            try {
                if (outputStream != null)
                    outputStream.write(buffer);
            } catch (IOException e) {
                AppLog.log("异常=======>>输出流断开");
            } catch (NullPointerException e) {
                AppLog.log("异常=======>>mmOutStream==null");
            }
        }

        /*
         * 关闭socket
         */
        public void cancel2() {
            // Closing the socket also unblocks a pending connect or read in run, which then leaves
            // through its exception path.
            AppLog.log("开始断开socket...");
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                AppLog.log("异常=======>>ConnectedThread cancel() 关闭socket异常");
            }
        }
    }

    // 发送数据到蓝牙设备
    public final void sendData(byte[] data) {
        // The state check holds the lock, but the writes below run outside it, so setState is not
        // held up by the chunk sleeps.
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
        }
        if (data.length < 1) {
            return;
        }
        AppLog.log("端口输出数据长度：", data.length);
        AppLog.log("端口输出: ", HexUtils.bytesToHex(data));
        // BLE writes go in chunks of 120 bytes with a 100 ms pause before each, blocking the
        // calling thread for 100 ms per chunk. Example: 250 bytes gives mmax 3 and chunks of 120,
        // 120 and 10.
        if (bleMode) {//120字节 每次最多发送120个字节 最后一个数据包不够120字节 那就是多少发送多少
            mmax = (int) Math.ceil(data.length / 120.0);
            for (int i = 0; i < mmax; i++) {
                byte[] temp;
                if ((double) data.length > (i + 1) * 120.0) {
                    temp = new byte[120];   //复制数组数据
                    System.arraycopy(data, (int) (i * 120.0), temp, 0, 120);
                } else {
                    temp = new byte[(int) (data.length - i * 120.0)];
                    System.arraycopy(data, (int) (i * 120.0), temp, 0, temp.length);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppLog.log("第" + i + "包数据：" + Arrays.toString(temp));
                // Checked for each chunk, because a disconnect callback can clear gatt between
                // chunks; the remaining chunks are then dropped.
                if (gatt == null) {
                    return;
                }
                if (writeCharacteristic == null) {
                    return;
                }
                writeCharacteristic.setValue(temp);
                gatt.writeCharacteristic(writeCharacteristic);
            }
        } else {//经典蓝牙直接发送
            // The classic path writes the whole array in one call through socketThread.
            socketThread.write(data);
        }
    }

    /**
     * Decodes one complete frame held in buffer from 0 to len. Bytes 0-3 are the header and 4-7
     * the length, byte 12 is the command id, and the payload runs from byte 13 up to the last 8
     * bytes. Results are posted to uiHandler, because this runs on the GATT callback or socket
     * thread.
     */
    private void handleFrame(byte buffer[], int len) {
        int i;
        Message msg;
        AppLog.log("接收到数据------" + +len);
        // The parser delivers only frames with a counted length of at least 13, so len is at least
        // 21 here.
        if (len < 12) {
            AppLog.log("数据异常" + HexUtils.bytesToHexWithLength(buffer, len));
            return;
        }
        int cid = buffer[12] & 0xFF;
        // The payload has len - 21 bytes, which may be zero. For len 25 it holds bytes 13 to 16.
        byte[] bytes = new byte[len - 21];
        for (i = 13; i < len - 8; i++) {
            bytes[i - 13] = buffer[i];
        }
        AppLog.log("版本信息返回", "收到数据" + (cid == 0x0e));
        switch (cid) {
            case 0x0e://固件版本等信息反馈
                FirmwareInfo versionInfo = null;
                try {
                    // The payload is text of comma-separated KEY:VALUE pairs, with spaces and NUL
                    // padding removed first. Example: MODEL:X,PROTOCOL:2.2.2 gives model X and
                    // protocolVersion 2.2.2.
                    String res = new String(bytes);
                    res = res.replaceAll(" ", "").replaceAll("\0", "");
                    AppLog.log("查询数据=" + res);
                    String[] data1 = res.split(",");
                    String model = "";
                    String hw = "";
                    String fw = "";
                    String protocolVersion = "";
                    String vob = "";
                    String svb = "";
                    String sid = "";
                    for (i = 0; i < data1.length; i++) {
                        String[] data2 = data1[i].split(":");
                        // Pairs without a colon are skipped. A value that contains more colons
                        // keeps only its first part.
                        if (data2.length < 2) {
                            continue;
                        }
                        if (data2[0].equals("MODEL")) {
                            model = data2[1];
                        }
                        if (data2[0].equals("HW")) {
                            hw = data2[1];
                        }
                        if (data2[0].equals("FW")) {
                            fw = data2[1];
                        }
                        if (data2[0].equals("PROTOCOL")) {
                            protocolVersion = data2[1];
                        }
                        // OBDV holds two parts joined by an underscore; both are kept only when
                        // the underscore is present.
                        if (data2[0].equals("OBDV")) {
                            String[] data3 = data2[1].split("_");
                            if (data3.length > 1) {
                                vob = data3[0];
                                svb = data3[1];
                            }
                        }
                        if (data2[0].equals("SID")) {
                            sid = data2[1];
                        }
                    }
                    versionInfo = new FirmwareInfo(model, hw, fw, protocolVersion, vob, svb);
                    // firmwareVersion is updated even when the reply is then dropped for an empty
                    // MODEL.
                    firmwareVersion = protocolVersion.trim();
                    versionInfo.setSerialNumber(sid);
                    // Without MODEL, nothing is posted and the command set stays as before.
                    if (model.equals("")) {
                        return;
                    }
                    msg = uiHandler.obtainMessage(MSG_GET_VERSION);
                    msg.obj = versionInfo;
                    msg.sendToTarget();
                    AppLog.log("Version:====", firmwareVersion);
                    // The trimmed protocol version picks the command set: 2.2.2 and 2.2.2S each
                    // have one, and any other value leaves protocol null.
                    if (firmwareVersion.equals("2.2.1") || firmwareVersion.equals("2.2.0")) {
                        // V221CommandSender (2.2.0/2.2.1) and HudProtocolV16 (older) implement other
                        // command sets than HudDevice and are not in the build: no commands for them.
                        protocol = null;
                    } else if (firmwareVersion.equals("2.2.2")) {
                        protocol = new V222Commands(senderHandler);
                    } else if (firmwareVersion.equals("2.2.2S")) {
                        protocol = new HudCommander(senderHandler);
                    } else {
                        protocol = null;
                        AppLog.log("版本->最低版");
                    }
                    // Both helpers get the same choice, including null.
                    dataSender.setDevice(protocol);
                    requestDispatcher.setDevice(protocol);
                } catch (Exception e) {
                    AppLog.log("查询数据=" + e);
                    msg = uiHandler.obtainMessage(MSG_QUERY_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                break;
            case 0xf0://接收--->OTA升级返回数据
                try {
                    // Bytes 13 and 14 form a big-endian success count: 0x01 0x02 gives 258. The
                    // count is only logged, and the posted OtaResult is built with no arguments.
                    int ok_cnt = 0;//发送成功的数量
                    byte[] num1 = new byte[2];
                    num1[0] = buffer[13];
                    num1[1] = buffer[14];
                    for (i = 0; i < 2; i++) {
                        ok_cnt += (num1[i] & 0xFF) << ((1 - i) * 8);
                    }
                    AppLog.log("OTA success num " + ok_cnt);
                    int status = buffer[15];
                    msg = uiHandler.obtainMessage(MSG_OTA_COMPLETE);
                    msg.obj = new OtaResult();
                    msg.sendToTarget();
                } catch (Exception e) {
                    AppLog.logError(e);
                    msg = uiHandler.obtainMessage(MSG_OTA_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                break;
            case 0xf2://立即升级下载 数据返回数据
                try {
                    // The signed status byte at index 15 reaches stateListener through
                    // MSG_UPDATE_IMG.
                    int status = buffer[15];
                    msg = uiHandler.obtainMessage(MSG_UPDATE_IMG);
                    msg.obj = status;
                    msg.sendToTarget();
                } catch (Exception e) {
                    AppLog.logError(e);
                    msg = uiHandler.obtainMessage(MSG_UPDATE_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                AppLog.log("接收--->升级OBD包反馈" + HexUtils.bytesToHexWithLength(buffer, len));
                break;
            case 13://轮胎接收--->轮胎信息
                try {
                    AppLog.log("接收2--->查询胎压信息" + HexUtils.bytesToHexWithLength(bytes, bytes.length));
                    AppLog.log("接收2--->查询胎压信息长度" + HexUtils.bytesToHexWithLength(bytes, bytes.length).length());
                    List<TpmsInfo> tires0 = new ArrayList<>();
                    // Tire records are 11 bytes for TPMS-named devices and 9 otherwise, and
                    // leftover bytes that do not fill a record are ignored. Example: a 20-byte
                    // payload from a non-TPMS device gives two records and ignores 2 bytes.
                    int lenA = 0;
                    if (device.getName().contains("TPMS")) {
                        lenA = bytes.length / 11;
                    } else {
                        lenA = bytes.length / 9;
                    }
                    AppLog.log("接收3--->查询胎压" + lenA);
                    for (i = 0; i < lenA; i++) {
                        byte[] data0 = new byte[1];
                        byte[] data1 = new byte[4];
                        byte[] data2 = new byte[4];
                        byte[] data3 = new byte[1];
                        byte[] data4 = new byte[1];
                        byte[] data5 = new byte[1];
                        byte[] data6 = new byte[1];
                        int start0 = 0;
                        if (device.getName().contains("TPMS")) {
                            start0 = i * 11;
                        } else {
                            start0 = i * 9;
                        }
                        System.arraycopy(bytes, start0 + 0, data0, 0, 1);//序号
                        // Pressure comes from four bytes. Temperature's two bytes go into the last
                        // two slots of a zeroed four-byte array before bytesToInt.
                        System.arraycopy(bytes, start0 + 1, data1, 0, 4);//压力
                        System.arraycopy(bytes, start0 + 5, data2, 2, 2);//温度
                        System.arraycopy(bytes, start0 + 7, data3, 0, 1);//状态
                        System.arraycopy(bytes, start0 + 8, data4, 0, 1);//各种标志位
                        if (device.getName().contains("TPMS")) {
                            System.arraycopy(bytes, start0 + 9, data5, 0, 1);
                            System.arraycopy(bytes, start0 + 10, data6, 0, 1);
                        }
                        TpmsInfo tire1 = new TpmsInfo();
                        tire1.setPosition(data0[0]);

                        int num1 = BitmapPacketUtils.bytesToInt(data1);
                        tire1.setPressure(num1);
                        int num2 = BitmapPacketUtils.bytesToInt(data2);
                        tire1.setTemperature(num2);
                        tire1.setVoltage(data3[0]);
                        tire1.setId(data4[0]);
                        // Only records whose id is above zero reach the list.
                        if (tire1.id > 0) {
                            tires0.add(tire1);
                        }
                    }
                    msg = uiHandler.obtainMessage(MSG_GET_TIRE_INFO);
                    msg.obj = tires0;
                    msg.sendToTarget();
                } catch (Exception e) {
                    AppLog.logError(e);
                    msg = uiHandler.obtainMessage(MSG_TIRE_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                break;
            case 64://自定义导航返回数据
                AppLog.log("自定义导航返回数据:" + HexUtils.bytesToHexWithLength(buffer, len));
                break;
            case 81://返回HUD屏幕亮度等级
                AppLog.log("接收--->查询HUD亮度等级" + HexUtils.bytesToHexWithLength(buffer, len));
                try {
                    // The first payload byte is read signed. An empty payload throws here and
                    // posts MSG_BRIGHTNESS_FAIL instead.
                    int value = bytes[0];
                    msg = uiHandler.obtainMessage(MSG_GET_BRIGHTNESS);
                    msg.obj = value;
                    msg.sendToTarget();
                } catch (Exception e) {
                    AppLog.logError(e);
                    msg = uiHandler.obtainMessage(MSG_BRIGHTNESS_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                break;
            case 80://查询速度调整比例
                AppLog.log("接收--->查询速度调整比例" + HexUtils.bytesToHexWithLength(buffer, len));
                try {
                    // Same reading as brightness: a signed first byte, and MSG_SPEED_FAIL when the
                    // payload is empty.
                    int value = bytes[0];
                    msg = uiHandler.obtainMessage(MSG_GET_SPEED_RATIO);
                    msg.obj = value;
                    msg.sendToTarget();
                } catch (Exception e) {
                    AppLog.logError(e);
                    msg = uiHandler.obtainMessage(MSG_SPEED_FAIL);
                    msg.obj = HexUtils.bytesToHex(buffer);
                    msg.sendToTarget();
                }
                break;
            case 11://obd信息返回
                AppLog.log("接收--->obd信息返回数据" + HexUtils.bytesToHexWithLength(buffer, len) + "   长度:" + len);
                // The whole frame is posted as hex first, before the record is checked.
                msg = uiHandler.obtainMessage(MSG_OBD_INFO);
                msg.obj = HexUtils.bytesToHexWithLength(buffer, len);
                msg.sendToTarget();
                // Offsets below index the hex text of the payload, and its first two characters
                // name the record kind. 01 and 02 are live data and need 64 characters; 03 is trip
                // data and needs 50. Shorter or other records post nothing further.
                String data11 = HexUtils.bytesToHexWithLength(bytes, bytes.length);
                if (data11.length() < 30) {//实际应该大于30
                    return;
                }
                //数据获取
                if (data11.startsWith("01") && data11.length() >= 64) {
                    ObdActualInfo utpSend = new ObdActualInfo();
                    // Each field comes from a fixed slice of the hex text. Battery voltage is
                    // scaled by 1/1000, this trip's fuel by 1/10 and this trip's mileage by
                    // 1/10000. The 8-character slices are read as long and cast to int.
                    utpSend.batteryVoltage = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(2, 6), 1.0f / 1000));
                    utpSend.engineSpeed = BitmapPacketUtils.parseHex(data11.substring(6, 10));
                    utpSend.runningSpeed = BitmapPacketUtils.parseHex(data11.substring(10, 12));
                    utpSend.throttleOpening = BitmapPacketUtils.parseHex(data11.substring(12, 14));
                    utpSend.engineLoad = BitmapPacketUtils.parseHex(data11.substring(14, 16));
                    utpSend.coolantTemperature = BitmapPacketUtils.parseHex(data11.substring(16, 20));
                    utpSend.residualOil = BitmapPacketUtils.parseHex(data11.substring(20, 22));
                    utpSend.instantaneousFuelConsumption = Float.parseFloat(BitmapPacketUtils.parseHexScaled(data11.substring(22, 26)));
                    utpSend.averageFuelConsumption = BitmapPacketUtils.parseHex(data11.substring(26, 28));
                    utpSend.theFuelConsumption = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(28, 32), 1.0f / 10));
                    utpSend.accumulatedFuelConsumption = (int) BitmapPacketUtils.parseHexLong(data11.substring(32, 40));
                    utpSend.thisDriveMileage = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(40, 44), 1.0f / 10000));
                    utpSend.totalDriveMileage = (int) BitmapPacketUtils.parseHexLong(data11.substring(44, 52));
                    utpSend.thisRunTime = BitmapPacketUtils.parseHex(data11.substring(52, 56));
                    utpSend.numberOfCurrentFaultCodes = BitmapPacketUtils.parseHex(data11.substring(56, 58));
                    utpSend.workingTemperatureOfEquipment = Integer.parseInt(BitmapPacketUtils.parseHexSigned(data11.substring(58, 60)));
                    utpSend.numberOfAccelerations = BitmapPacketUtils.parseHex(data11.substring(60, 62));
                    utpSend.numberOfAcceleratedDeceleration = BitmapPacketUtils.parseHex(data11.substring(62, 64));

                    msg = uiHandler.obtainMessage(MSG_HUD_CAR_INFO);
                    msg.obj = utpSend;
                } else if (data11.startsWith("02") && data11.length() >= 64) {
                    ObdActualInfo bleSend = new ObdActualInfo();
                    bleSend.batteryVoltage = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(2, 6), 1.0f / 1000));
                    bleSend.engineSpeed = BitmapPacketUtils.parseHex(data11.substring(6, 10));
                    bleSend.runningSpeed = BitmapPacketUtils.parseHex(data11.substring(10, 12));
                    bleSend.throttleOpening = BitmapPacketUtils.parseHex(data11.substring(12, 14));
                    bleSend.engineLoad = BitmapPacketUtils.parseHex(data11.substring(14, 16));
                    bleSend.coolantTemperature = BitmapPacketUtils.parseHex(data11.substring(16, 20));
                    bleSend.residualOil = BitmapPacketUtils.parseHex(data11.substring(20, 22));
                    bleSend.instantaneousFuelConsumption = Float.parseFloat(BitmapPacketUtils.parseHexScaled(data11.substring(22, 26)));
                    bleSend.averageFuelConsumption = BitmapPacketUtils.parseHex(data11.substring(26, 28));
                    bleSend.theFuelConsumption = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(28, 32), 1.0f / 10));
                    bleSend.accumulatedFuelConsumption = (int) BitmapPacketUtils.parseHexLong(data11.substring(32, 40));
                    bleSend.thisDriveMileage = Float.parseFloat(BitmapPacketUtils.scaleHexValue(data11.substring(40, 44), 1.0f / 10000));
                    bleSend.totalDriveMileage = (int) BitmapPacketUtils.parseHexLong(data11.substring(44, 52));
                    bleSend.thisRunTime = BitmapPacketUtils.parseHex(data11.substring(52, 56));
                    bleSend.numberOfCurrentFaultCodes = BitmapPacketUtils.parseHex(data11.substring(56, 58));
                    bleSend.workingTemperatureOfEquipment = Integer.parseInt(BitmapPacketUtils.parseHexSigned(data11.substring(58, 60)));
                    bleSend.numberOfAccelerations = BitmapPacketUtils.parseHex(data11.substring(60, 62));
                    bleSend.numberOfAcceleratedDeceleration = BitmapPacketUtils.parseHex(data11.substring(62, 64));

                    msg = uiHandler.obtainMessage(MSG_HUD_BT_INFO);
                    msg.obj = bleSend;
                } else if (data11.startsWith("03") && data11.length() >= 50) {
                    // Record 03 holds trip statistics, with every field unscaled.
                    ObdTripInfo unitData = new ObdTripInfo();
                    unitData.maximumEngineSpeed = BitmapPacketUtils.parseHex(data11.substring(2, 6));
                    unitData.minimumEngineSpeed = BitmapPacketUtils.parseHex(data11.substring(6, 10));
                    unitData.maximumRuningSpeed = BitmapPacketUtils.parseHex(data11.substring(10, 12));
                    unitData.averageRuningSpeed = BitmapPacketUtils.parseHex(data11.substring(12, 14));
                    unitData.maximumAcceleration = BitmapPacketUtils.parseHex(data11.substring(14, 16));
                    unitData.thisDriveMileage = BitmapPacketUtils.parseHex(data11.substring(16, 20));
                    unitData.theFuelConsumption = BitmapPacketUtils.parseHex(data11.substring(20, 24));
                    unitData.totalDriveMileage = (int) BitmapPacketUtils.parseHexLong(data11.substring(24, 32));
                    unitData.accumulatedFuelConsumption = (int) BitmapPacketUtils.parseHexLong(data11.substring(32, 40));
                    unitData.thisRunTime = BitmapPacketUtils.parseHex(data11.substring(40, 44));
                    unitData.numberOfStartups = BitmapPacketUtils.parseHex(data11.substring(44, 46));
                    unitData.numberOfAccelerations = BitmapPacketUtils.parseHex(data11.substring(46, 48));
                    unitData.numberOfAcceleratedDeceleration = BitmapPacketUtils.parseHex(data11.substring(48, 50));
                    msg = uiHandler.obtainMessage(MSG_HUD_CAR_CODE);
                    msg.obj = unitData;
                } else {
                    return;
                }
                msg.sendToTarget();
                break;
            case 0xee://接收--->自定义数据返回数据
                AppLog.log("接收--->自定义数据返回数据" + HexUtils.bytesToHexWithLength(buffer, len));

                String ss = "发送自定义数据成功";
                // A zero first payload byte means success, and any other value means failure. The
                // result is posted as the Chinese text for success or failure.
                if (bytes[0] != 0x00) {
                    ss = "发送自定义数据失败";
                }
                msg = uiHandler.obtainMessage(MSG_DEFINE_MAP_BACK);
                msg.obj = ss;
                msg.sendToTarget();
                break;
            case 91:
            case 90://接收--->电子车牌数据信息
                // cid 91 frames, and cid 90 frames of 58 bytes or fewer, are only logged. Larger
                // cid 90 frames are parsed from the hex of the whole frame, header included.
                if (cid != 90 || len <= 58) {
                    AppLog.log("接收--->电子号牌数据信息: ", HexUtils.bytesToHexWithLength(buffer, len) + " " + cid);
                    return;
                }
                AppLog.log("接收--->电子号牌数据信息: " + HexUtils.bytesToHexWithLength(buffer, len) + " " + cid);
                List<PlateData> plates = PlateParser.parse(HexUtils.bytesToHexWithLength(buffer, len));
                msg = uiHandler.obtainMessage(MSG_PLATE_LIST);
                msg.obj = plates;
                msg.sendToTarget();
                break;
            case 19:
            case 83:// HUD状态返回消息
                AppLog.log("接收--->HUD状态数据 " + HexUtils.bytesToHexWithLength(buffer, len));
                // cid 19 is only logged. For cid 83, the first payload byte selects the item and
                // the third byte carries its value; unknown selectors and any exception end
                // without a message.
                if (cid == 83) {
                    try {
                        if (bytes[0] == (byte) 0x15) {//返回弹出窗口具体状态
                            int status_ = bytes[2];
                            msg = uiHandler.obtainMessage(MSG_HUD_STATUS);
                            msg.obj = status_;
                            msg.sendToTarget();
                        } else if (bytes[0] == (byte) 0x16) {
                            int value = (int) bytes[2];
                            msg = uiHandler.obtainMessage(MSG_SET_MEDIA_VOLUME);
                            msg.obj = value;
                            msg.sendToTarget();
                        } else if (bytes[0] == (byte) 0x13) {//获取 HUD报警类型 开关
                            int unitValue = (int) bytes[2];
                            msg = uiHandler.obtainMessage(MSG_WARNING_TYPE);
                            msg.obj = unitValue;
                            msg.sendToTarget();
                        } else if (bytes[0] == 0x01) {//车辆报警 状态查询，按显示模式取对应位
                            Boolean warning = false;
                            // Example: a value byte of 0x05 with hudMode 2 tests 0x04 and reports
                            // true; with hudMode 1 it tests 0x02 and reports false.
                            if (hudMode == 0) {
                                warning = (bytes[2] & 0x01) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_0);
                            } else if(hudMode == 1){
                                warning = (bytes[2] & 0x02) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_1);
                            } else if(hudMode == 2){
                                warning = (bytes[2] & 0x04) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_2);
                            } else if(hudMode == 4){
                                warning = (bytes[2] & 0x10) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_4);
                            } else if(hudMode == 5){
                                warning = (bytes[2] & 0x20) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_5);
                            }else if(hudMode == 6){
                                warning = (bytes[2] & 0x40) != 0;
                                msg = uiHandler.obtainMessage(MSG_ALARM_STATE_6);
                            }else {
                                return;
                            }
                            msg.obj = warning;
                            msg.sendToTarget();
                        } else if (bytes[0] == 0x24) {//速度 倍率
                            int jf = bytes[2];
                            msg = uiHandler.obtainMessage(MSG_SPEED_MULTIPLE);
                            msg.obj = jf;
                            msg.sendToTarget();
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                }

                break;
            case 50://参数返回
                byte[] data50 = new byte[4];
                // The payload needs a selector byte and two value bytes; shorter payloads post a
                // generic error.
                if (bytes.length < 3) {
                    msg = uiHandler.obtainMessage(MSG_NO_KNOWN_ERROR);
                    msg.obj = "数据异常";
                    msg.sendToTarget();
                    return;
                }
                // Value bytes 1 and 2 go into the last two slots of a zeroed four-byte array
                // before bytesToInt.
                System.arraycopy(bytes, 1, data50, 2, 2);
                int value1 = BitmapPacketUtils.bytesToInt(data50);
                if (bytes[0] == (byte) 0x00) {//电子放大比例
                    msg = uiHandler.obtainMessage(MSG_DEMARCATION_RATIO);
                    // Selector 0 posts the value divided by 1000 as a Double, so 12500 becomes
                    // 12.5. The other known selectors post the integer, and unknown selectors post
                    // nothing.
                    msg.obj = value1 / 1000.;
                }else if (bytes[0] == (byte) 0x01) {//最大公里
                    msg = uiHandler.obtainMessage(MSG_MAX_MILEAGE);
                    msg.obj = value1;
                }else if (bytes[0] == (byte) 0x02) {//当前里程
                    msg = uiHandler.obtainMessage(MSG_CURRENT_MILEAGE);
                    msg.obj = value1;
                }else if (bytes[0] == (byte) 0x03) {//系统最大公里
                    msg = uiHandler.obtainMessage(MSG_SYSTEM_MAX_MILEAGE);
                    msg.obj = value1;
                }else if (bytes[0] == (byte) 0x10) {//胎压
                    msg = uiHandler.obtainMessage(MSG_GET_TIRE_UNIT);
                    msg.obj = value1;
                } else if (bytes[0] == (byte) 0x11) {//胎温
                    msg = uiHandler.obtainMessage(MSG_GET_TEMP_UNIT);
                    msg.obj = value1;
                } else if (bytes[0] == (byte) 0x12) {//车速单位公里 英里
                    msg = uiHandler.obtainMessage(MSG_GET_SPEED_UNIT);
                    msg.obj = value1;
                }else {
                    return ;
                }
                msg.sendToTarget();
                break;
            case 86://交换胎压返回
                // The payload needs at least 10 bytes.
                if (bytes.length < 10) {
                    msg = uiHandler.obtainMessage(MSG_NO_KNOWN_ERROR);
                    msg.obj = "交换胎压返回数据出现未知异常";
                    msg.sendToTarget();
                    return;
                }
                String data8 = HexUtils.bytesToHexWithLength(bytes, bytes.length);
                // Hex characters 2-6 and 6-10 (payload bytes 1-2 and 3-4) are the success and
                // total counts. The swap counts as done only when both are above zero.
                int success = BitmapPacketUtils.parseHex(data8.substring(2, 6));
                int all = BitmapPacketUtils.parseHex(data8.substring(6, 10));
                boolean returnSuccess = false;
                if (success > 0 && all > 0) {
                    returnSuccess = true;
                }
                msg = uiHandler.obtainMessage(MSG_TIRE_SWAP);
                msg.obj = returnSuccess;
                msg.sendToTarget();
                break;
            // Unknown ids post the frame's first len - 8 bytes, header included, as raw data.
            default: //无法识别命令
                AppLog.log("---> data #" + HexUtils.bytesToHexWithLength(buffer, len));
                msg = uiHandler.obtainMessage(MSG_UNKNOWN_DATA);
                byte[] data0 = new byte[len - 8];
                for (i = 0; i < len - 8; i++) {
                    data0[i] = buffer[i];
                }
                msg.obj = data0;
                msg.sendToTarget();
                break;
        }
    }

    /**
     * 处理IAP升级过程
     */
    static void handleIapData(HudConnection connection, byte[] data) {
        // Runs the IAP exchange over text reads. BOOTIAP is answered with ATFWUPDATE and
        // ATFWUPDATE with UPDATECONF, both queued as what 1 on senderHandler so that sendData runs
        // on the sender thread. Any other read is treated as binary.
        String str = new String(data);
        str = str.replace("\r", "");
        str = str.replace("\n", "");
        AppLog.log("IAP接收的字符串：" + str);
        Message msg;
        if (str.equals("BOOTIAP")) {//iap协议 动
            byte[] phoneToObd = "ATFWUPDATE\r\n".getBytes();
            msg = connection.senderHandler.obtainMessage(1);
            msg.obj = phoneToObd;
        } else if (str.equals("ATFWUPDATE")) {
            byte[] phoneToObd = "UPDATECONF\r\n".getBytes();
            msg = connection.senderHandler.obtainMessage(1);
            msg.obj = phoneToObd;
        } else {//二进制数据处理
            //ff ff 正确
            if (data.length != 4) {
                // Binary replies must be exactly 4 bytes; reads of any other length are ignored.
                return;
            } else if ((data[0] & 0xFF) == (char) 0xff && (data[1] & 0xFF) == 0xff) {
                //正确返回
                connection.upgradeMode = false;
                connection.textMode = false;
                return;
            }
            byte[] data0 = new byte[2];
            for (int i = 0; i < 2; i++) {
                data0[i] = data[i];
            }
            // Progress is little-endian: bytes 0x10 0x02 give 0x0210, which is 528, posted as
            // MSG_IMG_RATE.
            int value = ((data0[1] & 0xFF) << 8) + (data0[0] & 0xFF);
            AppLog.log("IAP升级进度：" + value);
            msg = connection.uiHandler.obtainMessage(MSG_IMG_RATE);
            msg.obj = value;
        }
        msg.sendToTarget();
    }

    /**
     * Runs on the dataSender thread. A message with what 1 carries a byte array for sendData, so
     * the BLE chunk sleeps block this thread and not the caller. Other codes are ignored, and
     * exceptions from sending are swallowed.
     */
    public final class HudHandler extends Handler {
        public HudHandler(Looper test) {
            super(test);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 1) {
                try {
                    byte[] data = (byte[]) msg.obj;
                    sendData(data);
                } catch (Exception e) {
                }
            }
        }
    }

}
