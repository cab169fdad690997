package com.lorvirex.fragment.bleadddev.blemanager.utlits;

import java.nio.charset.StandardCharsets;

public class XXTea {
	/**
	 * Added to the running sum once per round; the int arithmetic wraps, which the decoder relies
	 * on when it counts the sum back down to zero.
	 */
	public static final int DELTA = 0x9e3779b9;

	public static void runDemo(String[] args) {
		// The first buffer makes a round trip with the same key; the second and third are only
		// decrypted.
		byte[] data = LinkerUtils.hexToBytes("FA FB 00 00 00 40 00 01 00 16 0C 4D 45 52 43 55 52 59 5F 44 31 32 30 08 31 32 33 34 61 62 63 64 11", " ");
		byte[] data2 = LinkerUtils.hexStringToBytes("C8CE6BDA5F9965A1F6CC112AA4B1AC0C2DD98750826B1B729FA88B77346C28E4B340EAA0");
    	byte[] data3 = LinkerUtils.hexToBytes("8C E3 06 3C 8E 3D 4C 80 40 33 E6 CA 03 15 A4 92 36 20 AB 79 B8 85 CC 83 D9 D2 88 DD 41 14 02 8E 39 55 A9 61 54 0A BD A4", " ");

		try {
			String key = "XXTEA_KEY_PLACEHOLDER";
			data = encrypt(data, key);
			System.out.println(
					"加密后的data = " + LinkerUtils.bytesToHex(data, " "));

			byte[] decrypt = decrypt(data, key);
			System.out.println(
					"解密后的data = " + LinkerUtils.bytesToHex(decrypt, " "));
			
			byte[] decrypt2 = decrypt(data2, key);
			System.out.println(
					"解密后的data2= " + LinkerUtils.bytesToHex(decrypt2, " "));
			byte[] decrypt3 = decrypt(data3, key);
			System.out.println(
					"解密后的data3= " + LinkerUtils.bytesToHex(decrypt3, " "));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * @param data   密文
	 * @param key        16位
	 */
	public static final String decryptToString(byte[] data, byte[] key) {
		byte[] decrypt = decrypt(data, key);
		return decrypt == null ? null : new String(decrypt, StandardCharsets.UTF_8);
	}

	/**
	 * @param data   不限长度
	 * @param key        16位
	 */
	public static final byte[] encrypt(final byte[] data, final byte[] key) {
		// Empty input comes back as the same array, with no copy and no length word.
		if (data.length == 0) {
			return data;
		}
		// The plaintext gets an extra trailing word holding its byte length, and that word is
		// encrypted too, so 5 bytes of input become 3 words, or 12 bytes of output.
		return intsToBytes(encodeInts(bytesToInts(data, true), bytesToInts(padToBlock16(key), false)), false);
	}

	/**
	 * @param data    不限长度
	 * @param key         16位
	 * @return Base64
	 */
	public static final String encryptToBase64(final byte[] data, final byte[] key) {
		byte[] encrypt = encrypt(data, key);
		return encrypt == null ? null : Base64.encode(encrypt);
	}

	/**
	 * @param data    密文
	 * @param key          16位
	 */
	public static final String decryptToString(byte[] data, String key) {
		byte[] decrypt = decrypt(data, key);
		return decrypt == null ? null : new String(decrypt, StandardCharsets.UTF_8);
	}

	/**
	 * @param data    不限长度
	 * @param key         16位
	 * @return Base64
	 */
	public static final String encryptToBase64(final String data, final byte[] key) {
		byte[] encrypt = encrypt(data, key);
		return encrypt == null ? null : Base64.encode(encrypt);
	}

	/**
	 * @param data    不限长度
	 * @param key         16位
	 */
	public static final byte[] encrypt(final String data, final byte[] key) {
		return encrypt(data.getBytes(StandardCharsets.UTF_8), key);
	}

	/**
	 * @param data    Base64 字符串
	 * @param key         16位
	 */
	public static final String decryptFromBase64(final String data, final byte[] key) {
		byte[] decrypt = decrypt(Base64.decode(data), key);
		return decrypt == null ? null : new String(decrypt, StandardCharsets.UTF_8);
	}

	/**
	 * @param data   不限长度
	 * @param key        任意长度
	 */
	public static final byte[] encrypt(final byte[] data, final String key) {
		System.out.println("encrypt data=> " + LinkerUtils.bytesToHex(data, " "));
		return encrypt(data, key.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @param data  不限长度
	 * @param key       任意长度
	 * @return Base64
	 */
	public static final String encryptToBase64(final byte[] data, final String key) {
		byte[] encrypt = encrypt(data, key);
		return encrypt == null ? null : Base64.encode(encrypt);
	}

	/**
	 * @param data  Base64 字符串
	 * @param key       任意长度
	 */
	public static final String decryptFromBase64(final String data, final String key) {
		byte[] decrypt = decrypt(Base64.decode(data), key);
		return decrypt == null ? null : new String(decrypt, StandardCharsets.UTF_8);
	}

	/**
	 * @param data   不限长度
	 * @param key        任意长度
	 */
	public static final byte[] encrypt(final String data, final String key) {
		return encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @param data    不限长度
	 * @param key         任意长度
	 * @return Base64
	 */
	public static final String encryptToBase64(final String data, final String key) {
		byte[] encrypt = encrypt(data, key);
		return encrypt == null ? null : Base64.encode(encrypt);
	}

	/**
	 * @param data    要加密的 uint 数组
	 * @param key         密钥，128位
	 * @return uint 数组
	 */
	public static int[] encodeInts(int[] data, int[] key) {
		int n = data.length - 1;
		if (n < 1) {
			return data;
		}

		// Round count shrinks as the data grows: 3 words gives n = 2 and 6 + 52 / 3 = 23 rounds.
		int q = 6 + 52 / (n + 1);
		int c, e, d = 0;
		for (int z = data[n]; q-- > 0;) {
			d += DELTA;
			e = d >>> 2 & 3;
			int p;
			// Each word is mixed with its encrypted left neighbour z and its right neighbour c.
			// The last word wraps to data[0] after the loop, with p left at n.
			for (p = 0; p < n; p++) {
				c = data[p + 1];
				z = data[p] += mix(d, c, z, p, e, key);
			}
			c = data[0];
			z = data[n] += mix(d, c, z, p, e, key);
		}

		return data;
	}

	public static int mix(int d, int c, int z, int p, int e, int[] key) {
		// p & 3 ^ e is always 0..3, so key must hold at least 4 ints. padToBlock16 guarantees this
		// for the byte-key entry points.
		return (d ^ c) + (key[p & 3 ^ e] ^ z) ^ (z >>> 5 ^ c << 2) + (c >>> 3 ^ z << 4);
	}

	/**
	 * @param data   密文
	 * @param key        16位
	 */
	public static final byte[] decrypt(final byte[] data, final byte[] key) {
		if (data.length == 0) {
			return data;
		}
		// Ciphertext carries no separate length. The last decrypted word is read as the plaintext
		// length, and null is returned when it does not fit.
		return intsToBytes(decodeInts(bytesToInts(data, false), bytesToInts(padToBlock16(key), false)), true);
	}

	/**
	 * @param data   密文
	 * @param key        任意长度
	 */
	public static final byte[] decrypt(final byte[] data, final String key) {
		return decrypt(data, key.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @param data   Base64 字符串
	 * @param key        16位
	 */
	public static final byte[] decrypt(final String data, final byte[] key) {
		return decrypt(Base64.decode(data), key);
	}

	/**
	 * @param data   Base64 字符串
	 * @param key        任意长度
	 */
	public static final byte[] decrypt(final String data, final String key) {
		return decrypt(Base64.decode(data), key);
	}

	/**
	 * @param data    要解密的 uint 数组
	 * @param key         密钥，128位
	 * @return uint 数组
	 */
	public static int[] decodeInts(int[] data, int[] key) {
		int n = data.length - 1;
		if (n < 1) {
			return data;
		}

		final int q = 6 + 52 / (n + 1);
		// Starts at the sum the encoder reached after q rounds. Subtracting DELTA q times returns
		// it to 0 and ends the loop.
		int e, d = q * DELTA, z, y = data[0];
		for (; d != 0; d -= DELTA) {
			e = d >>> 2 & 3;
			int p;
			// Runs the encoder's steps in reverse order. After the loop p is 0, matching the index
			// the encoder used for data[0].
			for (p = n; p > 0; p--) {
				z = data[p - 1];
				y = data[p] -= mix(d, y, z, p, e, key);
			}
			z = data[n];
			y = data[0] -= mix(d, y, z, p, e, key);
		}
		return data;
	}

	/**
	 * 填充
	 * @param key 密钥
	 * @return 16位密钥
	 */
	public static byte[] padToBlock16(final byte[] key) {
		// A 16-byte key is returned as the same array. Shorter keys are zero-filled to 16 bytes (6
		// bytes get 10 zero bytes after them). Longer keys keep only their first 16 bytes.
		if (key.length == 16) {
			return key;
		}
		final byte[] newKey = new byte[16];
		if (key.length < 16) {
			System.arraycopy(key, 0, newKey, 0, key.length);
		} else {
			System.arraycopy(key, 0, newKey, 0, 16);
		}
		return newKey;
	}

	/**
	 * 转成 int 数组
	 *
	 * @param data 数据
	 * @param includeLength 是否包含长度
	 * @return int 数组
	 */
	public static int[] bytesToInts(byte[] data, boolean includeLength) {
		// Word count rounds up: 5 bytes need 2 words.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			// Little-endian packing, so byte i goes to bits 8 * (i % 4) of word i / 4. The 0xff
			// mask stops negative bytes from sign-extending over the higher bytes.
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	/**
	 * 转成 byte 数组
	 *
	 * @param data  数据
	 * @param includeLength 是否包含长度
	 * @return byte 数组
	 */
	public static byte[] intsToBytes(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			n -= 4;
			// With 3 words, n is 8 here and the stored length must be 5..8. Anything else,
			// including a negative value, means wrong key or damaged data.
			if (m < n - 3 || m > n) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}

}
