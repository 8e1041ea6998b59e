/*
 * Expands a bit-flag compressed byte stream into m. The input starts with a flag byte and the
 * first output byte. After that, each token is chosen by successive high bits of the current flag
 * byte. A 0 bit copies two literal bytes. A 1 bit starts a run of the most recent byte: more bits
 * add copies, and the longest runs also read count bytes. A new flag byte is fetched as soon as
 * eight bits are used, so it sits ahead of the data bytes of the token being decoded.
 */
package unnamed;

public class Decompressor {

    /**
     * 解压缩数据
     * @param dat 被解压数据数组
     * @param i 压缩数据的起始位置
     * @param end 未使用
     * @param m 解压后的数据
     * @param length 解压后的数据长度
     * @return 解压后的字节数
     */
    public static final int decompress(byte[] dat, int i, int end, byte[] m, int length){
        // The first output byte also seeds last, which is the value every run repeats.
        byte bCurrent = dat[i++];
        byte last = dat[i++];
        m[0] = last;
        // l counts the flag bits still unused in bCurrent, and k is the next write position in m.
        int l = 8;
        int k = 1;
        while(k < length){
            // 取标志字节的最高位,用完8位后读入下一个标志字节
            int bit = bCurrent & 0x80;
            // Adding the byte to itself shifts it left by one, which brings the next flag bit into
            // 0x80.
            bCurrent = (byte)(bCurrent + bCurrent);
            // The refill happens right after the eighth bit is taken and before any literal or
            // count byte of this token is read, so the stream must hold the new flag byte first.
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            if(bit == 0){
                // 两个原样的字节
                m[k++] = dat[i++];
                last = m[k++] = dat[i++];
                continue;
            }

            // The second bit of a run: 0 reads and writes a new byte, 1 reuses last. Either way
            // one more copy follows, so "10" writes the new byte twice and "11" writes last once.
            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            if(bit == 0){
                // 读入新的重复字节
                last = m[k++] = dat[i++];
            }
            m[k++] = last;

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            // Each further 1 bit adds a copy and keeps the token going; a 0 ends it here.
            if(bit == 0){
                continue;
            }
            m[k++] = last;

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            // A 0 here reads one more bit, which adds one copy when set. A 1 adds two copies and
            // goes on.
            if(bit == 0){
                bit = bCurrent & 0x80;
                bCurrent = (byte)(bCurrent + bCurrent);
                if(--l == 0){
                    bCurrent = dat[i++];
                    l = 8;
                }
                if(bit != 0){
                    m[k++] = last;
                }
                continue;
            }
            m[k++] = last;
            m[k++] = last;

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            if(bit == 0){
                continue;
            }
            m[k++] = last;

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            // longRun adds four copies here. If the last two bits are also 1, it also brings in
            // explicit count bytes.
            boolean longRun = bit != 0;
            if(longRun){
                m[k++] = last;
                m[k++] = last;
                m[k++] = last;
                m[k++] = last;
            }

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            // The final pair of bits adds 3 copies for "11", 2 for "10", 1 for "01" and none for
            // "00".
            if(bit != 0){
                bit = bCurrent & 0x80;
                bCurrent = (byte)(bCurrent + bCurrent);
                if(--l == 0){
                    bCurrent = dat[i++];
                    l = 8;
                }
                if(bit != 0){
                    m[k++] = last;
                    m[k++] = last;
                    m[k++] = last;
                    if(longRun){
                        // 重复次数:一个字节,或最高位为1时两个字节;为32767时继续读下一个次数
                        int total;
                        // A count of exactly 32767 means another count follows, so very long runs
                        // are split into blocks.
                        do{
                            // The count byte is read unsigned. Values up to 127 are the count
                            // itself. Larger ones use 7 bits from this byte and 8 from the next:
                            // bytes 0x81 0x02 give (1 << 8) + 2 = 258 copies.
                            int count = dat[i++];
                            if(count < 0){
                                count += 256;
                            }
                            if(count > 127){
                                int high = count - 128 << 8;
                                byte low = dat[i++];
                                if(low < 0){
                                    high += 256;
                                }
                                count = high + low;
                            }
                            total = count;
                            while(count-- != 0){
                                m[k++] = last;
                            }
                        }while(total == 32767);
                    }
                    continue;
                }
                m[k++] = last;
                m[k++] = last;
                continue;
            }

            bit = bCurrent & 0x80;
            bCurrent = (byte)(bCurrent + bCurrent);
            if(--l == 0){
                bCurrent = dat[i++];
                l = 8;
            }
            if(bit != 0){
                m[k++] = last;
            }
        }

        // The requested length is returned rather than k, and the final input position is not
        // reported.
        return length;
    }
}
