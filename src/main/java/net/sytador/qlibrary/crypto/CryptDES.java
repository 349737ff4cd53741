package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 암복호화
 * <p>
 * DES/ECB/PKCS5Padding. The key is the first 8 bytes of the key text (UTF-8, zero-padded when
 * shorter); cipher text travels as Base64 without line breaks. The Context forms use a key made
 * from the application's package name, so only the same app reads back what it wrote.
 */
public class CryptDES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encryptByKey(String plainText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static String decryptByKey(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, makeKey(key));
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    public static String encrypt(Context context, String plainText) throws Exception {
        return encryptByKey(plainText, context.getPackageName());
    }

    public static String decrypt(Context context, String cipherText) throws Exception {
        return decryptByKey(cipherText, context.getPackageName());
    }

    private static SecretKey makeKey(String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
    }
}
