/*
 * Plain mutable bean describing a download record: name, URL, save path, description, version,
 * size, MD5, tag and an extra field, all strings with getters and setters except extra, which has
 * only a setter.
 */
package unnamed;

/**
 * 文件下载的任务信息
 */
public class RecordInfo {
    private String name;
    private String url;
    private String savePath;
    private String description;
    private String version;
    /**
     * Held as text, not a number, unlike DownloadInfo's long size.
     */
    private String fileSize;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String md5;
    private String tag;
    /**
     * Write-only: no getter returns it.
     */
    private String extra;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 此字段目前没有用到。
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
