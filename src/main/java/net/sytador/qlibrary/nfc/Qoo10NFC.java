/*
 * Holds the shared constants and static helpers for the e-ticket NFC exchange: hex and byte
 * conversion, array slicing and joining, and builders for the two kinds of message sent to a card.
 * NFCReader sends the output of BuildSelectData to a card, checks the status words against
 * SELECT_OK_SW and RETURN_OK_SW, and wraps its JSON replies with BuildReturnData using the
 * EticketCommand codes. enableNFC and startNfcSetting let a caller check the device's adapter and
 * send the user to the system settings.
 */
package net.sytador.qlibrary.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

import java.util.Arrays;

public class Qoo10NFC {
    public final static String CARD_AID = "FA99999992";
    public final static String SELECT_ETICKET_CODE_HEADER = "00A40400";
    /**
     * Status words are compared byte for byte with Arrays.equals, so each constant is a two-byte
     * array; "9000" becomes {0x90, 0x00}.
     */
    public final static byte[] SELECT_OK_SW = HexStringToByteArray("9000");
    public final static byte[] UNKNOWN_CMD_SW = HexStringToByteArray("0000");
    public final static byte[] RETURN_OK_SW = HexStringToByteArray("9001");
    /**
     * Return codes go into the JSON sent back to the card after a read: CHECK_SUCCESS_CODE when
     * the card data was non-empty, CHECK_FAILD_CODE when it was empty.
     */
    public static final String CHECK_FAILD_CODE = "-100";
    public static final String CHECK_SUCCESS_CODE = "0";
    /**
     * BuildReturnData puts PREFIX_HEADER at the start of every reply, followed by
     * PREFIX_ETICKET_HEADER for the e-ticket type.
     */
    public static final String PREFIX_HEADER = "Q";
    public final static int COMMAND_SIZE = 3;
    public final static int HEADER_SIZE = 2;
    public static final String PREFIX_ETICKET_HEADER = "E";

    /**
     * Each reader type carries the APDU header used to select it; ETICKET carries
     * SELECT_ETICKET_CODE_HEADER.
     */
    public enum Type {
        ETICKET(SELECT_ETICKET_CODE_HEADER);

        private String type;

        Type(String type) {
            this.type = type;
        }

        String getType() {
            return this.type;
        }
    }

    /**
     * Three-character command codes placed after the "QE" prefix of a reply: one for the check
     * reply sent after reading card data, one for the redeem reply sent by
     * NFCReader.sendRedeemResult.
     */
    public static class EticketCommand {
        public static final String CODE_CHECK_RETURN = "000";
        public static final String CODE_REDEEM_RETURN = "001";
    }

    /**
     * Error codes; NFCReader reports the Reader values through its callback's onError.
     */
    public static class Erorr {
        public enum Card {
            UNKNOWN_CMD(200);

            private int value;

            Card(int value) {
                this.value = value;
            }
        }

        public enum Reader {
            FAILD_SELECT_INFO(100),
            FAILD_CHECK_ETICKET(101),
            FAILD_REDEEM_ETICKET(102),
            EXCEPTION_IO(103);

            private int value;

            Reader(int value) {
                this.value = value;
            }
        }
    }

    /**
     * Emits two upper-case hex characters per byte. Masking with 0xFF stops sign extension, so the
     * byte -1 gives v = 255 and the text "FF". An empty array gives an empty string.
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads each pair of characters as the high and low nibble of one byte, so "9001" gives {0x90,
     * 0x01}. An odd length throws before any work is done.
     */
    public static byte[] HexStringToByteArray(String s) throws IllegalArgumentException {
        int len = s.length();
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Copies first into an array already sized for all the inputs, with Arrays.copyOf padding the
     * end with zeros. Each of rest is then written after it in argument order, so {1,2} and {3}
     * give {1,2,3}.
     */
    public static byte[] ConcatArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Copies the bytes from begin up to but not including end; Subbytes(src, 1, 3) returns the two
     * bytes at indexes 1 and 2.
     */
    public static byte[] Subbytes(byte[] src, int begin, int end) {
        byte[] dst = new byte[end - begin];
        getBytes(src, begin, end, dst, 0);
        return dst;
    }

    public static void getBytes(byte[] data, int begin, int end, byte[] dst, int offset) {
        System.arraycopy(data, begin, dst, offset, end - begin);
    }


    /**
     * Builds the header, then one length byte, then the data, all from hex text. The length counts
     * data bytes, so a 10-character data string gives "05", and the command is the four header
     * bytes, 0x05, and then five data bytes.
     */
    public static byte[] BuildSelectData(String type, String data) {
        return HexStringToByteArray(type
                + String.format("%02X", data.length() / 2)
                + data);
    }

    /**
     * The reply is plain text, not hex: "Q", then "E" for ETICKET, then the command code and the
     * data, encoded with String.getBytes. For code "000" and JSON {..} the card receives the bytes
     * of "QE000{..}".
     */
    public static byte[] BuildReturnData(Type type, String returnCode, String data) {
        String _data = PREFIX_HEADER +
                (type.equals(Type.ETICKET) ? PREFIX_ETICKET_HEADER : "")
                + returnCode + data;

        if (null == _data) {
            _data = "";
        }

        return _data.getBytes();
    }

    /**
     * Returns false when the device has no NFC adapter as well as when the adapter is switched
     * off.
     */
    public static boolean enableNFC(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter != null) {
            return nfcAdapter.isEnabled();
        }
        return false;
    }

    public static void startNfcSetting(Context context) {

        String settingsAction;
        // From API 16 this opens the NFC settings screen directly. Older versions get the general
        // wireless settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settingsAction = "android.settings.NFC_SETTINGS";
        } else {
            settingsAction = "android.settings.WIRELESS_SETTINGS";
        }
        context.startActivity(new Intent(settingsAction));
    }
}
