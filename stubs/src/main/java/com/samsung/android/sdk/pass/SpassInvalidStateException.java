// Stand-in for the Samsung Pass fingerprint SDK (com.samsung.android.sdk.pass.SpassInvalidStateException),
// not served by any registry: thrown when an identify request cannot start.
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {
    public SpassInvalidStateException(String message) {
        super(message);
    }
}
