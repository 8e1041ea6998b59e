/*
 * Turns a received or cached packet body into a CachedResult chosen by the low four bits of the
 * header's message type. When the top four bits match decryptPayload's case, the body is first
 * decoded through the shared cipher. Every call uses one static StreamCipher, set up by
 * feedDecoder and dropped by releaseDecoder. Such packets can only be decoded after feedDecoder
 * and fail after a release. createResult is the full path. CacheStore also calls createTypedResult
 * directly for cached table packets.
 */
package unnamed;

/**
 * Result生成工厂
 */
public final class ResultFactory {
    private static StreamCipher decoder;

    /**
     * A second call keeps the cipher object and only replaces its key.
     */
    public static void feedDecoder(byte[] randomKey) {
        if (decoder == null) {
            decoder = new StreamCipher(randomKey);
        } else {
            decoder.setKey(randomKey);
        }
    }

    public static void releaseDecoder() {
        if (decoder != null) {
            decoder = null;
        }
    }

    /**
     * 把网络包转换成Result对象
     * 
     * @param buffer 网络交互封包
     * @param bodyOffset 包体读取开始位置
     * @param bodyLength 包体长度
     * @param header 网络交互包头
     */
    public static CachedResult createResult(byte[] buffer, int bodyOffset, int bodyLength, PacketHeader header) {
        // Returns null only for a bad range or failed decoding. OR-ing the two ints gives a
        // negative value when either one is negative, so one test rejects both. The second test
        // keeps offset plus length inside the buffer without computing a sum that could overflow.
        // Example: with buffer length 100, offset 24 and length 80, the call fails because 80 >
        // 76.
        if ((bodyOffset | bodyLength) < 0 || bodyLength > buffer.length - bodyOffset) {
            return null;
        }
        byte[] decoded = decryptPayload(buffer, bodyOffset, bodyLength, header);
        if (decoded == null) {
            return null;
        }
        // decryptPayload returns the same array when nothing was decoded. A different array means
        // the body now starts at 0 and spans the whole decoded copy.
        if (decoded != buffer) {
            bodyOffset = 0;
            bodyLength = decoded.length;
        }
        CachedResult result = null;
        // Types 6, 7 and 10 also overwrite the header's option16 before readHeader copies it into
        // format, so those results carry 8890, 8889 or 8888 there.
        switch (header.getMsgType() & 0xf) {
            case 4:
                result = createDesKeyResult(decoded, bodyOffset, bodyLength);
                break;
            case 7:
                result = createSizedBlock(decoded, bodyOffset, bodyLength, header);
                header.setOption16(8889);
                break;
            case 6:
                result = createPlainBlock(decoded, bodyOffset, bodyLength);
                header.setOption16(8890);
                break;
            case 9:
                result = createSourcedBlock(decoded, bodyOffset, bodyLength);
                break;
            case 10:
                result = MessageDecoder.decode(decoded, bodyOffset, bodyLength);
                header.setOption16(8888);
                break;
            case 1:
            case 3:
            case 0:
                result = createTypedResult(decoded, bodyOffset, bodyLength, header, true);
                break;
        }
        // Unknown types and builders that return null both end up as an EmptyResult, so callers
        // get a non-null result with header fields filled once the checks above pass.
        if (result == null) {
            result = new EmptyResult();
        }
        result.readHeader(header);
        return result;
    }

    private static byte[] decryptPayload(byte[] buffer, int bodyOffset, int bodyLength, PacketHeader header) {
        // Only the top four bits are compared, and the one case is the value with just bit 28 set.
        // The copy takes exactly header.getBodyLength() bytes, so any bytes after the body are
        // dropped. A short body or a missing cipher gives null.
        switch (header.getMsgType() & 0xf0000000) {
            case 268435456:
                if (bodyLength < header.getBodyLength()) {
                    return null;
                }
                if (decoder == null) {
                    return null;
                }
                byte[] payload = new byte[header.getBodyLength()];
                System.arraycopy(buffer, bodyOffset, payload, 0, payload.length);
                decoder.decode(payload, payload.length, false);
                return payload;
        }
        return buffer;
    }

    /**
     * 根据类型生成Result数据,表格和列表那一类
     * 
     * @param buffer 网络交互封包
     * @param bodyOffset 要读取的字节流开始位置
     * @param bodyLength 要读取的字节流长度
     * @param header 包头
     * @param isFromServer true-实时的包, false-缓存的包
     */
    public static CachedResult createTypedResult(byte[] buffer, int bodyOffset, int bodyLength, PacketHeader header, boolean isFromServer) {
        // Type 0 reads a 6-byte signature at the body start, builds the string with the platform
        // charset and lowercases it. A tb prefix gives a StringTable and cv a DoubleTable, while
        // bodies under 6 bytes return null. Push status needs a live packet, so cached packets are
        // never push data. A type 3 header that passes isSentinel returns a NumericTable with
        // version -1 and skips parsing.
        CachedResult result = null;
        int type = header.getMsgType() & 0xf;
        switch (type) {
            case 0:
                if (bodyLength >= 6) {
                    try {
                        boolean isPushData = isFromServer && (header.getSessionId() == -1);
                        byte[] sign = new byte[6];
                        System.arraycopy(buffer, bodyOffset, sign, 0, sign.length);
                        String sig = new String(sign).toLowerCase();
                        if (sig.startsWith("tb")) {
                            result = new StringTable(isPushData);
                        } else if (sig.startsWith("cv")) {
                            result = new DoubleTable(isPushData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return result;
                    }
                } else {
                    return result;
                }
                break;
            case 1:
                result = new NamedItem(ResultParser.nameFor(type));
                break;
            case 3:
                result = new NumericTable();
                if (isSentinel(header)) {
                    ((NumericTable) result).setVersion(-1);
                    return result;
                }
                break;
        }
        ResultParser.parse(buffer, bodyOffset, bodyLength, result);
        return result;
    }

    private static boolean isSentinel(PacketHeader header) {
        if (header.getFlags() == 2605 && header.getBodyLength() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Takes the first 16 bytes of the body, and a shorter body gives null. When isValidDesKey
     * rejects the key, the shared cipher is released and the result carries a null key. Later
     * encoded packets then fail until feedDecoder runs again.
     */
    private static CodedBytes createDesKeyResult(byte[] buffer, int bodyOffset, int bodyLength) {
        int desKeySize = 16;
        byte[] desKey = null;

        bodyLength = Math.min(desKeySize, bodyLength);
        if (bodyLength >= desKeySize) {
            desKey = new byte[bodyLength];
            System.arraycopy(buffer, bodyOffset, desKey, 0, desKey.length);
            if (isValidDesKey(desKey)) {
                AppLog.logError("processDesKey", "valid des");
            } else {
                AppLog.logError("processDesKey", "invalid des");
                releaseDecoder();
                desKey = null;
            }
            return new CodedBytes(1, desKey);
        }
        return null;
    }

    // 前16个字节全为1时返回true
    public static boolean isValidDesKey(byte[] desKey) {
        // Bytes past the 16th are ignored, and null or shorter arrays give false.
        if (desKey == null || desKey.length < 16) {
            return false;
        }
        boolean invalid = false;
        for (int i = 0; i < 16; i++) {
            if (desKey[i] != 1) {
                invalid = true;
                break;
            }
        }
        if (invalid) {
            return false;
        }
        return true;
    }

    /**
     * Unlike createPlainBlock, the copy is cut to the header's declared body length. A body
     * shorter than that gives null, which createResult turns into an EmptyResult.
     */
    private static CodedBytes createSizedBlock(byte[] buffer, int bodyOffset, int bodyLength, PacketHeader header) {
        if (bodyLength < header.getBodyLength()) {
            return null;
        }
        byte[] payload = new byte[header.getBodyLength()];
        System.arraycopy(buffer, bodyOffset, payload, 0, payload.length);
        return new CodedBytes(2, payload);
    }

    private static CodedBytes createPlainBlock(byte[] buffer, int bodyOffset, int bodyLength) {
        byte[] payload = new byte[bodyLength];
        System.arraycopy(buffer, bodyOffset, payload, 0, bodyLength);
        return new CodedBytes(3, payload);
    }

    /**
     * The third argument is the array the body was copied from. That is the whole incoming buffer,
     * header included, unless decoding produced a new array.
     */
    private static CodedBytes createSourcedBlock(byte[] buffer, int bodyOffset, int bodyLength) {
        byte[] payload = new byte[bodyLength];
        System.arraycopy(buffer, bodyOffset, payload, 0, bodyLength);
        return new CodedBytes(4, payload, buffer);
    }
}
