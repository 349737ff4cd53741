/*
 * Wraps a signature as opaque bytes inside a TLV with tag 10510, the second nested element of a
 * provision assertion. The byte-array constructor keeps the whole value after the header. The
 * builder accepts raw bytes and rejects null or empty ones in build.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvSignature implements Tlv {
    private static final short sTag = 10510;

    private final byte[] signature;

    private TlvSignature(Builder builder) {
        signature = builder.signature;
    }

    public TlvSignature(byte[] input) {
        signature = TlvDecoder.newDecoder(sTag, input).getValue();
    }

    public static Builder newBuilder(byte[] signature) {
        return new Builder(signature);
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public void validate() {
        if (signature == null || signature.length == 0) {
            throw new IllegalArgumentException("signature is invalid");
        }
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // An empty array would still encode as a 4-byte TLV with length 0, so the validate call in
        // build is what keeps built signatures non-empty.
        encoder.putValue(signature);
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final byte[] signature;

        private Builder(byte[] signature) {
            this.signature = signature;
        }

        public TlvSignature build() {
            TlvSignature data = new TlvSignature(this);
            data.validate();
            return data;
        }
    }
}
