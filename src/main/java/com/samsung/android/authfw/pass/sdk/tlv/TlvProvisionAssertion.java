/*
 * Represents a provision assertion TLV with tag 14598 whose value is a provision-data TLV followed
 * by a signature TLV. Parsing reads the two nested elements in that order and hands each to its
 * own class, which checks its own tag again. Encoding writes them back in the same order, so
 * output from encode can be parsed again. build runs validate, which checks that both parts are
 * present and then calls their own validate methods.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public class TlvProvisionAssertion implements Tlv {
    private static final short sTag = 14598;

    private final TlvProvisionData tlvProvisionData;
    private final TlvSignature tlvSignature;

    private TlvProvisionAssertion(Builder builder) {
        tlvProvisionData = builder.tlvProvisionData;
        tlvSignature = builder.tlvSignature;
    }

    public TlvProvisionAssertion(byte[] input) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, input);

        // Order matters: the first nested TLV must carry the provision-data tag and the second the
        // signature tag, or the inner decoders throw IllegalStateException. Bytes after the
        // signature are not read.
        tlvProvisionData = new TlvProvisionData(decoder.getTlv());
        tlvSignature = new TlvSignature(decoder.getTlv());
    }

    public static Builder newBuilder(TlvProvisionData tlvProvisionData,
            TlvSignature tlvSignature) {
        return new Builder(tlvProvisionData, tlvSignature);
    }

    public TlvProvisionData getTlvProvisionData() {
        return tlvProvisionData;
    }

    public TlvSignature getTlvSignature() {
        return tlvSignature;
    }

    @Override
    public void validate() {
        if (tlvProvisionData == null) {
            throw new IllegalArgumentException("tlvProvisionData is null");
        }
        tlvProvisionData.validate();

        if (tlvSignature == null) {
            throw new IllegalArgumentException("tlvSignature is null");
        }
        tlvSignature.validate();
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        // Each part is encoded as a complete TLV, so the outer value is both nested headers and
        // values placed one after the other.
        encoder.putValue(tlvProvisionData.encode());
        encoder.putValue(tlvSignature.encode());
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final TlvProvisionData tlvProvisionData;
        private final TlvSignature tlvSignature;

        private Builder(TlvProvisionData tlvProvisionData, TlvSignature tlvSignature) {
            this.tlvProvisionData = tlvProvisionData;
            this.tlvSignature = tlvSignature;
        }

        public TlvProvisionAssertion build() {
            TlvProvisionAssertion assertion = new TlvProvisionAssertion(this);
            assertion.validate();
            return assertion;
        }
    }

}
