/*
 * Reads little-endian TLV data, where each element is a 2-byte tag, a 2-byte length and that many
 * value bytes. The constructor checks the outer header against the expected tag and the input
 * length, then leaves the position at the start of the value. Later calls read from there with
 * getValue, getTlv, isTag or the fixed-size getters. They all share one position, so they must
 * follow the encoded order.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TlvDecoder {
    private ByteBuffer buffer;
    private short curTag;

    public static TlvDecoder newDecoder(short tag, byte[] input, int offset, int len) {
        return new TlvDecoder(tag, input, offset, len);
    }

    public static TlvDecoder newDecoder(short tag, byte[] input) {
        return newDecoder(tag, input, 0, input.length);
    }

    private TlvDecoder(short tag, byte[] input, int offset, int len) {
        if (input == null || len == 0) {
            throw new IllegalStateException("input array is NULL or EMPTY. tag = " + tag);
        }
        buffer = ByteBuffer.wrap(input, offset, len).order(ByteOrder.LITTLE_ENDIAN);
        short decodedTag = buffer.getShort();
        if (decodedTag != tag) {
            throw new IllegalStateException(
                    "cannot decode tag. decodedTag = " + decodedTag + ", tag = " + tag);
        }
        short decodedLength = buffer.getShort();
        // The declared length must cover the whole slice; for a 10-byte input it must be 6.
        // Lengths are signed shorts, so a slice longer than 32771 bytes never matches.
        if (decodedLength != (len - 4)) {
            throw new IllegalStateException(
                    "length mismatch. decodedLength = " + decodedLength + ", length - 4 = " + (len
                            - 4));
        }
    }

    public byte[] getTlv() {
        int startPosition = buffer.position();

        curTag = buffer.getShort();
        short length = buffer.getShort();

        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalStateException(
                    "Tlv length is mismatch. position = " + startPosition + ", length = " + length);
        }

        // The copy keeps the nested header. At position 4 with length 2, bytes 4 to 9 are returned
        // and the position moves to 10.
        int end = startPosition + 4 + length;

        byte[] tlv = Arrays.copyOfRange(buffer.array(), startPosition, end);
        try {
            buffer.position(end);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(
                    "Tlv length is mismatch. position = " + startPosition + ", length = " + length,
                    e);
        }
        return tlv;
    }

    public short getCurTag() {
        return curTag;
    }

    public byte[] getValue() {
        // Returns everything from the current position to the limit, including any TLVs that
        // follow the value.
        return Arrays.copyOfRange(buffer.array(), buffer.position(),
                buffer.position() + buffer.remaining());
    }

    public byte getByte() {
        return buffer.get();
    }

    public short getUint16() {
        return buffer.getShort();
    }

    public int getUint32() {
        return buffer.getInt();
    }

    public boolean isTag(short tag) {
        // Returns false instead of throwing when fewer than two bytes remain, which ends a
        // caller's loop at the end of the data. The position is restored, so the tag is only
        // peeked.
        if (2 /* Tag size */ > buffer.remaining()) {
            return false;
        }
        int curPos = buffer.position();
        short decodedTag = buffer.getShort();
        buffer.position(curPos);

        return tag == decodedTag;
    }
}
