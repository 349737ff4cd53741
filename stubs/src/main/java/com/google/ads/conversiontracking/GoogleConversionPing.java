// Stand-in for the Google AdWords conversion tracking SDK's GoogleConversionPing (not served by any
// registry): a no-op; no ping is sent.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

public class GoogleConversionPing {
    private GoogleConversionPing() {
    }

    public static void recordRemarketingPing(Context context, String conversionId, String label, String screenName,
                                             Map<String, Object> customParameters) {
    }
}
