/*
 * Uploads one local file to the camera over FTP with Apache Commons Net. It opens the file,
 * connects to port 21 at Constant.ip as DeviceAddress resolves it, logs in anonymously, switches
 * to passive binary mode and stores the stream. Every failure ends in false instead of an
 * exception, and the finally block closes the control connection.
 */
package com.ld.dashcam.library.utils;

import android.content.Context;

import com.ld.dashcam.library.constant.Constant;
import com.ld.dashcam.library.constant.DeviceAddress;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Firmware upload to a JieLi camera's FTP server (port 21 at Constant.ip, anonymous login).
 */
public class FTPClientUtil {
    private static final int FTP_PORT = 21;
    private static final FTPClientUtil INSTANCE = new FTPClientUtil();

    public static FTPClientUtil getInstance() {
        return INSTANCE;
    }

    /** True when localPath was stored on the camera as remoteName. Blocks: call off the main thread. */
    public boolean uploadFile(Context context, String remoteName, String localPath) {
        FTPClient ftp = new FTPClient();
        // The file is opened before any connection is made, so a missing local file returns false
        // without touching the network.
        try (InputStream in = new FileInputStream(localPath)) {
            // resolve throws ConnectException, which is an IOException, when the loopback setting
            // is on and no route is registered, so that case also returns false.
            InetSocketAddress address = DeviceAddress.resolve(Constant.ip, FTP_PORT);
            ftp.connect(address.getHostString(), address.getPort());
            // The server's greeting is checked before login. A reply that is not a positive
            // completion, or a refused login, returns false, and finally still disconnects.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login("anonymous", "")) {
                return false;
            }
            // In passive mode the client opens the data connection to the server, instead of the
            // server connecting back to the phone.
            ftp.enterLocalPassiveMode();
            // Binary type sends the firmware bytes unchanged; the default ASCII type may rewrite
            // line endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            return ftp.storeFile(remoteName, in);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (ftp.isConnected()) {
                    try {
                        ftp.logout();
                    } catch (IOException ignored) {
                    }
                    ftp.disconnect();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
