// Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig (com.huawei.agconnect:agconnect-core,
// not served by any registry). The real one reads agconnect-services.json from the app's assets;
// this app ships no such file, so every value is absent (null).
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
