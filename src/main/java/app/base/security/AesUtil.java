/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode; callers supply the key and iv, and
 * decrypting needs the same pair that was used to encrypt.
 */
package app.base.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the given key and iv.
 */
public class AesUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] clearBytes, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // PKCS5 padding always adds at least one byte, so 16 clear bytes give 32 encrypted bytes;
        // iv must be 16 bytes or init throws.
        return cipher.doFinal(clearBytes);
    }

    public static byte[] decrypt(byte[] secretBytes, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(secretBytes);
    }
}
