package com.samsung.android.camera.sdk.iris;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

public final class SIris implements SsdkInterface {

	private static final String TAG = "SIris";
	public static final int DEVICE_SIRIS = 0;
	private Context mContext = null;

	public SIris() {
		Log.d(TAG, "Create SIris object, SDK version = " + getVersionName());
	}
	
	/**
	 * 
	 * getVersionCode returns the device version in the upper byte
	 * and the SDK version in the lower bits.
	 */
	@Override
	public int getVersionCode() {
		int apiLevel = 10; // SIris version
		int deviceVer = 1;
		// The device version sits in bits 24 and up and the SDK version in the low bits, so 1 and
		// 10 give (1 << 24) | 10 = 16777226.
		return (deviceVer << 24) | (apiLevel);
	}

	@Override
	public String getVersionName() {
		int apiLevel = 10; // SIris version
		int deviceVer = 1;
		// This gives "1.0.10"; the middle field is always 0.
		return String.format("%d.%d.%d",deviceVer,0,apiLevel);
	}

	/**
	 * Initializes Iris SDK
	 * 
	 * @param context
	 *            The context of a class which is using this SDK
	 */
	@Override
	public void initialize(Context context) throws SsdkUnsupportedException, IllegalArgumentException{
		// The context is stored before the null check, so a null argument still replaces any
		// earlier context.
		mContext = context;
		if(context == null) {
			throw new IllegalArgumentException("context may not be null!!");
		}
		if(!SsdkVendorCheck.isSamsungDevice()) {
			throw new SsdkUnsupportedException("This is not Samsung device!!!", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
		}
		
		SIrisManager manager = SIrisManager.getSIrisManager(mContext);
		if(manager == null || !manager.isHardwareDetected()) {
			throw new SsdkUnsupportedException("This device is not supported Siris!!!", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
		}
	}

	/**
	 * Return whether a feature is present
	 * 
	 * @param TargetDevice
	 *            The feature constant to be queried.
	 * @return whether the iris hardware is detected.
	 *         Returns false if no manager is available.
	 * 
	 */
	@Override
	public boolean isFeatureEnabled(int TargetDevice) {
		// TargetDevice is not read; every value gets the same answer.
		SIrisManager manager = SIrisManager.getSIrisManager(mContext);
		boolean bIsEnabled = false;
		if (manager != null) {
			bIsEnabled = manager.isHardwareDetected();
		}
		return bIsEnabled;
	}
}
