/*
 * Holds a certificate as opaque bytes inside a TLV with tag 10509. The byte-array constructor
 * parses an encoded TLV, and the builder wraps raw bytes and rejects null or empty ones through
 * validate in build. encode writes the layout the byte-array constructor reads.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvCertificate implements Tlv {
    private static final short sTag = 10509;

    private final byte[] certificate;

    private TlvCertificate(Builder builder) {
        certificate = builder.certificate;
    }

    public TlvCertificate(byte[] input) {
        // The input must be exactly one TLV: the decoder checks its tag and length, then getValue
        // returns every byte after the 4-byte header.
        certificate = TlvDecoder.newDecoder(sTag, input).getValue();
    }

    public static Builder newBuilder(byte[] certificate) {
        return new Builder(certificate);
    }

    public byte[] getCertificate() {
        return certificate;
    }

    @Override
    public void validate() {
        if (certificate == null || certificate.length == 0) {
            throw new IllegalArgumentException("certificate is invalid");
        }
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(certificate);
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final byte[] certificate;

        private Builder(byte[] certificate) {
            this.certificate = certificate;
        }

        public TlvCertificate build() {
            TlvCertificate data = new TlvCertificate(this);
            data.validate();
            return data;
        }
    }
}
