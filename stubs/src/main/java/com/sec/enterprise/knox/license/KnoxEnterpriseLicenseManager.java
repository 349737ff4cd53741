// Stand-in for the Samsung Knox Enterprise License Manager for KLM keys
// (com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager), not served by any registry. The
// licence server it stands in for always refuses: every activation ends in the status broadcast
// with status "fail" and ERROR_INVALID_LICENSE.
package com.sec.enterprise.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {
    public static final String ACTION_LICENSE_STATUS = "edm.intent.action.knox_license.status";
    public static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.knox_license.status";
    public static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.knox_license.errorcode";
    public static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.knox_license.result_type";
    public static final int ERROR_INVALID_LICENSE = 201;
    public static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

    private final Context mContext;

    private KnoxEnterpriseLicenseManager(Context context) {
        mContext = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    /**
     * The refusal goes to the calling package, as the status broadcast of the real manager does.
     */
    public void activateLicense(String licenseKey, String pkgName) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(pkgName);
        intent.putExtra(EXTRA_LICENSE_STATUS, "fail");
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE);
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, LICENSE_RESULT_TYPE_ACTIVATION);
        mContext.sendBroadcast(intent);
    }
}
