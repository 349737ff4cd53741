/*
 * Wraps a server key handle as opaque bytes inside a TLV with tag 10499. Parsing keeps the entire
 * value after the header. The builder stores the given array as is, and build rejects null or
 * empty input through validate.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvServerKeyHandle implements Tlv {
    private static final short sTag = 10499;

    private final byte[] serverKeyHandle;

    private TlvServerKeyHandle(Builder builder) {
        serverKeyHandle = builder.serverKeyHandle;
    }

    public TlvServerKeyHandle(byte[] input) {
        // The input must hold exactly this one TLV, because the decoder requires the length field
        // to equal the input length minus 4.
        serverKeyHandle = TlvDecoder.newDecoder(sTag, input).getValue();
    }

    public static Builder newBuilder(byte[] serverKeyHandle) {
        return new Builder(serverKeyHandle);
    }

    public byte[] getServerKeyHandle() {
        return serverKeyHandle;
    }

    @Override
    public void validate() {
        if (serverKeyHandle == null || serverKeyHandle.length == 0) {
            throw new IllegalArgumentException("serverKeyHandle is invalid");
        }
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // A 32-byte handle yields a 36-byte TLV whose length field is 32.
        encoder.putValue(serverKeyHandle);
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final byte[] serverKeyHandle;

        private Builder(byte[] serverKeyHandle) {
            this.serverKeyHandle = serverKeyHandle;
        }

        public TlvServerKeyHandle build() {
            TlvServerKeyHandle data = new TlvServerKeyHandle(this);
            data.validate();
            return data;
        }
    }
}
