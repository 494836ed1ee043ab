package com.dornezo.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for status and progress queries. The descriptor string and the transaction codes
 * 1 to 3 must be identical in the stub and the proxy. Otherwise calls land in the wrong case or
 * fail the interface check.
 */
public interface MonitorService extends IInterface {

    public int getStatus() throws android.os.RemoteException;

    public void setStatus(int status, String msg) throws android.os.RemoteException;

    public int getProgress() throws android.os.RemoteException;

    abstract class MonitorServiceStub extends Binder implements MonitorService {
        public MonitorServiceStub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, "com.dornezo.screencapture.IMonitorService");
        }

        /**
         * Returns null for a null binder. A binder from this process comes back as the object
         * itself, so calls skip parceling; any other binder is wrapped in a proxy that marshals
         * each call.
         */
        public static MonitorService asInterface(IBinder ib) {
            if (ib == null) {
                return null;
            }
            IInterface iin = ib.queryLocalInterface("com.dornezo.screencapture.IMonitorService");
            return (iin != null && iin instanceof MonitorService)
                    ? (MonitorService) iin : new MonitorServiceProxy(ib);
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no interface token is read for this
                // code.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dornezo.screencapture.IMonitorService");
                    return true;
                case 1: {
                    // enforceInterface throws if the caller's token differs from this descriptor,
                    // so every case checks it before reading arguments.
                    data.enforceInterface("com.dornezo.screencapture.IMonitorService");
                    // reply，返回值
                    int status = this.getStatus();
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.dornezo.screencapture.IMonitorService");
                    int res = this.getProgress();
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                }
                case 3:
                    data.enforceInterface("com.dornezo.screencapture.IMonitorService");
                    // Read order must match the proxy's write order: the int first, then the
                    // string.
                    int value = data.readInt();
                    String msg = data.readString();
                    setStatus(value, msg);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class MonitorServiceProxy implements MonitorService {
            private IBinder remote;

            MonitorServiceProxy(IBinder rm) {
                remote = rm;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int rst;
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IMonitorService");
                    // Flags 0 makes the call synchronous; this thread blocks until the reply is
                    // filled.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                    rst = _reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return rst;
            }

            @Override
            public int getProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int rst;
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IMonitorService");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    rst = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return rst;
            }

            @Override
            public void setStatus(int s, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IMonitorService");
                    _data.writeInt(s);
                    _data.writeString(msg);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
