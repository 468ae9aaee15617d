/*
 * Loads a file in the background and hands it to the connected HudDevice, advancing a frame index
 * as the shared HudConnection reports acknowledgements. initialize creates the single instance,
 * whose constructor installs its listeners on the connection. loadFile reads the file without its
 * first block, counts 4096-byte pages and posts the data as message 1. The handler passes it to
 * the device's onResponseReceived with the current frameIndex. Each status-0 acknowledgement then
 * increments frameIndex and reposts the same data until pageCount is reached.
 */
package app.hud.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.hud.callback.HudCallback;
import imaging.TimeUtils;

public final class HudManager {
  /**
   * Static and package-visible, so it is read by the handler and listener at the moment each
   * message is handled.
   */
  static int frameIndex;
  
  private static HudConnection connection;
  
  static int pageCount;
  
  static int segmentIndex;
  
  private static HudManager instance;
  
  static HudCallback callback;
  
  private byte[] fileData;
  
  HudMessageHandler handler;
  
  private StateListener stateListener;
  
  private DataListener dataListener;
  
  static void resetFrameIndex() {
    frameIndex = 0;
  }
  
  /**
   * Double-checked creation keeps one instance; later calls return it and ignore their context.
   * Only the application context is kept.
   */
  public static HudManager initialize(Context context) {
    if (instance == null) {
      synchronized (TimeUtils.class) {
        if (instance == null) {
          instance = new HudManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns at once; the data reaches the device later through the handler. The callback is stored
   * statically, replacing any earlier one.
   */
  public final void loadFile(String fileName, HudCallback callback) {
    resetFrameIndex();
    HudManager.callback = callback;
    List<byte[]> data = new ArrayList<>();
    new Thread(new Runnable() {
          @Override
          public final void run() {
            try {
              byte[] buffer = new byte[1024];
              File file = new File(fileName);
              InputStream instream = new FileInputStream(file);
              InputStreamReader inputreader = new InputStreamReader(instream, "GBK");
              BufferedReader buffreader = new BufferedReader(inputreader);
              int len = instream.available() / 1024;
              int c = 1;
              // 第一个 1024 字节块不加入数据
              int n;
              // read may return fewer than 1024 bytes, so a short block is trimmed with copyOf. A
              // fresh buffer each pass keeps stored blocks from being overwritten.
              while ((n = instream.read(buffer)) != -1) {
                if (c != 1)
                  data.add(n == buffer.length ? buffer : Arrays.copyOf(buffer, n)); 
                buffer = new byte[1024];
                c = 2;
              } 
              int sum = 0;
              for (int i = 0; i < data.size(); i++)
                sum += data.get(i).length; 
              byte[] merged = new byte[sum];
              int offset = 0;
              for (int i = 0; i < data.size(); i++) {
                byte[] item = data.get(i);
                System.arraycopy(item, 0, merged, offset, item.length);
                offset += item.length;
              } 
              fileData = merged;
              if (fileData != null) {
                // For example, 10000 bytes give 10000 / 4096 = 2 with remainder 1808, so pageCount
                // becomes 3.
                pageCount = fileData.length / 4096;
                if (fileData.length % 4096 != 0)
                  pageCount += 1; 
              } 
              Message msg = Message.obtain();
              msg.what = 1;
              msg.arg1 = frameIndex;
              msg.obj = fileData;
              // Posting hands the data to the handler's looper thread instead of this worker
              // thread.
              handler.sendMessage(msg);
              buffreader.close();
              inputreader.close();
              instream.close();
            } catch (Exception e) {
              // Any failure, such as a missing file, is only printed, and no message is posted, so
              // the device never sees the data.
              e.printStackTrace();
            } 
          }
        }).start();
  }
  
  private HudManager(Context context) {
    connection = HudConnection.getInstance();
    this.handler = new HudMessageHandler(context);
    // A state listener and an empty data listener are installed on the shared connection,
    // replacing any set earlier. Each acknowledged frame (status 0) moves on to the next page of
    // the file until all are sent.
    this.stateListener = new StateListener() {
      @Override
      public void onFrameAckProgress(Object status) {
        // With pageCount 3, status-0 acks move frameIndex from 0 to 1 and from 1 to 2, each
        // reposting the data; the third ack makes it 3 and stops. A non-zero status returns before
        // incrementing.
        if (!Integer.valueOf(0).equals(status) || ++frameIndex >= pageCount)
          return;
        Message msg = handler.obtainMessage(1, fileData);
        handler.sendMessage(msg);
      }
    };
    // Empty, so transfer progress is ignored.
    this.dataListener = new DataListener() {};
    HudConnection hudConnection = connection;
    hudConnection.stateListener = this.stateListener;
    hudConnection.dataListener = this.dataListener;
  }
  
  static final class HudMessageHandler extends Handler {
    private byte[] buffer;
    
    private final WeakReference<Context> context;
    
    /**
     * Messages are dropped once the context has been collected. The device is looked up through
     * the connection's dataSender on each message, so whichever device was set last receives it.
     */
    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (this.context.get() == null)
        return; 
      switch (msg.what) {
        case 1: {
          this.buffer = (byte[])msg.obj;
          HudDevice device = connection.dataSender.device;
          if (device != null)
            device.onResponseReceived(this.buffer, frameIndex); 
          break;
        }
        case 2: {
          this.buffer = (byte[])msg.obj;
          HudDevice device = connection.dataSender.device;
          if (device != null)
            device.onChunkReceived(this.buffer, frameIndex); 
          break;
        }
        case 3: {
          this.buffer = (byte[])msg.obj;
          HudDevice device = connection.dataSender.device;
          if (device != null)
            device.onEventReceived(this.buffer, segmentIndex); 
          break;
        }
        default:
          break;
      } 
    }
    
    /**
     * A weak reference lets the context be collected while messages are still queued.
     */
    HudMessageHandler(Context context) {
      this.context = new WeakReference<>(context);
    }
  }
  
  /** Told of each acknowledged OBD-upgrade frame (reply 0xF2, its status). */
  interface StateListener {
    /**
     * No-op by default, so implementers override only what they need.
     */
    default void onFrameAckProgress(Object status) {}
  }
  
  /** Told of IAP upgrade progress. */
  interface DataListener {
    default void onTransferProgress(Integer progress) {}
  }
}
