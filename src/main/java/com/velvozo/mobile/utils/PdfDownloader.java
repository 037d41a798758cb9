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
        // Allows network and disk access on the calling thread, so this download can run on the
        // main thread without a StrictMode error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            // Because the file name is fixed, each download replaces the last cached PDF.
            c.setDoOutput(false);
            c.connect();

            File cacheDir = VelvoZoApplication.getGlobalContext().getCacheDir();
            File file = new File(cacheDir, "file.pdf");
            FileOutputStream f = new FileOutputStream(file);

            InputStream in = c.getInputStream();

            // total and size are counted but not used for any check.
            long total = 0;
            long size = c.getContentLength();

            byte data[] = new byte[1024];

            int count;
            // Reading stops when read() returns 0 or -1.
            while ((count = in.read(data)) > 0) {
                total += count;
                f.write(data, 0, count);
            }

            f.close();
            in.close();
            c.disconnect();
            // The listener gets the file only after the stream is closed, so the file is fully
            // written.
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
