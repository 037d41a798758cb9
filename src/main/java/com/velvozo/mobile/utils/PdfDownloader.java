/*
 * Downloads a URL with a blocking GET on the caller's thread, copies the body into the app cache
 * directory, and reports the file or an error message to the listener.
 */
package com.velvozo.mobile.utils;

import android.os.StrictMode;

import com.velvozo.mobile.VelvoZoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class PdfDownloader {
    public static void downloadPdf(final PdfDownloadListener listener, String url) {
        // The permit-all StrictMode policy replaces the calling thread's policy, so network and
        // disk work on that thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL pdfUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pdfUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            File cacheDir = VelvoZoApplication.getGlobalContext().getCacheDir();
            // Fixed name: each download overwrites the previous file.pdf.
            File file = new File(cacheDir, "file.pdf");
            FileOutputStream out = new FileOutputStream(file);

            InputStream in = connection.getInputStream();

            byte data[] = new byte[1024];

            int count;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = in.read(data)) > 0) {
                out.write(data, 0, count);
            }

            out.close();
            in.close();
            connection.disconnect();
            listener.onDownloaded(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
    }
}
