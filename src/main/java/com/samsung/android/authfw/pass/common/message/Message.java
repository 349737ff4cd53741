package com.samsung.android.authfw.pass.common.message;

/**
 * A message exchanged with the Pass service as JSON.
 */
public interface Message {
    String toJson();

    /**
     * Throws IllegalArgumentException when a field breaks the rules of the class.
     */
    void validate();

    interface Builder {
        Message build();
    }
}
