/*
 * Declares a Binder service that reports a version, a count and APK details for a path, plus a
 * stub that maps incoming transaction codes onto those three methods. A subclass of the stub
 * supplies the methods. Each handled transaction checks the interface token, runs the method,
 * writes the no-exception marker and then the result.
 */
package com.qihoo.cleandroid.sdk.i.plugins;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApkScanService extends IInterface {
    static final String DESCRIPTOR = "com.qihoo.cleandroid.sdk.i.plugins.IApkScanService";

    int getVersion();

    int getCount();

    ApkInfo getApkInfo(String path);


    abstract class ApkScanServiceStub extends Binder implements IApkScanService {
        /**
         * Codes 1 to 3 pick the method, and code 1 runs getVersion.
         */
        static final int TRANSACTION_getInfo = 1;
        static final int TRANSACTION_getCount = 2;
        static final int TRANSACTION_getApkInfo = 3;


        public ApkScanServiceStub() {
            // Registers this object as the local IApkScanService for DESCRIPTOR, so
            // queryLocalInterface in the same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ApkInfo _result1;
            switch (code) {
                case TRANSACTION_getInfo:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;

                case TRANSACTION_getCount:
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = getCount();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;

                case TRANSACTION_getApkInfo:
                    data.enforceInterface(DESCRIPTOR);
                    _result1 = getApkInfo(data.readString());
                    reply.writeNoException();
                    // A leading 1 or 0 tells the reader whether an ApkInfo follows, so a null
                    // result is sent as a single int.
                    if (_result1 != null) {
                        reply.writeInt(1);
                        // Passes TRANSACTION_getInfo, which is 1, as the flags argument, which
                        // ApkInfo.writeToParcel does not read.
                        _result1.writeToParcel(reply, TRANSACTION_getInfo);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers descriptor queries with DESCRIPTOR without checking the incoming token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Any other code falls through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
