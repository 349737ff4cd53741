// Stand-in for Huawei HMS Core's ApiException (com.huawei.hms:base, not served by any registry):
// the checked exception HMS calls throw when the service cannot answer.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
