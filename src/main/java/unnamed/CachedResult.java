/*
 * Base type for parsed packet results, holding header-derived fields plus flags for cache origin,
 * save time and pending state.
 */
package unnamed;

/**
 * 缓存数据最基础的基类
 */
public abstract class CachedResult {
    protected int id;
    protected int tag;
    protected int format;
    protected int size;
    protected boolean fromServer;
    /**
     * CacheStore.readCache sets cached and timestamp for table packets loaded from disk.
     */
    protected boolean cached;
    protected long timestamp;
    protected boolean pending;

    protected CachedResult() {
        pending = false;
    }

    /**
     * The server flag is set when the session id is -1; createTypedResult treats such a live packet
     * as push data.
     */
    protected void readHeader(PacketHeader header) {
        // createResult calls this after its type switch, so format holds any option16 value that
        // switch stored.
        size = header.getOption16Alias();
        fromServer = (header.getSessionId() == -1);
        tag = header.getFlags();
        format = header.getOption16();
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public int getTag() {
        return tag;
    }

    public int getFormat() {
        return format;
    }

    public int getSize() {
        return size;
    }
    
    public boolean isFromServer() {
        return fromServer;
    }

    public void setTimestamp(long tstamp) {
        timestamp = tstamp;
    }

    public void setCached(boolean b) {
        cached = b;
    }

    public boolean isCached() {
        return cached;
    }

    public void setPending(boolean b) {
        pending = b;
    }
}
