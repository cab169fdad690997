// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

/**
 * XXTEA as the app uses it (little-endian words, byte length appended as a last word, key zero-padded
 * to 16 bytes). Re-implemented here instead of calling com.lorvirex.sdk.utils.encryptdecryptutil.XXTea
 * because that class's encrypt() does "sum -= DELTA" where its decrypt() (and standard XXTEA, and the
 * BLE copy in bleadddev/blemanager/utlits/XXTea) adds DELTA: its encrypt only round-trips with a
 * decrypt that uses -DELTA. The server encrypts with standard XXTEA (what the app's decrypt reads)
 * and decrypts app bodies with either delta, so it works before and after that bug is fixed.
 */
final class Xxtea {
    static final int DELTA = 0x9e3779b9;

    static byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0) return data;
        return toBytes(encrypt(toInts(data, true), toInts(key, false), DELTA), false);
    }

    /** Standard decrypt, then the app-encrypt variant (-DELTA); null when neither gives a sane length. */
    static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) return data;
        for (int delta : new int[]{DELTA, -DELTA}) {
            if (data.length % 4 != 0 || data.length < 8) return null;
            int[] v = decrypt(toInts(data, false), toInts(key, false), delta);
            int n = v[v.length - 1], max = (v.length - 1) << 2;
            if (n >= 0 && n <= max && n > max - 4) return toBytes(v, true);
        }
        return null;
    }

    private static int[] encrypt(int[] v, int[] k, int delta) {
        int n = v.length - 1;
        if (n < 1) return v;
        k = pad(k);
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += delta;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            y = v[0];
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k, int delta) {
        int n = v.length - 1;
        if (n < 1) return v;
        k = pad(k);
        int z, y = v[0], e, p, q = 6 + 52 / (n + 1);
        for (int sum = q * delta; sum != 0; sum -= delta) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    private static int[] pad(int[] k) {
        if (k.length >= 4) return k;
        int[] r = new int[4];
        System.arraycopy(k, 0, r, 0, k.length);
        return r;
    }

    private static byte[] toBytes(int[] d, boolean withLength) {
        int n = withLength ? d[d.length - 1] : d.length << 2;
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) r[i] = (byte) (d[i >>> 2] >>> ((i & 3) << 3));
        return r;
    }

    private static int[] toInts(byte[] b, boolean withLength) {
        int n = (b.length & 3) == 0 ? b.length >>> 2 : (b.length >>> 2) + 1;
        int[] r = new int[withLength ? n + 1 : n];
        if (withLength) r[n] = b.length;
        for (int i = 0; i < b.length; i++) r[i >>> 2] |= (0xff & b[i]) << ((i & 3) << 3);
        return r;
    }
}
