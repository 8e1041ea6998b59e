/*
 * Performs raw RSA by modular exponentiation with a given modulus and exponent. padBlock adds
 * PKCS#1 v1.5 type 2 padding with random nonzero bytes, then runs the block through processBlock.
 * Block sizes come from the modulus byte length; the flag set by init picks which side is one byte
 * shorter.
 */
package unnamed;

import java.security.SecureRandom;

public class RsaCipher {

	private java.math.BigInteger modulus;
	private java.math.BigInteger exponent;
	private boolean isPrivate;

	public void init(boolean forEncryption, java.math.BigInteger modulus,
			java.math.BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
		this.isPrivate = forEncryption;
	}

	public int getInputBlockSize()
	{
		// Example: a 1024-bit modulus gives 128 bytes, so input is 127 with the flag set and 128
		// without it.
		int bitSize = modulus.bitLength();

		if (isPrivate) {
			return ((bitSize + 7) / 8) - 1;
		} else {
			return (bitSize + 7) / 8;
		}
	}

	public int getOutputBlockSize()
	{
		int bitSize = modulus.bitLength();

		if (isPrivate) {
			return (bitSize + 7) / 8;
		} else {
			return ((bitSize + 7) / 8) - 1;
		}
	}

	public byte[] processBlock(byte[] in, int inOff, int inLen)
	{
		byte[] output = null;
		if (inLen > getInputBlockSize() + 1) {
			return null;
		}

		// A block one byte longer than the input size is accepted only if its top bit is clear;
		// padBlock's leading 0x00 meets this.
		if (inLen == getInputBlockSize() + 1 && (in[inOff] & 0x80) != 0) {
			return null;
		}

		if (inOff != 0 || inLen != in.length) {
			byte[] tmp = new byte[inLen];

			System.arraycopy(in, inOff, tmp, 0, inLen);

			in = tmp;
		}

		java.math.BigInteger m = new java.math.BigInteger(1, in);
		java.math.BigInteger result = m.modPow(exponent, modulus);

		// toByteArray may add a sign byte or drop leading zeros, so the result is trimmed or
		// left-padded below.
		byte[] res = result.toByteArray();

		if (isPrivate) {
			if (res[0] == 0 && res.length > getOutputBlockSize()) // leading
																	// zero?
			{
				output = new byte[res.length - 1];
				System.arraycopy(res, 1, output, 0, output.length);
			} else if (res.length < getOutputBlockSize()) // pad with leading
															// zeroes
			{
				output = new byte[getOutputBlockSize()];
				System.arraycopy(res, 0, output, output.length - res.length, res.length);
			}
			else {
				output = res;
			}

		} else {
			if (res[0] == 0) // leading zero
			{
				output = new byte[res.length - 1];
				System.arraycopy(res, 1, output, 0, output.length);
			} else {
				output = res;
			}
		}

		return output;
	}

	public byte[] padBlock(byte[] in, int inOff, int inLen) {
		int blockSize = (modulus.bitLength() + 7) / 8;
		byte[] block = new byte[blockSize];

		byte type = 0x02;
		SecureRandom random = new SecureRandom();

		// Example: a 128-byte block with 100 input bytes gives padEnd 27, so 25 random bytes sit
		// at 2..26 and a zero at 27. The data goes at 28..127.
		int padEnd = blockSize - inLen - 1;
		// The 11 bytes reserve room for the two type bytes, the zero separator and at least eight
		// padding bytes; for 128 bytes the input is at most 117.
		if( ( inLen + 11 ) > blockSize )
		{
			return null;
		}
		
		block[0] = 0x00;
		block[1] = type; // type code 0x02

		int i = 2;
		while (i < padEnd) {
			byte padByte;
			do {
				padByte = (byte) random.nextInt(256);
			} while (padByte == 0);
			block[i] = padByte;
			i++;
		}

		block[i++] = 0x00; // mark the end of the padding

		System.arraycopy(in, inOff, block, i, inLen);

		return processBlock(block, 0, blockSize);
	}

}
