package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;

/**
 * 基于http协议的文件下载.
 */
public class DownloadTask extends Thread {
    /**
     * Volatile because cancel() is called from another thread while run() polls this flag in the
     * read loop.
     */
    private volatile boolean cancelled;

    private DownloadTaskListener listener;
    /**
     * Cleared when a progress file is found, and set again if that file holds a negative total or
     * cannot be read.
     */
    private boolean needFetchLength = true;
    private long remoteLength;
    private File progressFile;

    private Timer timer = new Timer();

    private DataOutputStream output;

    private DownloadInfo task;

    private RandomFileWriter writer;
    private long downloaded, total;

    /**
     * @param task 下载的任务
     * @throws IOException
     */
    public DownloadTask(DownloadInfo task) throws IOException {
        //save config info
        this.task = task;

        // record download file info
        String fullFileName = this.task.getSaveDir() + File.separator + this.task.getFileName();
        // A progress file is only used when the name has an extension; "a.apk" gives "a.rbd",
        // while "README" leaves progressFile null.
        String fileName = this.task.getFileName();
        if (fileName != null && !"".equals(fileName)) {
            int index = fileName.lastIndexOf('.');
            if (index != -1) {
                String fileNameWithoutExt = fileName.substring(0, index);
                progressFile = new File(this.task.getSaveDir() + File.separator + fileNameWithoutExt + ".rbd");
            }
        }

        // load cached download info
        if (progressFile != null && progressFile.exists()) {
            // now disable check remote length
            needFetchLength = false;
            loadProgress();
            // A stored total below 0 means an earlier length fetch failed (-1 or -2) or the file
            // could not be read, so the length is fetched again on run().
            if (total < 0) {
                // the length has not been set yet.
                needFetchLength = true;
            }
        } else {
            // no-cache download
            downloaded = this.task.getSize();
            total = this.task.getSize();
        }

        // start download
        String tmpFullFileName = fullFileName + ".tmp";
        // Bytes go to "<name>.tmp" from offset downloaded, and the file is renamed only once total
        // equals downloaded.
        writer = new RandomFileWriter(tmpFullFileName, downloaded);
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void cleanup() {
        try {
            // Waits for the download thread to end, so it neither writes nor saves progress after
            // its files are deleted.
            join();
        } catch (InterruptedException ignored) {
        }
        // delete progress file and download tmp file.
        if (progressFile != null && progressFile.exists()) {
            progressFile.delete();
        }

        String fullFileName = task.getSaveDir() + File.separator + task.getFileName() + ".tmp";
        File tmpFile = new File(fullFileName);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    @Override
    public void run() {
        // A length of -1 or -2 becomes total, so total never exceeds downloaded and download()
        // exits at once.
        if (needFetchLength) {
            remoteLength = fetchContentLength();
            total = remoteLength;
            // update max on first-start
            saveProgress();
        }

        download();

        // Only an exact match counts as complete; a short or cancelled transfer keeps the .tmp and
        // progress files for resuming.
        if (total == downloaded) {
            // close and rename writer
            writer.close();

            // delete progress file
            if (progressFile != null) {
                progressFile.delete();
            }

            String fullFileName = task.getSaveDir() + File.separator + task.getFileName();
            String tmpFullFileName = fullFileName + ".tmp";
            File tmpFile = new File(tmpFullFileName);
            File renamed = new File(fullFileName);
            // The old target is deleted first because renameTo may fail when the destination
            // exists.
            if (renamed.exists()) {
                renamed.delete();
            }
            tmpFile.renameTo(renamed);

            // invoke completed callback
            if (listener != null)
                this.listener.onComplete(task.getSaveDir(), task.getFileName());
        } else {
            if (total > downloaded) {
            }
        }
        timer.cancel();
    }

    /**
     * start download
     */
    public synchronized void download() {
        boolean isshow = true;
        // Each outer pass opens a new connection that resumes from the current offset, so a failed
        // read is retried from the saved progress. A pass that reads nothing ends the retries.
        while (downloaded < total && !cancelled) {
            long start = downloaded;
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                conn.setRequestProperty("User-Agent", "NetFox");
                // A Range header starting at the bytes already written makes the server send only
                // the rest.
                conn.setRequestProperty("RANGE", "bytes=" + downloaded + "-");

                // Only codes above 400 stop the loop; 400 itself and other codes go on to read the
                // body.
                if (conn.getResponseCode() > 400) {
                    return;
                }
                // A 200 reply ignores the range and sends the whole file, so writing starts over.
                if (conn.getResponseCode() == 200 && downloaded > 0) {
                    writer.file.seek(0);
                    downloaded = 0;
                }
                // 从服务器端获取输入字节流
                InputStream in = conn.getInputStream();

                // 读取缓冲区
                byte[] buffer = new byte[1024 * 4];

                // 循环读取、写文件
                int len;
                // The downloaded < total check stops writing once the expected length is reached,
                // even if the server sends more.
                while ((len = in.read(buffer, 0, buffer.length)) > 0 && downloaded < total && !cancelled) {

                    int natual = writer.write(buffer, 0, len);
                    // Counts the bytes the writer reports, which may differ from len.
                    downloaded += natual;

                    if (listener != null)
                        listener.onProgress(task.getFileName(), isshow, downloaded, total);
                    isshow = false;
                }
                saveProgress();

            } catch (Exception e) {
                // retry after save progress
                saveProgress();
                e.printStackTrace();
            } finally {
                // Runs after every attempt, success or failure, so the connection is closed and
                // onFinished can be called many times for one download.
                if (conn != null) {
                    conn.disconnect();
                }
                listener.onFinished();
            }
            if (downloaded == start) {
                break;
            }
        }
    }

    public long fetchContentLength() {
        long size = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();

            connection.setRequestProperty("User-Agent", "NetFox");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only a 200 reply gives a length; other codes return -2 and exceptions return -1.
            if (responseCode == 200) {
                int length = connection.getContentLength();
                return length;
            }
            return -2;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            notifyFailure();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailure();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            notifyFailure();
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure();
        } catch (Exception e) {
            notifyFailure();
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return size;
    }

    private void notifyFailure() {
        listener.onFinished();
    }

    /**
     * 保存到progress进度文件中
     */
    private synchronized void saveProgress() {
        try {
            // 保存进度
            output = new DataOutputStream(new FileOutputStream(progressFile));
            output.writeLong(downloaded);
            output.writeLong(total);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProgress() {
        try {
            DataInputStream input = new DataInputStream(new FileInputStream(progressFile));
            downloaded = input.readLong();
            total = input.readLong();
            input.close();
        } catch (IOException e) {
            // An unreadable or short file leaves no length, so it is fetched again.
            total = -1;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (writer != null) {
            writer.close();
        }
    }
}
