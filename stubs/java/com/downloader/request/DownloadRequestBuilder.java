// Stand-in for PRDownloader's DownloadRequestBuilder: holds the URL, folder and file name.
package com.downloader.request;

public class DownloadRequestBuilder {

    String url;
    String dirPath;
    String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
