package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands out the binder of a named service (the server's or the host's service registry).
 */
public interface IServiceFetcher extends IInterface {

    /**
     * The name is passed unchanged; the call goes through the Proxy, or straight to the Stub when
     * asInterface found it in this process.
     */
    IBinder getService(String name) throws RemoteException;

    abstract class Stub extends Binder implements IServiceFetcher {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IServiceFetcher";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_getService = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object, so callers
            // in the same process skip the Proxy and the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IServiceFetcher asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServiceFetcher) {
                return (IServiceFetcher) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks only for the descriptor, so it is answered before any
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_getService: {
                    // The Proxy writes the interface token first; a caller using another
                    // descriptor fails here before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _name = data.readString();
                    IBinder _result = getService(_name);
                    // The Proxy calls readException before readStrongBinder, so the status has to
                    // come first.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceFetcher {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
