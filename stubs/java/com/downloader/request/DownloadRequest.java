// Stand-in for PRDownloader's DownloadRequest: downloads the URL into dirPath/fileName on a
// background thread (through fileName + ".temp", renamed when complete) and reports to the
// listener on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger nextId = new AtomicInteger();
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public int start(final OnDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            listener.onDownloadComplete();
                        } else {
                            // Every failure reaches the listener as the same empty Error: an HTTP
                            // status of 400 or more, an I/O error or a failed rename.
                            // PRDownloader's Error instead tells server errors from connection
                            // errors.
                            listener.onError(new Error());
                        }
                    }
                });
            }
        }).start();
        return nextId.incrementAndGet();
    }

    private boolean download() {
        File dir = new File(dirPath);
        File tempFile = new File(dir, fileName + ".temp");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() >= 400) {
                    return false;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            } finally {
                connection.disconnect();
            }
            return tempFile.renameTo(new File(dir, fileName));
        } catch (IOException e) {
            tempFile.delete();
            return false;
        }
    }
}
