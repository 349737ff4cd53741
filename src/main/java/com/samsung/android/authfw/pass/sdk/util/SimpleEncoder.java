/*
 * Encrypts and decrypts strings with AES, using a key and an IV derived by repeatedly hashing,
 * with SHA-256, the name of the first device account of one fixed account type, so a result
 * decrypts only where the same first account name is present. simpleEncrypt returns lower-case hex
 * with a two-character version prefix; simpleDecrypt reads that prefix to choose between the
 * current CBC/PKCS5 path and an older path for unprefixed input. A null context or null data
 * throws IllegalArgumentException, while a missing account or a cipher failure returns null.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleEncoder {
    private static final String TAG = SimpleEncoder.class.getSimpleName();
    /**
     * Marker that checkVersion compares with the first two characters of the input.
     */
    private static final String PRESENT_VERSION = "v!";
    private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";

    /**
     * Internal codes produced by checkVersion and used to pick a decrypt path.
     */
    private static final int VERSION_WRONG = -1;
    private static final int VERSION_ZERO = 0;
    private static final int VERSION_FIRST = 1;

    /**
     * Example: a 5-byte string pads to one 16-byte AES block, which becomes 32 hex characters, or
     * 34 with the prefix. The string is turned into bytes with the platform default charset, and
     * simpleDecrypt rebuilds it with that same default.
     */
    public static String simpleEncrypt(final Context context, String data) {
        sdkLog.i(TAG, "SE");

        if (context == null) {
            sdkLog.e(TAG, "context data is null");
            throw new IllegalArgumentException("context data is null");
        }

        if (data == null) {
            sdkLog.e(TAG, "input data is null");
            throw new IllegalArgumentException("input data is null");
        }

        byte[] saKey = getSamsungAccount(context);
        if (saKey == null) {
            sdkLog.e(TAG, "Decryption fail - saKey");
            return null;
        }

        // The key and the IV both start from the raw name, so the IV is simply the key's hash
        // chain taken five rounds further and cut to 16 bytes.
        byte[] iv = getIv(saKey);
        byte[] keyHash = getKey(saKey);

        // keyHash is null only when SHA-256 is unavailable, because every round then returns null
        // before touching its input.
        if (keyHash == null) {
            sdkLog.e(TAG, "keyHash data is null");
            throw new IllegalArgumentException("keyHash data is null");
        }

        byte[] encryptedData = encrypt(data.getBytes(), keyHash, iv);
        if (encryptedData == null) {
            sdkLog.e(TAG, "Decryption fail");
            return null;
        }

        String encryptedStr = toHexString(encryptedData);
        return addVersion(encryptedStr);
    }

    /**
     * Mirrors simpleEncrypt with the same key and IV derivation; any input not in the current or
     * old format ends in a null return.
     */
    public static String simpleDecrypt(final Context context, String data) {
        sdkLog.i(TAG, "SD");

        if (context == null) {
            sdkLog.e("simpleDecrypt", "context data is null");
            throw new IllegalArgumentException("context data is null");
        }

        if (data == null) {
            sdkLog.e("simpleDecrypt", "input data is null");
            throw new IllegalArgumentException("input data is null");
        }

        byte[] saKey = getSamsungAccount(context);
        if (saKey == null) {
            sdkLog.e(TAG, "Decryption fail - saKey");
            return null;
        }

        byte[] iv = getIv(saKey);
        byte[] keyHash = getKey(saKey);

        if (keyHash == null) {
            sdkLog.e(TAG, "keyHash data is null");
            throw new IllegalArgumentException("keyHash data is null");
        }

        byte[] decryptedData = null;
        // An empty string or a lone "v" makes checkVersion throw, and non-hex characters make
        // hexToByte throw NumberFormatException; neither is caught here.
        int version = checkVersion(data);

        switch (version) {
            case VERSION_ZERO:
                // Old-format input has no prefix, so the whole string is hex.
                decryptedData = decryptOld(hexToByte(data), keyHash, iv);
                break;
            case VERSION_FIRST:
                // The two-character prefix is stripped before hex decoding.
                decryptedData = decrypt(hexToByte(removerVersion(data)), keyHash, iv);
                break;
            case VERSION_WRONG:
            default:
                break;
        }

        if (decryptedData == null) {
            sdkLog.e(TAG, "decrypt fail");
            return null;
        }

        return new String(decryptedData);
    }

    /**
     * Takes the first account of the fixed type, in the order AccountManager returns them, and
     * uses the name's default-charset bytes as key material; returns null when no such account
     * exists.
     */
    private static byte[] getSamsungAccount(final Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] saAccount = am
                .getAccountsByType(SAMSUNG_ACCOUNT_TYPE);
        if (saAccount.length > 0) {
            return saAccount[0].name.getBytes();
        }

        return null;
    }

    // IV: first 16 bytes of the account name hashed 25 times with SHA-256
    private static byte[] getIv(byte[] saKey) {
        byte[] result = saKey;
        for (int i = 0; i < 25; i++) {
            result = generateKeyHash(result);
        }
        // AES needs a 16-byte IV, so the 32-byte digest is truncated.
        return Arrays.copyOf(result, 16);
    }

    /**
     * Returns a 32-byte digest, or null when the SHA-256 algorithm cannot be obtained.
     */
    private static byte[] generateKeyHash(final byte[] data) {
        byte[] keyHash = null;
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-256");
            digest.update(data);
            keyHash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        }

        return keyHash;
    }

    // Key: the account name hashed 20 times with SHA-256
    private static byte[] getKey(byte[] saKey) {
        byte[] result = saKey;
        for (int i = 0; i < 20; i++) {
            result = generateKeyHash(result);
        }
        // The 32-byte result gives an AES-256 key.
        return result;
    }

    /**
     * Each checked crypto exception is logged and turned into null; runtime exceptions are not
     * caught.
     */
    private static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        byte[] encryptedData = null;

        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

            encryptedData = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
            return null;
        }

        return encryptedData;
    }

    /**
     * The bare "AES" transformation leaves mode and padding to the provider's defaults instead of
     * naming CBC/PKCS5 as decrypt does.
     */
    private static byte[] decryptOld(byte[] data, byte[] key, byte[] iv) {
        SecretKeySpec secretKey;
        Cipher cipher;
        byte[] decryptedData;

        try {
            secretKey = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            decryptedData = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
            return null;
        }

        return decryptedData;
    }

    /**
     * Decrypting under a key from a different account name usually fails the padding check and
     * yields null.
     */
    private static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        SecretKeySpec secretKey;
        Cipher cipher;
        byte[] decryptedData;

        try {
            secretKey = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            if (cipher == null) {
                sdkLog.e(TAG, "cipher is null");
                return null;
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            decryptedData = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
            return null;
        }

        return decryptedData;
    }

    private static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (byte aData : data) {
            // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero:
            // 0x0A gives 266, "10a", then "0a"; the byte -1 masks to 255, gives 511, "1ff", then
            // "ff".
            sb.append(Integer.toHexString((aData & 0xFF) + 0x100).substring(1));
        }

        return sb.toString();
    }

    /**
     * Reads two characters per byte, e.g. "0aff" gives {0x0A, (byte) 0xFF}. An odd trailing
     * character is dropped by the integer division.
     */
    private static byte[] hexToByte(final String hexString) {
        byte[] b = new byte[hexString.length() / 2];

        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(hexString.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }

        return b;
    }

    // Unprefixed data is the old format; "v!" marks the current one
    private static int checkVersion(String data) {
        int version = VERSION_WRONG;

        // An empty string throws at charAt(0), and a single "v" throws at substring(0, 2); any
        // other string starting with 'v' is treated as the wrong version.
        if ('v' == data.charAt(0)) {
            String ver = data.substring(0, 2);

            if (ver.equals(PRESENT_VERSION)) {
                version = VERSION_FIRST;
            } else {
                version = VERSION_WRONG;
                sdkLog.e(TAG, "VERSION_WRONG");
            }
        } else {
            version = VERSION_ZERO;
        }

        return version;
    }

    private static String addVersion(String data) {
        String presentVer = PRESENT_VERSION;
        String result = presentVer.concat(data);

        return result;
    }

    /**
     * Drops the first two characters without checking them; only called after checkVersion has
     * matched the prefix.
     */
    private static String removerVersion(String data) {
        int start = 2;
        int last = data.length();
        String result = data.substring(start, last);

        return result;
    }
}
