/*
 * Represents a TLV with tag 14598 that nests a complete provision assertion followed by zero or
 * more certificate TLVs. Parsing reads the assertion first, then collects certificates for as long
 * as the next tag is 10509. The builder takes the assertion and an optional certificate list, and
 * encode writes them back in that order. The getter keeps a null list distinct from an empty one,
 * but both encode with no certificates.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TlvServerProvisionAssertion implements Tlv {

    /**
     * This is the same tag value as TlvProvisionAssertion, so the outer header and the first
     * nested header carry identical tags.
     */
    private static final short sTag = 14598;

    private final TlvProvisionAssertion tlvProvisionAssertion;
    private List<TlvCertificate> tlvCertificates = null;

    private TlvServerProvisionAssertion(Builder builder) {
        this.tlvProvisionAssertion = builder.tlvProvisionAssertion;
        this.tlvCertificates = builder.tlvCertificates;
    }

    public TlvServerProvisionAssertion(byte[] input) {
        TlvDecoder decoder = TlvDecoder.newDecoder(sTag, input);
        tlvProvisionAssertion = new TlvProvisionAssertion(decoder.getTlv());

        // 10509 is the certificate tag
        if (decoder.isTag((short) 10509)) {
            tlvCertificates = new ArrayList<>();
            while (decoder.isTag((short) 10509)) {
                tlvCertificates.add(new TlvCertificate(decoder.getTlv()));
            }
        }
    }

    public static Builder newBuilder(TlvProvisionAssertion tlvProvisionAssertion) {
        return new Builder(tlvProvisionAssertion);
    }

    public TlvProvisionAssertion getTlvProvisionAssertion() {
        return tlvProvisionAssertion;
    }

    public List<TlvCertificate> getTlvCertificates() {
        if (tlvCertificates == null) {
            return null;
        }
        // Returns a read-only view over the stored list, so callers can't add or remove
        // certificates through it.
        return Collections.unmodifiableList(tlvCertificates);
    }

    @Override
    public void validate() {
        if (tlvProvisionAssertion == null) {
            throw new IllegalArgumentException("tlvProvisionAssertion is null");
        }
        tlvProvisionAssertion.validate();

        if (tlvCertificates != null && tlvCertificates.size() > 0) {
            for (TlvCertificate tlvCertificate : this.tlvCertificates) {
                tlvCertificate.validate();
            }
        }
    }

    @Override
    public byte[] encode() {
        TlvEncoder encoder = TlvEncoder.newEncoder(sTag);
        encoder.putValue(tlvProvisionAssertion.encode());
        if (tlvCertificates != null && tlvCertificates.size() > 0) {
            for (TlvCertificate cert : tlvCertificates) {
                encoder.putValue(cert.encode());
            }
        }
        return encoder.encode();
    }

    @Override
    public String toString() {
        return "hidden field";
    }

    public static final class Builder {
        private final TlvProvisionAssertion tlvProvisionAssertion;
        private List<TlvCertificate> tlvCertificates = null;

        private Builder(TlvProvisionAssertion tlvProvisionAssertion) {
            this.tlvProvisionAssertion = tlvProvisionAssertion;
        }

        public Builder setTlvCertificates(List<TlvCertificate> tlvCertificates) {
            if (tlvCertificates != null) {
                // Copies the caller's list so that later changes to it don't affect the built
                // object. The certificate objects themselves are shared.
                this.tlvCertificates = new ArrayList<>(tlvCertificates);
            } else {
                this.tlvCertificates = null;
            }
            return this;
        }

        public TlvServerProvisionAssertion build() {
            TlvServerProvisionAssertion assertion = new TlvServerProvisionAssertion(this);
            assertion.validate();
            return assertion;
        }
    }
}
