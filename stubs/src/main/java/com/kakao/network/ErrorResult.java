// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// the reason a Kakao request failed.
package com.kakao.network;

public class ErrorResult {
    private final String mErrorMessage;

    public ErrorResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + mErrorMessage + "'}";
    }
}
