// Stand-in for the Samsung Pass fingerprint SDK (com.samsung.android.sdk.pass.SpassFingerprint), not
// served by any registry. This device has no Samsung fingerprint service, so an identify request
// cannot start and throws SpassInvalidStateException.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("The fingerprint service is not available.");
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        throw new SpassInvalidStateException("The fingerprint service is not available.");
    }

    /**
     * Nothing is identifying, so there is nothing to cancel.
     */
    public void cancelIdentify() {
    }

    /**
     * No identify ran, so there is no guide.
     */
    public String getGuideForPoorQuality() {
        return null;
    }
}
