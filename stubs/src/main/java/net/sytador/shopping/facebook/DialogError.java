// Stand-in for the legacy Facebook Android SDK's DialogError (com.facebook.android, not served by
// any registry in that version): the sign-in dialog failed to load.
package net.sytador.shopping.facebook;

public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
