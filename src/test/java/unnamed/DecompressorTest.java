package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecompressorTest {

    /** Flag bits 0 (literal pair), then 1,0,0: a run of one new byte written twice. */
    @Test
    public void literalPairThenRunOfNewByte() {
        byte[] in = {0x40, 'A', 'B', 'C', 'D'};
        byte[] out = new byte[16];
        assertEquals(5, Decompressor.decompress(in, 0, in.length, out, 5));
        assertArrayEquals("ABCDD".getBytes(), java.util.Arrays.copyOf(out, 5));
    }

    /** Flag bits 1,1,1,1,1,1,1,1 then 1: a long run that reads its count (0x81 0x02 = 258) from input. */
    @Test
    public void longRunReadsTwoByteCount() {
        byte[] in = {(byte) 0xFF, 'Z', (byte) 0xFF, (byte) 0x81, 0x02};
        byte[] out = new byte[400];
        // Asks for 271 bytes from five input bytes; the 400-byte buffer leaves room past them.
        Decompressor.decompress(in, 0, in.length, out, 271);
        // All 271 bytes must be 'Z', including the 258-byte run.
        for (int k = 0; k < 271; k++) {
            assertEquals("byte " + k, 'Z', out[k]);
        }
    }
}
