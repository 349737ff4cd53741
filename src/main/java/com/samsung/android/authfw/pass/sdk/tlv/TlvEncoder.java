/*
 * Builds one little-endian TLV in a fixed 8192-byte buffer. The tag goes at offset 0, bytes 2 and
 * 3 are reserved for the length, and each put call appends to the value in call order.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TlvEncoder {
    private ByteBuffer buffer;

    public static TlvEncoder newEncoder(short tag) {
        return new TlvEncoder(tag);
    }

    private TlvEncoder(short tag) {
        buffer = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);

        buffer.putShort(tag);
        buffer.position(4);
    }

    public byte[] encode() {
        // At most 8188 value bytes fit, so the length always fits in a short. For example, 6 value
        // bytes leave the position at 10 and give a length of 6.
        short length = (short) (buffer.position() - 4);
        buffer.putShort(2, length);
        return Arrays.copyOfRange(buffer.array(), 0, buffer.position());
    }

    public TlvEncoder putValue(byte[] value) {
        buffer.put(value);
        return this;
    }

    public TlvEncoder putBytes(byte[] data) {
        buffer.put(data);
        return this;
    }

    public TlvEncoder putByte(byte data) {
        buffer.put(data);
        return this;
    }

    public TlvEncoder putUint16(short data) {
        buffer.putShort(data);
        return this;
    }

    public TlvEncoder putUint32(int data) {
        buffer.putInt(data);
        return this;
    }
}
