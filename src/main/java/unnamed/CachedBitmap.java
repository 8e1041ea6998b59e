package unnamed;

import android.graphics.Bitmap;

/**
 * A downloaded logo with the name, version and validity dates of its filelist.xml entry, as
 * LogoManager stores it in the logos table.
 */
class CachedBitmap {
    private final Bitmap bitmap;
    private final String name;
    private final String version;
    private final String beginDate;
    private final String endDate;

    /**
     * The strings are kept as given, with no parsing or checks.
     */
    CachedBitmap(Bitmap bitmap, String name, String version, String beginDate, String endDate) {
        this.bitmap = bitmap;
        this.name = name;
        this.version = version;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
