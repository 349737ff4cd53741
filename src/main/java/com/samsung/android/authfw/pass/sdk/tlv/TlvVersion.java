/*
 * Carries a 16-bit version number in a TLV with tag 10504, parsed and encoded as a little-endian
 * short. The byte-array constructor reads only the first two value bytes. The builder boxes the
 * given short so that build can run the null check in validate.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvVersion implements Tlv {
    private static final short sTag = 10504;

    private final Short version;

    private TlvVersion(Builder builder) {
        version = builder.version;
    }

    public TlvVersion(byte[] input) {
        version = TlvDecoder.newDecoder(sTag, input).getUint16();
    }

    public static Builder newBuilder(short version) {
        return new Builder(version);
    }

    public short getVersion() {
        return version;
    }

    @Override
    public void validate() {
        if (version == null) {
            throw new IllegalArgumentException("version is null");
        }
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // Version 1 encodes as 6 bytes: the tag, a length field of 2, then the value.
        encoder.putUint16(version);
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final Short version;

        private Builder(short version) {
            this.version = version;
        }

        public TlvVersion build() {
            TlvVersion data = new TlvVersion(this);
            data.validate();
            return data;
        }
    }
}
