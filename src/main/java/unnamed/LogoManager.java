/*
 * Keeps the stored logo set current. It reads a filelist.xml manifest of logo updates and keeps
 * entries that are enabled, newer than the highest stored logoversion and not past their end date.
 * It hands each kept entry to ConnectionPool for download and records it in logoMap. saveLogo
 * writes a CachedBitmap into the logos table, and deleteExpired removes outdated rows through the
 * EQLogosProvider URI. One shared instance carries the state between calls: loadLogos fills
 * logoList and logoMap, and LogoUpdateTask polls isDownloadFinished until the map is empty or
 * null.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Xml;

import com.evtanix.plat.androidTV.database.EQLogosProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LogoManager {
    /**
     * Created on the first getInstance call and shared by all callers, since the constructor is
     * private.
     */
    private static LogoManager instance = null;
    /**
     * Holds the entries from parsing, which filterUpdates then narrows to the ones to download. It
     * is null when none remain.
     */
    protected ArrayList logoList = null;
    /**
     * Pending downloads, keyed by the file name each one is saved under. isDownloadFinished
     * reports done once this is null or empty.
     */
    protected ConcurrentHashMap logoMap = null;

    /**
     * Package-level static entry to the private saveLogo, for other classes in this package.
     */
    static void saveLogo(LogoManager logoManager, ContextWrapper contextWrapper, CachedBitmap cachedBitmap) {
        logoManager.saveLogo(contextWrapper, cachedBitmap);
    }

    private LogoManager() {
    }

    public static LogoManager getInstance() {
        if (instance == null) {
            instance = new LogoManager();
        }
        return instance;
    }

    private void saveLogo(ContextWrapper contextWrapper, CachedBitmap cachedBitmap) {
        // Opens logo.db directly through a new helper rather than through the provider. The
        // database is closed in finally after every save attempt.
        SQLiteDatabase writableDatabase = new LogoDatabaseHelper(contextWrapper).getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("logoname", cachedBitmap.getName());
            contentValues.put("logoversion", cachedBitmap.getVersion());
            contentValues.put("begindate", cachedBitmap.getBeginDate());
            contentValues.put("enddate", cachedBitmap.getEndDate());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is stored as PNG bytes in the logocontext blob, beside its name, version
            // and date range.
            cachedBitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            contentValues.put("logocontext", byteArrayOutputStream.toByteArray());
            // The transaction begins only after the values are built, so a failure while
            // compressing skips the insert.
            writableDatabase.beginTransaction();
            long insert = writableDatabase.insert("logos", null, contentValues);
            writableDatabase.setTransactionSuccessful();
            // insert returns -1 on failure, so observers of the EQLogosProvider URI are notified
            // only for a row actually written, using its new row id.
            if (insert > 0) {
                Uri uri = ContentUris.withAppendedId(EQLogosProvider.CONTENT_URI, insert);
                contextWrapper.getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDatabase.endTransaction();
                writableDatabase.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public void deleteExpired(ContextWrapper contextWrapper) {
        // Deletes rows whose enddate falls before today as SQLite's date() computes it, in UTC. A
        // null or unparsable enddate makes date(enddate) null, so the comparison fails and such
        // rows are kept.
        contextWrapper.getContentResolver().delete(EQLogosProvider.CONTENT_URI, "date()>date(enddate)", null);
    }

    private String getLocalVersion(ContextWrapper contextWrapper) {
        // Asks the provider for the highest stored logoversion. SQL max over no rows gives null,
        // and any missing result falls back to "1".
        String[] strArr = {"max(logoversion) as maxversion"};
        Uri uri = EQLogosProvider.CONTENT_URI;
        String str = null;
        Cursor query = contextWrapper.getContentResolver().query(uri, strArr, null, null, null);
        if (query != null) {
            if (query.getCount() <= 0) {
                query.close();
            } else {
                // The aggregate yields one row at most, so only the first row is read, and the
                // cursor is closed in finally.
                query.moveToFirst();
                try {
                    str = query.getString(query.getColumnIndex("maxversion"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    query.close();
                }
                if (str != null) {
                    return str;
                }
            }
        }
        return "1";
    }

    /**
     * Runs the same query as getLocalVersion, but through the context of AppFacade's current
     * activity. With no activity it answers "1" without querying.
     */
    public String getCurrentVersion() {
        BaseUiManager activity = AppFacade.getActivity();
        if (activity == null) {
            return "1";
        }
        ContextWrapper activity2 = activity.getActivity();
        String[] strArr = {"max(logoversion) as maxversion"};
        Uri uri = EQLogosProvider.CONTENT_URI;
        String str = null;
        Cursor query = activity2.getContentResolver().query(uri, strArr, null, null, null);
        if (query != null) {
            if (query.getCount() <= 0) {
                query.close();
            } else {
                query.moveToFirst();
                try {
                    str = query.getString(query.getColumnIndex("maxversion"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    query.close();
                }
                if (str != null) {
                    return str;
                }
            }
        }
        return "1";
    }

    /**
     * If filelist.xml is absent from the private files directory, pending downloads are dropped.
     * Otherwise the manifest is parsed and filtered, and downloads start only when filterUpdates
     * leaves entries. With nothing to download, both the list and the map are dropped, so
     * isDownloadFinished returns true at once.
     */
    public void loadLogos(ContextWrapper contextWrapper) {
        if (!hasFileList(contextWrapper)) {
            if (this.logoMap != null) {
                this.logoMap.clear();
                this.logoMap = null;
            }
            return;
        }
        loadFile(contextWrapper, "filelist.xml");
        if (filterUpdates(contextWrapper)) {
            // ImageFileLoader is the listener given to every connection this batch starts.
            downloadLogos(contextWrapper, this.logoList, new ImageFileLoader(this, contextWrapper));
            return;
        }
        if (this.logoList != null) {
            this.logoList = null;
        }
        if (this.logoMap != null) {
            this.logoMap.clear();
            this.logoMap = null;
        }
    }

    /**
     * An empty map is reset to null here, so the next batch starts from a fresh map.
     */
    public boolean isDownloadFinished() {
        if (this.logoMap == null || this.logoMap.size() == 0) {
            this.logoMap = null;
            return true;
        }
        return false;
    }

    private boolean hasFileList(ContextWrapper contextWrapper) {
        // Checks only the app's private files directory; a copy in the assets does not count.
        return new File(contextWrapper.getFilesDir().getAbsolutePath() + File.separator + "filelist.xml").exists();
    }

    /**
     * Each entry is put into logoMap before its connection is started. Entries that map to the
     * same saved name share one key, and the later entry replaces the earlier one in the map.
     */
    protected void downloadLogos(ContextWrapper contextWrapper, ArrayList arrayList, DownloadTaskListener downloadListener3) {
        for (int i = 0; i < arrayList.size(); i++) {
            LogoUpdateInfo logoUpdateInfo = (LogoUpdateInfo) arrayList.get(i);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setSaveDir(contextWrapper.getFilesDir().getAbsolutePath());
            String url = logoUpdateInfo.getUrl();
            downloadInfo.setUrl(url);
            String fileName = logoUpdateInfo.getFileName();
            // The saved name joins the URL's last path segment and the manifest file name when the
            // two differ. Example: for URL a/b/logo.png and filename x.png, lastIndexOf(".") is 4
            // and substring(0, 3) is "log", giving "log-x.png". A segment with no dot gives
            // "segment-x.png". A URL with no "/", or a segment equal to the file name, keeps
            // x.png.
            String fileName2 = getFileName(url);
            String str = fileName;
            if (fileName2 != null) {
                str = fileName;
                if (!fileName2.equals(fileName)) {
                    int lastIndexOf = fileName2.lastIndexOf(".");
                    if (lastIndexOf != -1) {
                        str = fileName2.substring(0, lastIndexOf - 1) + "-" + fileName;
                    } else {
                        str = fileName2 + "-" + fileName;
                    }
                }
            }
            if (this.logoMap == null) {
                this.logoMap = new ConcurrentHashMap();
            }
            this.logoMap.put(str, logoUpdateInfo);
            downloadInfo.setFileName(str);
            ConnectionPool.getInstance().startConnection(downloadInfo, downloadListener3);
        }
    }

    /**
     * Returns the text after the last "/", or null when the URL has no slash. A URL ending in "/"
     * gives an empty segment, which leads to the saved name "-x.png".
     */
    private String getFileName(String str) {
        int lastIndexOf = str.lastIndexOf("/");
        if (lastIndexOf != -1) {
            return str.substring(lastIndexOf + 1);
        }
        return null;
    }

    /**
     * Parses the named manifest into logoList. A file that cannot be opened leaves logoList as it
     * was.
     */
    public void loadFile(ContextWrapper contextWrapper, String str) {
        InputStream openStream = openStream(contextWrapper, str);
        parseFileList(openStream);
    }

    // Opens a file from the app's private files, falling back to the assets.
    private InputStream openStream(ContextWrapper contextWrapper, String str) {
        InputStream inputStream = null;
        // Names are relative to the files directory and the assets, so a leading slash is removed.
        if (str.startsWith("/")) {
            str = str.substring(1);
        }
        if (contextWrapper != null) {
            try {
                // A missing private file falls back to a same-named asset. Any other failure
                // returns null, and parseFileList then does nothing.
                inputStream = contextWrapper.openFileInput(str);
            } catch (FileNotFoundException e) {
                try {
                    inputStream = contextWrapper.getAssets().open(str);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (IllegalArgumentException e3) {
                // openFileInput rejects names that contain a path separator with
                // IllegalArgumentException, so nested names are read from the assets only.
                try {
                    inputStream = contextWrapper.getAssets().open(str);
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        return inputStream;
    }

    protected void parseFileList(InputStream inputStream) {
        if (inputStream != null) {
            try {
                XmlPullParser newPullParser = Xml.newPullParser();
                newPullParser.setInput(inputStream, "UTF-8");
                int eventType = newPullParser.getEventType();
                LogoUpdateInfo logoUpdateInfo = null;
                // The event codes are XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG
                // and 3 is END_TAG.
                while (eventType != 1) {
                    String name = newPullParser.getName();
                    switch (eventType) {
                        case 2:
                            // The filelist root is skipped, and logoupdate starts a new entry. Its
                            // child tags fill that entry from nextText. Children met outside a
                            // logoupdate, and unknown tags, are ignored.
                            if (!"filelist".equals(name)) {
                                if (!"logoupdate".equals(name)) {
                                    if (!"type".equals(name)) {
                                        if (!"version".equals(name)) {
                                            if (!"option".equals(name)) {
                                                if (!"filename".equals(name)) {
                                                    if (!"url".equals(name)) {
                                                        if ("startDate".equals(name)) {
                                                            if (logoUpdateInfo != null) {
                                                                logoUpdateInfo.setStartDate(newPullParser.nextText());
                                                                break;
                                                            }
                                                        } else if ("endDate".equals(name) && logoUpdateInfo != null) {
                                                            logoUpdateInfo.setEndDate(newPullParser.nextText());
                                                            break;
                                                        }
                                                    } else if (logoUpdateInfo != null) {
                                                        logoUpdateInfo.setUrl(newPullParser.nextText());
                                                        break;
                                                    }
                                                } else if (logoUpdateInfo != null) {
                                                    logoUpdateInfo.setFileName(newPullParser.nextText());
                                                    break;
                                                }
                                            } else if (logoUpdateInfo != null) {
                                                logoUpdateInfo.setOption(newPullParser.nextText());
                                                break;
                                            }
                                        } else if (logoUpdateInfo != null) {
                                            logoUpdateInfo.setVersion(newPullParser.nextText());
                                            break;
                                        }
                                    } else if (logoUpdateInfo != null) {
                                        logoUpdateInfo.setType(newPullParser.nextText());
                                        break;
                                    }
                                } else {
                                    if (this.logoList == null) {
                                        // logoList is created only when an entry starts, and new
                                        // entries are appended to any list left over from an
                                        // earlier call.
                                        this.logoList = new ArrayList(5);
                                    }
                                    logoUpdateInfo = new LogoUpdateInfo();
                                    break;
                                }
                            }
                            break;
                        case 3:
                            if ("logoupdate".equals(name)) {
                                // An entry is added only at its end tag, so one cut off by a parse
                                // error is not added, while earlier complete entries stay.
                                this.logoList.add(logoUpdateInfo);
                                logoUpdateInfo = null;
                                break;
                            } else {
                                break;
                            }
                    }
                    eventType = newPullParser.next();
                }
            } catch (XmlPullParserException e2) {
                // Parse and I/O errors are printed and end the parse early. The stream is closed
                // in finally in every case.
                e2.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Keeps only entries that are enabled, newer than the stored logos and not yet expired.
    private boolean filterUpdates(ContextWrapper contextWrapper) {
        boolean hasUpdates = false;
        if (this.logoList != null && !this.logoList.isEmpty()) {
            // The local version is the highest stored logoversion, or "1" when there is none. An
            // unparsable value counts as 0.
            String localVersion = getLocalVersion(contextWrapper);
            int parseInt;
            if (localVersion != null) {
                try {
                    parseInt = Integer.parseInt(localVersion);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    parseInt = 0;
                }
            } else {
                parseInt = 0;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            int size = this.logoList.size();
            ArrayList arrayList = null;
            for (int i = 0; i < size; i++) {
                LogoUpdateInfo logoUpdateInfo = (LogoUpdateInfo) this.logoList.get(i);
                // Only option "0" disables an entry; a missing option keeps it.
                if (!"0".equals(logoUpdateInfo.getOption())) {
                    String version = logoUpdateInfo.getVersion();
                    if (version != null) {
                        try {
                            // Example: with a stored maximum of 3, an entry version of " 4 " trims
                            // to 4 and passes, while a version of 3 fails. An entry without an
                            // endDate is dropped.
                            if (Integer.parseInt(version.trim()) > parseInt && logoUpdateInfo.getEndDate() != null) {
                                Date parse = simpleDateFormat.parse(logoUpdateInfo.getEndDate());
                                // Today is formatted and parsed back to drop the time of day. An
                                // endDate equal to today therefore compares as 0 and still passes.
                                if (simpleDateFormat.parse(simpleDateFormat.format(new Date())).compareTo(parse) <= 0) {
                                    if (arrayList == null) {
                                        arrayList = new ArrayList();
                                    }
                                    arrayList.add(logoUpdateInfo);
                                }
                            }
                        } catch (NumberFormatException e2) {
                            // A bad version number or a bad date drops only that entry.
                            e2.printStackTrace();
                        } catch (ParseException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
            // logoList is replaced by the entries that passed, or set to null when none did, so
            // the later steps see only entries to download.
            if (arrayList != null && !arrayList.isEmpty()) {
                this.logoList = arrayList;
                hasUpdates = true;
            } else {
                this.logoList = null;
            }
        }
        return hasUpdates;
    }
}
