package com.samsung.android.authfw.pass.common.args;

/**
 * Arguments sent to, or results received from, the Pass service as JSON.
 */
public interface Arguments {
    String toJson();

    /**
     * Throws IllegalArgumentException when a field breaks the rules of the class.
     */
    void validate();

    interface Builder {
        Arguments build();
    }
}
