package com.lorvirex.sdk.utils.encryptdecryptutil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

/** Command bodies, login tokens and status frames all go through this cipher: what it encrypts, it decrypts. */
public class XXTeaTest {
    private final byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decryptReadsWhatEncryptWrote() throws Exception {
        byte[] body = "{\"devId\":\"12288_1\",\"cmd\":\"a50102\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = XXTea.encrypt(body, key);
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("devId"));
        assertArrayEquals(body, XXTea.decrypt(sealed, key));
    }

    @Test
    public void standardTestVector() {
        // XXTEA of two zero words under the all-zero key (the published reference value).
        int[] v = XXTea.encrypt(new int[]{0, 0}, new int[]{0, 0, 0, 0});
        assertEquals(0x053704ab, v[0]);
        assertEquals(0x575d8c80, v[1]);
    }
}
