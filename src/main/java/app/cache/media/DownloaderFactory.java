/*
 * Creates one DownloadExecutor lazily under the class lock, so every caller shares its task map
 * and thread pool.
 */
package app.cache.media;

import android.content.Context;

//下载器工厂，整个应用共用一个下载器
public class DownloaderFactory {
    private static DownloadExecutor executor;

    public static synchronized DownloadExecutor getExecutor(Context context) {
        if (executor == null) {
            executor = new DownloadExecutor();
        }
        return executor;
    }
}
