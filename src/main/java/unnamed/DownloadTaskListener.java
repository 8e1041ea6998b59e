/*
 * Callbacks a download reports through: progress per read, completion, and the end of each
 * attempt.
 */
package unnamed;

/**
 * 下载的回调函数。
 */
public interface DownloadTaskListener {
    public void onProgress(String fileName, boolean isshow, long downloadedBytes, long totalBytes);

    public void onComplete(String saveDir, String fileName);

    public void onFinished();
}
