package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Debug hook of the container server.
 */
public interface IDebug extends IInterface {

    void debug() throws RemoteException;

    abstract class Stub extends Binder implements IDebug {
        /**
         * Both ends must use this exact string. It is the key for queryLocalInterface and the
         * token every call writes and the Stub checks.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IDebug";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_debug = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it directly and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IDebug asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDebug) {
                return (IDebug) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query. That transaction carries no interface token,
            // so it is handled before the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_debug: {
                    // Throws SecurityException when the token the Proxy wrote names a different
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    debug();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDebug {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void debug() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call two-way, so the caller blocks until the server fills
                    // the reply.
                    remote.transact(Stub.TRANSACTION_debug, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    // Neither may be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
