package com.zenretia.invitationcardmaker.activity;

import android.content.Context;
import android.net.Uri;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a list of files into one folder, one after another, and hands back their local paths
 * in the order of the URLs. Callbacks come on the main thread.
 */
public class PosterDownloader {
    private static PosterDownloader instance;

    public enum DownloadType { DOWNLOAD }

    public static class DownloadError {
    }

    public interface DownloadCallback {
        void onSuccess(DownloadRequest request, ArrayList<String> paths);

        void onError(DownloadError error);
    }

    /** The owner and the type (only DOWNLOAD) play no part in a plain download. */
    public static class DownloadRequest {
        final ArrayList<String> urls;
        final String dirPath;
        final DownloadCallback callback;

        public DownloadRequest(Object owner, DownloadType type, ArrayList<String> urls, String dirPath, DownloadCallback callback) {
            this.urls = urls;
            this.dirPath = dirPath;
            this.callback = callback;
        }
    }

    public static PosterDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new PosterDownloader();
        }
        return instance;
    }

    public void download(DownloadRequest request) {
        downloadFrom(request, 0, new ArrayList<>());
    }

    private void downloadFrom(DownloadRequest request, int index, ArrayList<String> paths) {
        if (index == request.urls.size()) {
            request.callback.onSuccess(request, paths);
            return;
        }
        // The index keeps names apart when two URLs end in the same file name.
        String fileName = index + "_" + Uri.parse(request.urls.get(index)).getLastPathSegment();
        PRDownloader.download(request.urls.get(index), request.dirPath, fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                paths.add(new File(request.dirPath, fileName).getPath());
                downloadFrom(request, index + 1, paths);
            }

            @Override
            public void onError(Error error) {
                request.callback.onError(new DownloadError());
            }
        });
    }
}
