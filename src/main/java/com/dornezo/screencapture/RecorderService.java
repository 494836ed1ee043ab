package com.dornezo.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Control interface for the recording service. Codes 1 to 7 follow the method order below. The
 * stub and the proxy must agree on each number and on the descriptor string.
 */
public interface RecorderService extends IInterface {
    // 开始录制
    public int startRecording(String filename) throws RemoteException;

    // 停止录制
    public void stopRecording() throws RemoteException;

    // 暂停录制
    public void pauseRecording() throws RemoteException;

    // 恢复录制
    public void resumeRecording() throws RemoteException;

    // 查询录制状态
    public int getRecordingStatus() throws RemoteException;

    // 注册回调
    public void registerCallback(RecorderCallback callback) throws RemoteException;

    // 取消注册
    public void unregisterCallback(RecorderCallback callback) throws RemoteException;

    abstract class RecorderServiceStub extends Binder implements RecorderService {
        public RecorderServiceStub() {
            // Attaching the descriptor lets same-process callers of asInterface get this object
            // back without a proxy.
            this.attachInterface(this, "com.dornezo.screencapture.IRecorderService");
        }

        /**
         * Null in gives null out. A local object skips parceling, so argument objects are passed
         * as the same instances rather than copies.
         */
        public static RecorderService asInterface(IBinder ib) {
            if (ib == null) {
                return null;
            }
            IInterface iin = ib.queryLocalInterface("com.dornezo.screencapture.IRecorderService");
            return (iin != null && iin instanceof RecorderService)
                    ? (RecorderService) iin : new RecorderServiceProxy(ib);
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query from the framework; it carries no token to check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dornezo.screencapture.IRecorderService");
                    return true;
                }
                case 1: {
                    // Every case verifies the token first; a mismatch throws before any argument
                    // is read.
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    // May be null or empty. The service then generates a file name.
                    String filename = data.readString();
                    int result = this.startRecording(filename);
                    reply.writeNoException();
                    // The result is written after the no-exception header, matching the proxy's
                    // readException then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    this.stopRecording();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    this.pauseRecording();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    this.resumeRecording();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    int res = this.getRecordingStatus();
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    // The callback crosses as a raw binder and is wrapped here. RemoteCallbackList
                    // keys entries by binder, so unregistering works as long as the same client
                    // binder is sent again.
                    RecorderCallback callback =
                            RecorderCallback.RecorderCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.dornezo.screencapture.IRecorderService");
                    RecorderCallback callback =
                            RecorderCallback.RecorderCallbackStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside 1 to 7 go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class RecorderServiceProxy implements RecorderService {
            private IBinder remote;

            RecorderServiceProxy(IBinder rm) {
                remote = rm;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int startRecording(String filename) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    _data.writeString(filename);
                    // The returned int is the service's status code, e.g. the value for "no
                    // projection" or for "started".
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception written by the service side before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Parcels are recycled on every path, including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    // Flags 0 means the call blocks until the service has finished stopping.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRecordingStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(RecorderCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    // Only the binder of the callback is sent; a null callback is written as a
                    // null binder.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(RecorderCallback callback) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dornezo.screencapture.IRecorderService");
                    // Must send the same binder used at registration for the entry to be found.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
