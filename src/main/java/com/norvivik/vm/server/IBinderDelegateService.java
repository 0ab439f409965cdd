package com.norvivik.vm.server;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A service binder handed to a client together with the component it belongs to, so the client
 * can report the real component instead of the stub that carried it.
 */
public interface IBinderDelegateService extends IInterface {

    /**
     * May be null. It travels as an int flag: 1 followed by the ComponentName, or 0 alone.
     */
    ComponentName getComponent() throws RemoteException;

    IBinder getService() throws RemoteException;

    abstract class Stub extends Binder implements IBinderDelegateService {
        public static final String DESCRIPTOR = "com.norvivik.vm.server.IBinderDelegateService";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_getComponent = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getService = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IBinderDelegateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder in this process returns the object itself, so calls skip parceling and run
            // on the caller's thread.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBinderDelegateService) {
                return (IBinderDelegateService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before enforceInterface because this system code carries no interface
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getComponent: {
                    // enforceInterface throws when the Proxy wrote a different descriptor, before
                    // anything else is read.
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _result = getComponent();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = getService();
                    reply.writeNoException();
                    // A null binder is written as null and reads back as null in the Proxy.
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            // Unknown codes fall to Binder, which answers system codes and returns false for the
            // rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBinderDelegateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ComponentName getComponent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getComponent, _data, _reply, 0);
                    _reply.readException();
                    // The flag is read before the ComponentName, mirroring the order the stub
                    // writes them.
                    return _reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Both parcels return to the pool here, also when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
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
