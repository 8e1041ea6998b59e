/*
 * Stores market-data packets and a few per-user blobs as files in the app's cache directory and
 * reads them back as parsed results. writeCache stores an 8-byte save time followed by the raw
 * packet. readCache reads that time, parses the 24-byte PacketHeader at the start of the rest and
 * hands the body to ResultFactory. The per-prefix counters start from the files already on disk
 * and tell expireCache when to trim files with that prefix before another write. The user info
 * blob uses no timestamp and is stored and read as plain bytes.
 */
package unnamed;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 缓存管理器
 */
public class CacheStore {
    /**
     * Counts of cached files per prefix. The constructor seeds them from disk, and each successful
     * save raises one by one.
     */
    private int fenshiCount;
    private int klineCount;
    private int tableCount;

    /**
     * AppFacade.getActivity() is dereferenced without a null check, so an activity must exist
     * before construction. A negative count from countCacheFiles becomes 0, so the counters never
     * start below zero.
     */
    public CacheStore(ResourceConfigLoader configLoader) {
        Activity activity = AppFacade.getActivity().getActivity();
        int count = FileCacheUtil.countCacheFiles(activity, "FENSHI_");// 分时数据
        fenshiCount = count < 0 ? 0 : count;
        count = FileCacheUtil.countCacheFiles(activity, "KLINE_");// K线数据
        klineCount = count < 0 ? 0 : count;
        count = FileCacheUtil.countCacheFiles(activity, "TABLE_");// 表格
        tableCount = count < 0 ? 0 : count;
    }

    /**
     * Returns the intraday table only if the file was written on today's calendar date and its
     * packet parses to a DoubleTable. A null code, a missing file, a stale date or another result
     * type gives null.
     */
    public DoubleTable loadFenshi(String stockCode) {
        if (stockCode == null) {
            return null;
        }
        CachedResult result = readCache("FENSHI_" + stockCode, true);
        return result instanceof DoubleTable ? (DoubleTable) result : null;
    }

    /**
     * The trim check uses the count from before this save. The counter grows only when writeCache
     * reports success. Example: with fenshiCount at 100, expireCache trims FENSHI_ files, and a
     * successful write then makes the count 101.
     */
    public void saveFenshi(String stockCode, byte[] data) {
        if (stockCode != null && data != null) {
            expireCache("FENSHI_", fenshiCount);
            boolean b = writeCache("FENSHI_" + stockCode, data);
            if (b) {
                fenshiCount++;
            }
        }
    }

    /**
     * Same as loadFenshi but without the same-day check, so a file of any age is returned.
     */
    public DoubleTable loadKline(String filename) {
        if (filename == null) {
            return null;
        }
        CachedResult result = readCache("KLINE_" + filename, false);
        return result instanceof DoubleTable ? (DoubleTable) result : null;
    }

    public void saveKline(String filename, byte[] data) {
        if (filename != null && data != null) {
            expireCache("KLINE_", klineCount);
            boolean b = writeCache("KLINE_" + filename, data);
            if (b) {
                klineCount++;
            }
        }
    }

    /**
     * The file name is the trimmed device id plus a fixed suffix, so each device has one file and
     * each save overwrites it. Nothing is written when the device id is null or blank, when the
     * user name is null, or when it starts with mt_. No counter or trimming applies here.
     */
    public void saveTechSyncCache(byte[] data) {
        if (data != null) {
            UserInfo userInfo = AppFacade.getUserInfo();
            if (userInfo != null) {
                String deviceId = userInfo.getDeviceId();
                String userName = userInfo.getUserName();
                if (deviceId != null && !"".equals(deviceId.trim()) && userName != null && !userName.startsWith("mt_")) {
                    writeCache(deviceId.trim() + "_techsync_cache.dat", data);
                }
            } else {
                AppLog.logToPage("userInfo != null");
            }
        }
    }

    /**
     * Deletes the file saveTechSyncCache writes, under the same user checks. The path is built
     * from the activity's cache directory rather than through FileCacheUtil.
     */
    public void clearTechSyncCache() {
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo != null) {
            String deviceId = userInfo.getDeviceId();
            String userName = userInfo.getUserName();
            if (deviceId != null && !"".equals(deviceId.trim()) && userName != null && !userName.startsWith("mt_")) {
                String filename = deviceId.trim() + "_techsync_cache.dat";
                BaseUiManager activity = AppFacade.getActivity();
                if (activity != null) {
                    File file = activity.getActivity().getCacheDir();
                    file = new File(file, filename);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } else {
            AppLog.logToPage("userInfo != null");
        }
    }

    /**
     * Reads the per-device file without a date check. It returns the result only when readCache
     * yields a CodedBytes, which it produces for a stored packet whose message type has low nibble
     * 9. Failed user checks, a missing file or other packet types give null.
     */
    public CodedBytes loadTechSyncCache() {
        UserInfo userInfo = AppFacade.getUserInfo();
        if (userInfo != null) {
            String deviceId = userInfo.getDeviceId();
            String userName = userInfo.getUserName();
            if (deviceId != null && !"".equals(deviceId.trim()) && userName != null && !userName.startsWith("mt_")) {
                CachedResult result = readCache(deviceId.trim() + "_techsync_cache.dat", false);
                if (result instanceof CodedBytes) {
                    return (CodedBytes) result;
                }
            }
        } else {
            AppLog.logToPage("userInfo != null");
        }
        return null;
    }

    /**
     * 缓存用户信息表
     */
    public void saveUserInfoCache(byte[] buffer) {
        // The buffer is written as-is, with no timestamp prefix, so this file must be read with
        // loadUserInfoCache and not with readCache. Write errors are swallowed, and the caller
        // gets no signal.
        if (buffer != null) {
            Activity activity = AppFacade.getActivity().getActivity();
            OutputStream os = FileCacheUtil.openCacheFileOutput(activity, "user_info_cache.xml");
            if (os != null) {
                DataOutputStream dataOutputStream = new DataOutputStream(os);
                try {
                    dataOutputStream.write(buffer);
                    dataOutputStream.flush();
                } catch (IOException e) {
                } finally {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 读取用户信息表
     */
    public byte[] loadUserInfoCache() {
        // Copies the whole file into memory in 1024-byte chunks. It returns null when the file
        // cannot be opened or a read throws.
        Activity activity = AppFacade.getActivity().getActivity();
        InputStream is = FileCacheUtil.openCacheFileInput(activity, "user_info_cache.xml");
        if (is != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int mark = -1;
            try {
                while ((mark = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, mark);
                }
                outputStream.close();
                is.close();
                return outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Callers pass the count from before the current save, so the trim first runs on the save that
     * would add the 101st file.
     */
    private static void expireCache(String prefix, int cacheCount) {
        // 如果数目太多，则删除
        if (cacheCount >= 100) {
            Activity activity = AppFacade.getActivity().getActivity();
            FileCacheUtil.trimCacheFiles(activity, prefix, 10);
        }
    }

    /**
     * Compares year, month and day of month for now and for timestamp in the default calendar and
     * time zone. So 23:59 and 00:01 of the next day count as different days.
     */
    private static boolean isSameDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        int y1 = calendar.get(Calendar.YEAR);
        int m1 = calendar.get(Calendar.MONTH);
        int d1 = calendar.get(Calendar.DATE);

        calendar.setTimeInMillis(timestamp);
        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DATE);

        return y2 == y1 && m2 == m1 && d2 == d1;
    }

    /**
     * Returns null for a missing file, a stale file when checkDate is set, nothing after the
     * timestamp, a read error, or a message type other than 0, 1, 3 or 9. Example: a file of 8 +
     * 24 + 100 bytes gives bufferLen 124 after the timestamp, a header parsed from the first 24
     * bytes, and a 100-byte body at offset 24.
     */
    private static CachedResult readCache(String filename, boolean checkDate) {
        Activity activity = AppFacade.getActivity().getActivity();
        InputStream isInput = FileCacheUtil.openCacheFileInput(activity, filename);
        if (isInput != null) {
            DataInputStream dataInput = new DataInputStream(isInput);
            try {
                long ts = dataInput.readLong();
                // 如果要做日期判断，并且不是当天
                if (checkDate && !isSameDay(ts)) {
                    return null;
                }
                int bufferLen = dataInput.available();
                if (bufferLen > 0) {
                    byte[] buffer = new byte[bufferLen];
                    dataInput.read(buffer);
                    PacketHeader header = PacketHeader.parse(buffer, 0, bufferLen);
                    // 包体跟在24字节的包头之后
                    bufferLen -= 24;
                    CachedResult result = null;
                    // Types 0, 1 and 3 are parsed as non-live packets and marked cached with the
                    // saved time. Type 9 takes the full createResult path, including decryption,
                    // and is not marked cached.
                    switch (header.getMsgType() & 0xf) {
                        case 0:
                        case 1:
                        case 3:
                            result = ResultFactory.createTypedResult(buffer, 24, bufferLen, header, false);
                            if (result != null) {
                                result.setCached(true);
                                result.setTimestamp(ts);
                            }
                            break;
                        case 9:
                            result = ResultFactory.createResult(buffer, 24, bufferLen, header);
                            break;
                    }
                    return result;
                }
            } catch (IOException e) {
            } finally {
                try {
                    dataInput.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns true only after both the timestamp and the data were written and flushed. A null
     * activity, an unopened stream or an IOException gives false, and the finally block closes the
     * stream either way.
     */
    private static boolean writeCache(String filename, byte[] data) {
        BaseUiManager activity = AppFacade.getActivity();
        if (activity != null) {
            OutputStream osCache = FileCacheUtil.openCacheFileOutput(activity.getActivity(), filename);
            if (osCache != null) {
                DataOutputStream dataCache = new DataOutputStream(osCache);
                try {
                    dataCache.writeLong(System.currentTimeMillis());
                    dataCache.write(data);
                    dataCache.flush();
                    return true;
                } catch (IOException e) {
                } finally {
                    try {
                        dataCache.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return false;
    }
}
