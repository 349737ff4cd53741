// Stand-in for the Samsung Pass service binder interface com.samsung.android.pass.IPassListener (an
// AIDL interface of the Pass framework, not served by any registry), in the shape the AIDL compiler
// gives it: the SDK's callbacks extend Stub and get the service's JSON result through onResult.
package com.samsung.android.pass;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPassListener extends IInterface {

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IPassListener {
        private static final String DESCRIPTOR = "com.samsung.android.pass.IPassListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
