package com.samsung.android.authfw.pass.sdk.tlv;

/**
 * A tag-length-value structure of the provisioning data. encode() gives the wire bytes, and
 * validate() throws IllegalArgumentException for a structure that must not be encoded.
 */
public interface Tlv {
    void validate();

    byte[] encode();
}
