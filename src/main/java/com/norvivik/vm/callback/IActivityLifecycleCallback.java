package com.norvivik.vm.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Activity lifecycle events of the apps inside the container.
 */
public interface IActivityLifecycleCallback extends IInterface {

    void callActivityOnCreate(String packageName, String activityName) throws RemoteException;

    void callActivityOnDestroy(String packageName, String activityName) throws RemoteException;

    void callActivityOnPause(String packageName, String activityName) throws RemoteException;

    void callActivityOnResume(String packageName, String activityName) throws RemoteException;

    void callActivityOnStart(String packageName, String activityName) throws RemoteException;

    void callActivityOnStop(String packageName, String activityName) throws RemoteException;

    abstract class Stub extends Binder implements IActivityLifecycleCallback {
        /**
         * Both sides must use this token; enforceInterface rejects a parcel written with another.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.callback.IActivityLifecycleCallback";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_callActivityOnCreate = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_callActivityOnDestroy = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callActivityOnPause = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_callActivityOnResume = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_callActivityOnStart = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_callActivityOnStop = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // This lets queryLocalInterface find this object, so callers in the same process skip
            // parcelling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IActivityLifecycleCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the object is returned as is, and calls are direct.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActivityLifecycleCallback) {
                return (IActivityLifecycleCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers descriptor queries before any argument is read.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_callActivityOnCreate: {
                    // Throws SecurityException when the parcel's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnCreate(_packageName, _activityName);
                    // Tells the proxy's readException that no exception follows.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnDestroy: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnDestroy(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnPause: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnPause(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnResume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnResume(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnStart(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnStop: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnStop(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default, which returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActivityLifecycleCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder, so asInterface on it gives back a proxy of the same object.
                return remote;
            }

            @Override
            public void callActivityOnCreate(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Both parcels come from the pool and must be recycled, as the finally block does.
                Parcel _reply = Parcel.obtain();
                try {
                    // The token is written first because the stub checks it before reading the two
                    // strings.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Flags 0 make the call synchronous: the caller blocks until the other side
                    // returns.
                    remote.transact(Stub.TRANSACTION_callActivityOnCreate, _data, _reply, 0);
                    // Rethrows an exception the other side reported in the reply.
                    _reply.readException();
                } finally {
                    // Recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnDestroy(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Same layout as callActivityOnCreate: token, package name, activity name.
                    remote.transact(Stub.TRANSACTION_callActivityOnDestroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnPause(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Same layout as callActivityOnCreate: token, package name, activity name.
                    remote.transact(Stub.TRANSACTION_callActivityOnPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnResume(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Same layout as callActivityOnCreate: token, package name, activity name.
                    remote.transact(Stub.TRANSACTION_callActivityOnResume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnStart(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Same layout as callActivityOnCreate: token, package name, activity name.
                    remote.transact(Stub.TRANSACTION_callActivityOnStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnStop(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    // Same layout as callActivityOnCreate: token, package name, activity name.
                    remote.transact(Stub.TRANSACTION_callActivityOnStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
