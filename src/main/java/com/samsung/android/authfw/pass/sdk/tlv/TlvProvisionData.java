/*
 * Represents a provision-data TLV with tag 14599 that nests a version TLV and then a server key
 * handle TLV. The byte-array constructor parses both in that order. The builder path assembles the
 * object from parts that are already built, and build calls validate before returning. encode
 * writes the same two elements in the same order, so its output can be fed back to the byte-array
 * constructor.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvProvisionData implements Tlv {
    private static final short sTag = 14599;

    private final TlvVersion tlvVersion;
    private final TlvServerKeyHandle tlvServerKeyHandle;

    private TlvProvisionData(Builder builder) {
        tlvVersion = builder.tlvVersion;
        tlvServerKeyHandle = builder.tlvServerKeyHandle;
    }

    public TlvProvisionData(byte[] input) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, input);

        // getTlv is called twice in sequence. Swapping these two lines would hand the key handle
        // bytes to TlvVersion and fail its tag check.
        tlvVersion = new TlvVersion(decoder.getTlv());
        tlvServerKeyHandle = new TlvServerKeyHandle(decoder.getTlv());
    }

    public static Builder newBuilder(TlvVersion tlvVersion,
            TlvServerKeyHandle tlvServerKeyHandle) {
        return new Builder(tlvVersion, tlvServerKeyHandle);
    }

    public TlvVersion getTlvVersion() {
        return tlvVersion;
    }

    public TlvServerKeyHandle getTlvServerKeyHandle() {
        return tlvServerKeyHandle;
    }

    @Override
    public void validate() {
        // Null parts are rejected here, before their own validate runs, so build fails with
        // IllegalArgumentException instead of a NullPointerException later in encode.
        if (tlvVersion == null) {
            throw new IllegalArgumentException("tlvVersion is null");
        }
        tlvVersion.validate();

        if (tlvServerKeyHandle == null) {
            throw new IllegalArgumentException("tlvServerKeyHandle is null");
        }
        tlvServerKeyHandle.validate();
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(tlvVersion.encode());
        encoder.putValue(tlvServerKeyHandle.encode());
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final TlvVersion tlvVersion;
        private final TlvServerKeyHandle tlvServerKeyHandle;

        private Builder(TlvVersion tlvVersion, TlvServerKeyHandle tlvServerKeyHandle) {
            this.tlvVersion = tlvVersion;
            this.tlvServerKeyHandle = tlvServerKeyHandle;
        }

        public TlvProvisionData build() {
            TlvProvisionData data = new TlvProvisionData(this);
            data.validate();
            return data;
        }
    }
}
