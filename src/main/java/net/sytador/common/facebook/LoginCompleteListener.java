package net.sytador.common.facebook;

/**
 * Told the account of a finished SNS sign-in. bsUids is the account's id across the apps of one
 * business, token the sign-in token; both are "" when the service gives none.
 */
public interface LoginCompleteListener {
    void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids, String token);
}
