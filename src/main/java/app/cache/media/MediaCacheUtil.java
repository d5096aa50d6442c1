package app.cache.media;

import android.os.Environment;
import android.text.TextUtils;

import com.cytaria.callshow.magic.app.MFApplication;
import com.cytaria.callshow.magic.util.MFMD5;

import java.io.File;

//来电视频和铃声的下载任务构造与本地缓存路径
public class MediaCacheUtil {

    //视频缓存的地址
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator + "video" + File.separator;
    /**
     * Both directory constants begin and end with a separator, so they join the storage root and
     * the file name by plain concatenation.
     */
    public static final String RING_DIR = File.separator + "callshow" + File.separator + "Ring" + File.separator;

    /**
     * 构造下载任务
     */
    public static DownloadTask buildVideoTask(String url){
        if(TextUtils.isEmpty(url)){//避免传空字符设置上去
            return null;
        }
        // The name is the MD5 of the URL plus a fixed suffix, so one URL always maps to one file.
        // getVideoPath repeats this formula, and the two must stay identical or isVideoCached
        // never finds finished downloads.
        String nameBase = MFMD5.md5(new StringBuilder(url).append("com.cytaria.callshow.magic").toString());
        //文件名
        String fileName = new StringBuilder(nameBase).append(".mp4").toString();
        //储存文件夹地址
        String targetFileStrDir = Environment.getExternalStorageDirectory()
                .getPath() + VIDEO_DIR;
        DownloadTask task = new DownloadTask();
        task.setFileName(fileName);//指定文件名和后缀
        task.setSavePath(targetFileStrDir);//指定下载到的目录
        task.setAlias(nameBase);//起个别名
        task.setUrl(url);//赋值下载视频地址的参数
        return task;
    }
    public static DownloadTask buildRingTask(String url){
        if(TextUtils.isEmpty(url)){//避免传空字符设置上去
            return null;
        }
        // This follows the same rule as the video name and must stay in step with getRingPath. A
        // ring and a video from one URL share the base name and differ only by directory and
        // extension.
        String nameBase = MFMD5.md5(new StringBuilder(url).append("com.cytaria.callshow.magic").toString());
        //文件名
        String fileName = new StringBuilder(nameBase).append(".aac").toString();
        //储存文件夹地址
        String targetFileStrDir = Environment.getExternalStorageDirectory()
                .getPath() + RING_DIR;
        DownloadTask task = new DownloadTask();
        task.setFileName(fileName);//指定文件名和后缀
        task.setSavePath(targetFileStrDir);//指定下载到的目录
        task.setAlias(nameBase);//起个别名
        task.setUrl(url);//赋值下载铃声地址的参数
        return task;
    }

    public static DownloadTask downloadRing(String url, DownloadCallback downloadCallback) {

        //出错时返回已经取得的任务
        DownloadTask downloaded = null;
        try {
            if(TextUtils.isEmpty(url)){//避免传空字符设置上去
                return null;
            }
            //先判断是否已经有了，如果有了，就不管了
            if(isRingCached(url)){
                // A cached file also yields null, so null alone cannot tell "already cached" from
                // an empty URL or a failure.
                downloadCallback.onAlreadyDownload();
                return null;
            }
            DownloadTask task = buildRingTask(url);
            if(task == null){
                return null;
            }
            DownloadExecutor downloadExecutor = DownloaderFactory.getExecutor(MFApplication.Companion.getContext());
            downloaded = downloadExecutor.addTask(task, downloadCallback);
            // A null from addTask is taken as a new task, so the built task is returned. An
            // existing task with any status other than 2 is restarted by id.
            if(downloaded == null){//没有下载过的，新下载的
                downloaded = task;
            }else if(downloaded.getStatus() != 2){ //已有任务，但没下载完成
                //重新下载
                downloadExecutor.restart(downloaded.getId());
            }
        }catch (Exception e){
            downloadCallback.onError(downloaded, -1);
        }
        // An exception is reported through onError. The result is null if it happened before
        // addTask, otherwise the task already obtained.
        return downloaded;
    }

    public static boolean isVideoCached(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String path = getVideoPath(url);
        File file = new File(path);
        return file.exists();
    }


    public static DownloadTask downloadVideo(String url,DownloadCallback downloadCallback){
        //出错时返回已经取得的任务
        DownloadTask downloaded = null;
        try {
            if(TextUtils.isEmpty(url)){//避免传空字符设置上去
                return null;
            }
            //先判断是否已经有了，如果有了，就不管了
            if(isVideoCached(url)){
                downloadCallback.onAlreadyDownload();
                return null;
            }
            DownloadTask task = buildVideoTask(url);
            if(task == null){
                return null;
            }
            DownloadExecutor downloadExecutor = DownloaderFactory.getExecutor(MFApplication.Companion.getContext());
            //获取真正需要下载任务的task
            downloaded = downloadExecutor.addTask(task, downloadCallback);
            if(downloaded == null){//没有下载过的，是新下载的
                downloaded = task;
            }else if(downloaded.getStatus() != 2){ //已有任务，但没下载完成
                //重新下载
                downloadExecutor.restart(downloaded.getId());
            }
        }catch (Exception e){
            downloadCallback.onError(downloaded, -1);
        }
        return downloaded;
    }



    public static boolean isRingCached(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        File file = new File(getRingPath(url));
        return file.exists();
    }

    //视频文件在本地的完整路径
    public static String getVideoPath(String url){
        //文件名
        String fileName = MFMD5.md5(new StringBuilder(url).append("com.cytaria.callshow.magic").toString()) + ".mp4";

        //储存文件夹地址
        String targetFileStrDir = Environment.getExternalStorageDirectory()
                .getPath() + VIDEO_DIR;
        // A null url throws here, as StringBuilder cannot take null. isVideoCached filters empty
        // input first.
        return targetFileStrDir + fileName;
    }

    public static String getRingPath(String url){
        //文件名
        String fileName = MFMD5.md5(new StringBuilder(url).append("com.cytaria.callshow.magic").toString()) + ".aac";

        //储存文件夹地址
        String targetFileStrDir = Environment.getExternalStorageDirectory()
                .getPath() + RING_DIR;
        return targetFileStrDir + fileName;
    }
}
