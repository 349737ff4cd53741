// Stand-in for the legacy Facebook Android SDK's FacebookError (com.facebook.android, not served
// by any registry in that version): an error reply of the Graph API.
package net.sytador.shopping.facebook;

public class FacebookError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String mErrorType;

    public FacebookError(String message, String type) {
        super(message);
        mErrorType = type;
    }
}
