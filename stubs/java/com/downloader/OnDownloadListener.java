// Stand-in for PRDownloader's OnDownloadListener: callbacks arrive on the main thread.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
