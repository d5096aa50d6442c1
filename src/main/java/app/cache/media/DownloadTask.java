/*
 * The caller fills in the address and location, and DownloadExecutor writes the status and percent
 * from its worker thread. Those two fields are volatile so the UI thread sees fresh values; the
 * other fields are expected to be set before the task is added.
 */
package app.cache.media;

//一个下载任务：地址、保存位置、状态(0 等待 1 下载中 2 完成 3 出错)和进度(0~100)
public class DownloadTask {
    private String fileName;
    private String savePath;
    private String alias;
    private String url;
    /**
     * Assigned by addTask only when the task is new. A task passed in for a url already tracked is
     * returned unused and keeps a null id.
     */
    private String id;
    private volatile int status;
    private volatile float percent;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
}
