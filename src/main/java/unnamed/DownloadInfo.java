/*
 * Serializable holder for one download's URL, save directory, file name and expected size.
 */
package unnamed;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String url;
    private String saveDir;
    /**
     * Has no setter, so only the constructor fixes it; the int constructor parameter widens into
     * this long, so values stay within int range.
     */
    private long size = 0;
    private String fileName;

    public DownloadInfo(String url, String saveDir, String fileName, int size) {
        super();
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.size = size;
    }

    /**
     * Defaults to empty strings and size 0.
     */
    public DownloadInfo() {
        this("", "", "", 0);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }
}
