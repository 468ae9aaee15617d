/*
 * Fetches a fixed byte range of a remote URL on a background thread, decodes it as a bitmap and
 * reports it to a listener. ImageLoaderTask.run opens the connection through createConnection and
 * decodes the stream with BitmapFactory. On success it hands the bitmap to the listener, then
 * saveBitmap writes it as a PNG. The listener always gets onStart first, then onComplete or
 * onFailed, all on the loader thread.
 */
package com.ld.dashcam.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetVideoThumbUtil {
    public static class ImageLoaderTask extends Thread {

        private final String mUrl;

        private final String strUrlImg;

        private final OnImageLoaderListener listener;

        /**
         * url is the address fetched; strUrlImg is only used as the file name for the saved PNG.
         */
        public ImageLoaderTask(String url, String strUrlImg, OnImageLoaderListener listener) {
            this.mUrl = url;
            this.strUrlImg = strUrlImg;
            this.listener = listener;
        }

        /**
         * Asks for bytes 512 through 33280 inclusive, 32769 bytes, so only that slice is decoded.
         * The connect timeout is 5 s and each read times out after 20 s.
         */
        private HttpURLConnection createConnection(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.addRequestProperty("Range", "bytes=" + 512 + "-" + 33280);
            return conn;
        }

        @Override
        public void run() {
            listener.onStart();

            // A malformed URL or failed open is printed and leaves connection null, which becomes
            // onFailed.
            HttpURLConnection connection = null;
            try {
                connection = createConnection(mUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection == null) {
                listener.onFailed();
                return;
            }

            InputStream stream = null;
            try {
                stream = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                // decodeStream returns null when the slice is not a decodable image, so that case
                // reports onFailed rather than throwing.
                Bitmap bm = BitmapFactory.decodeStream(stream);
                if (bm == null) {
                    listener.onFailed();
                } else {
                    listener.onComplete(bm);
                    // Runs after onComplete, so the listener can see the bitmap before the file is
                    // written.
                    HttpGetVideoThumbUtil.saveBitmap(bm, strUrlImg);
                }
                connection.disconnect();
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                connection.disconnect();
                listener.onFailed();
            }
        }
    }

    /**
     * Parent folders are created only when the target file is missing; an existing file is
     * overwritten, and I/O errors are printed and not passed on.
     */
    private static void saveBitmap(Bitmap bm, String strUrlImg) {
        try {
            File f = ToolUtil.getDCIMFile("/temp/", strUrlImg);
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnImageLoaderListener {
        void onStart();

        void onComplete(Bitmap bitmap);

        void onFailed();
    }


}
