package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Facts about the container server process, and the GMS switch.
 */
public interface IAppManager extends IInterface {

    int getServerPid() throws RemoteException;

    int getServerUid() throws RemoteException;

    void setGmsEnable(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IAppManager {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IAppManager";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_getServerPid = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getServerUid = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setGmsEnable = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IAppManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the server's own process this yields the Stub itself, so calls go straight to the
            // object without any Parcel.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppManager) {
                return (IAppManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries carry no interface token, so they are answered before
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_getServerPid: {
                    // enforceInterface refuses a parcel that does not start with this DESCRIPTOR
                    // token, so a transaction meant for another interface is stopped before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getServerPid();
                    // The status header has to come before the result, because the Proxy calls
                    // readException before readInt. Writing the int first would shift every read
                    // by one.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getServerUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getServerUid();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setGmsEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, while the Proxy only ever writes 1 or 0.
                    boolean _enable = data.readInt() != 0;
                    setGmsEnable(_enable);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the three above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getServerPid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller blocks until the server's
                    // onTransact returns.
                    remote.transact(Stub.TRANSACTION_getServerPid, _data, _reply, 0);
                    // readException consumes the status header and rethrows a reported failure, so
                    // it must run before the result is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getServerUid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getServerUid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGmsEnable(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setGmsEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
