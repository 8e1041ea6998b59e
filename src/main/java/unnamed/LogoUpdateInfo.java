/*
 * Plain holder for one logoupdate entry, which LogoManager.parseFileList fills from element text.
 * Each field is the raw manifest string and stays null until its tag is read.
 */
package unnamed;

class LogoUpdateInfo {
    private String type;
    /**
     * filterUpdates trims the version and parses it as an int, treats option "0" as disabled, and
     * reads endDate as yyyy-MM-dd.
     */
    private String version;
    private String option = null;
    /**
     * downloadLogos fetches url and builds the saved file name from fileName and the URL's last
     * segment.
     */
    private String fileName = null;
    private String url = null;
    private String startDate = null;
    private String endDate = null;

    public void setType(String str) {
        this.type = str;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public void setOption(String str) {
        this.option = str;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setStartDate(String str) {
        this.startDate = str;
    }

    public void setEndDate(String str) {
        this.endDate = str;
    }

    public String getVersion() {
        return this.version;
    }

    public String getOption() {
        return this.option;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getUrl() {
        return this.url;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }
}
