package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 8-byte block cipher of the encrypted frames and local files, with a 16-byte key: two-key
 * triple DES (JDK "DESede", key k1 k2 k1), applied in place to whole 8-byte blocks; a trailing
 * partial block is left as it is.
 */
public class StreamCipher {
	private Cipher encryptor;
	private Cipher decryptor;

	public StreamCipher(byte[] key) {
		setKey(key);
	}

	public void setKey(byte[] key) {
		// This builds the 24-byte key k1 k2 k1: byte i takes key[i % 16], so bytes 16..23 repeat
		// the first 8. A shorter key wraps around; an 8-byte key gives k1 k1 k1.
		byte[] full = new byte[24];
		for (int i = 0; i < 24; i++) {
			full[i] = key[(i % 16) % key.length];
		}
		try {
			SecretKeySpec spec = new SecretKeySpec(full, "DESede");
			encryptor = Cipher.getInstance("DESede/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("DESede/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void decode(byte[] data, int length, boolean encrypt) {
		process(data, 0, length, encrypt);
	}

	public void process(byte[] data, int offset, int length, boolean encrypt) {
		// Only whole blocks are processed: a length of 21 gives 16, so the last 5 bytes stay as
		// they are.
		int blocks = (length / 8) * 8;
		if (data == null || blocks <= 0) {
			return;
		}
		try {
			(encrypt ? encryptor : decryptor).doFinal(data, offset, blocks, data, offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
