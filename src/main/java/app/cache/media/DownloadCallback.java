/*
 * DownloadExecutor calls onPrepare while adding a task, then onStart, then onDownloading once per
 * buffer read, and finally onCompleted or onError with the HTTP status, or -1 for other failures.
 */
package app.cache.media;

//下载回调，除 onAlreadyDownload 外都在下载线程上回调
public interface DownloadCallback {
    void onPrepare(DownloadTask task);
    void onStart(DownloadTask task);
    void onDownloading(DownloadTask task);
    void onCompleted(DownloadTask task);
    void onError(DownloadTask task, int code);
    void onPause(DownloadTask task);
    void onCancel(DownloadTask task);
    void onAlreadyDownload();
}
