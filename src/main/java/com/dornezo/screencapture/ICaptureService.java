package com.dornezo.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the screenshot service: code 1, screenshot, answers the path of the image
 * written, or null when there was nothing to save.
 */
public interface ICaptureService extends IInterface {

    public String screenshot(int waitTime) throws RemoteException;

    abstract class ICaptureServiceStub extends Binder implements ICaptureService {
        private static final String DESCRIPTOR = "com.dornezo.screencapture.ICaptureService";

        public ICaptureServiceStub() {
            // In the same process asInterface hands back this object, and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICaptureService asInterface(IBinder ib) {
            if (ib == null) {
                return null;
            }
            IInterface iin = ib.queryLocalInterface(DESCRIPTOR);
            return (iin != null && iin instanceof ICaptureService)
                    ? (ICaptureService) iin : new ICaptureServiceProxy(ib);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = this.screenshot(data.readInt());
                    reply.writeNoException();
                    reply.writeString(path);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ICaptureServiceProxy implements ICaptureService {
            private IBinder remote;

            ICaptureServiceProxy(IBinder rm) {
                remote = rm;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String screenshot(int waitTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(waitTime);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
