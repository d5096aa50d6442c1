/*
 * Streams each url on a cached thread pool into a .tmp file next to the target, reports progress,
 * and renames the file on success. The task map and the callback map are touched only inside
 * synchronized methods. Workers fetch the current callback on every event, so a callback that a
 * later addTask swaps in for the same url receives the rest of a running download.
 */
package app.cache.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

//用 OkHttp 把 url 下载到 savePath/fileName，在后台线程上执行并回调进度
public class DownloadExecutor {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A cached pool gives every concurrent download its own thread, so a burst of addTask calls
     * runs in parallel without queuing.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    //按 url 记下的任务，和每个任务 id 当前的回调
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Entries are only ever put here, never removed, so each url added keeps its task for the life
     * of the executor.
     */
    private final Map<String, DownloadCallback> callbacks = new HashMap<>();

    /**
     * 同一 url 已有任务时换上新回调并返回它（由调用者决定是否 restart），新任务开始下载并返回 null
     */
    public synchronized DownloadTask addTask(DownloadTask task, DownloadCallback callback) {
        // Tasks are matched by url alone, so the same url saved under a different path or name
        // still returns the old task.
        DownloadTask old = tasks.get(task.getUrl());
        //已完成但文件已被删掉的任务当作新任务
        if (old != null && !(old.getStatus() == 2 && !new File(old.getSavePath(), old.getFileName()).exists())) {
            // The returned old task keeps its id and status. Only the listener changes, and
            // onPrepare is not called again.
            callbacks.put(old.getId(), callback);
            return old;
        }
        task.setId(UUID.randomUUID().toString());
        tasks.put(task.getUrl(), task);
        callbacks.put(task.getId(), callback);
        // onPrepare runs on the caller's thread while the lock is held, before the worker exists.
        callback.onPrepare(task);
        start(task);
        return null;
    }

    /**
     * Scans all tasks for the id and skips one whose status is 1, so a running download is never
     * submitted twice. Finished and failed tasks are both restarted.
     */
    public synchronized void restart(String id) {
        for (DownloadTask task : tasks.values()) {
            if (task.getId().equals(id) && task.getStatus() != 1) {
                start(task);
            }
        }
    }

    /**
     * Status and percent are reset before submitting, so a restart arriving while the job waits
     * for a thread already sees status 1.
     */
    private void start(DownloadTask task) {
        task.setStatus(1);
        task.setPercent(0);
        pool.execute(() -> run(task));
    }

    /**
     * Synchronized so that a worker reads the map consistently while addTask may be replacing the
     * entry.
     */
    private synchronized DownloadCallback callback(DownloadTask task) {
        return callbacks.get(task.getId());
    }

    private void run(DownloadTask task) {
        File file = new File(task.getSavePath(), task.getFileName());
        File tmp = new File(task.getSavePath(), task.getFileName() + ".tmp");
        // Stays -1 unless the server answered with a failure, so network, disk and rename errors
        // all reach onError as -1.
        int code = -1;
        callback(task).onStart(task);
        try (Response response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                code = response.code();
                throw new java.io.IOException("HTTP " + code);
            }
            file.getParentFile().mkdirs();
            // contentLength is -1 when the length is unknown. Percent then stays 0 until
            // completion sets it to 100.
            long total = body.contentLength();
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 65536 of 200000 bytes gives 32.768. Multiplying by 100f
                        // first keeps the fraction.
                        task.setPercent(done * 100f / total);
                    }
                    // Fires once per read, not per whole percent, so listeners may receive many
                    // calls with the same value.
                    callback(task).onDownloading(task);
                }
            }
            //写完才改成正式文件名，缓存判断不会把半截文件当成已下载
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("rename " + file);
            }
            task.setPercent(100);
            task.setStatus(2);
            callback(task).onCompleted(task);
        } catch (Exception e) {
            // Any failure, including a failed rename, removes the partial .tmp file, so the next
            // attempt starts from zero.
            tmp.delete();
            task.setStatus(3);
            callback(task).onError(task, code);
        }
    }
}
