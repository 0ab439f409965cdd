package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when a container app shows its first activity.
 */
public interface IUiCallback extends IInterface {

    /**
     * The Proxy sends flags 0, so the caller blocks until the receiver returns.
     */
    void onAppOpened(String packageName, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IUiCallback {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IUiCallback";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_onAppOpened = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // With the descriptor attached, asInterface returns this object itself to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IUiCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUiCallback) {
                return (IUiCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before enforceInterface, since it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_onAppOpened: {
                    // Rejects a transaction whose token is not this descriptor, before the package
                    // name and user are read.
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    // The int is read after the string because the Proxy writes packageName before
                    // userId.
                    int _userId = data.readInt();
                    onAppOpened(_packageName, _userId);
                    // No result follows; the Proxy only reads the exception status.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this Stub does not know fall back to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUiCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAppOpened(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_onAppOpened, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
