package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.DSVRawDataArgs;

/**
 * Result of the raw data input view; the data is null unless status is 0.
 */
public interface DSVRawDataListener {
    void onFinished(int status, DSVRawDataArgs dsvRawDataArgs);
}
