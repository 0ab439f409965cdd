package com.norvivik.vm.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when the guest apps as a whole go to the foreground or the background.
 */
public interface IActivityCounterCallback extends IInterface {

    void activityForegroundStateChanged(int pid, boolean foreground) throws RemoteException;

    abstract class Stub extends Binder implements IActivityCounterCallback {
        /**
         * Written as the interface token and checked by enforceInterface, so the Proxy and the
         * Stub must use the same string.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.remote.IActivityCounterCallback";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_activityForegroundStateChanged = FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Lets queryLocalInterface in asInterface find this Stub when the caller is in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IActivityCounterCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActivityCounterCallback) {
                return (IActivityCounterCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a remote getInterfaceDescriptor, which ServiceConnectionProxy-style checks
            // rely on.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_activityForegroundStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pid = data.readInt();
                    // The boolean travels as an int: the Proxy writes 1 or 0, and any nonzero
                    // value reads as true.
                    boolean _foreground = data.readInt() != 0;
                    activityForegroundStateChanged(_pid, _foreground);
                    // The Proxy's readException expects this header before anything else in the
                    // reply.
                    reply.writeNoException();
                    return true;
                }
            }
            // Any unknown code goes to Binder's default handling, which returns false for it.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActivityCounterCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void activityForegroundStateChanged(int pid, boolean foreground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    _data.writeInt(foreground ? 1 : 0);
                    // flags 0 makes this a blocking call. readException then rethrows an exception
                    // the remote side wrote.
                    remote.transact(Stub.TRANSACTION_activityForegroundStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
