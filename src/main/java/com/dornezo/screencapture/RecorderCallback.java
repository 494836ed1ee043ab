package com.dornezo.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result channel from the recorder to a client. Code 1 carries an int followed by two strings,
 * written and read in that order.
 */
public interface RecorderCallback extends IInterface {
    public void onResult(int code, String errMsg, String data) throws RemoteException;

    abstract class RecorderCallbackStub extends Binder implements RecorderCallback {
        public static RecorderCallback asInterface(IBinder ib) {
            if (ib == null) {
                return null;
            }
            // A callback living in this process is returned as itself; a foreign binder gets a
            // proxy.
            IInterface iin = ib.queryLocalInterface("com.dornezo.screencapture.IRecorderCallback");
            return (iin != null && iin instanceof RecorderCallback)
                    ? (RecorderCallback) iin : new RecorderCallbackProxy(ib);
        }

        private static class RecorderCallbackProxy implements RecorderCallback {
            private IBinder remote;

            RecorderCallbackProxy(IBinder rm) {
                remote = rm;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int next, String err, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor that the receiving stub enforces.
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderCallback");
                    _data.writeInt(next);
                    _data.writeString(err);
                    _data.writeString(data);
                    // Synchronous call: the caller waits until the client's onResult returns or
                    // throws.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dornezo.screencapture.IRecorderCallback");
                    return true;
                case 1: {
                    // Rejects a parcel whose token does not match before any field is read.
                    data.enforceInterface("com.dornezo.screencapture.IRecorderCallback");
                    int next = data.readInt();
                    String err = data.readString();
                    String txt = data.readString();
                    this.onResult(next, err, txt);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
