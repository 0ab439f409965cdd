package com.norvivik.vm.server.interfaces;

import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Content observers of the guest apps.
 */
public interface IContentService extends IInterface {

    /**
     * The Uri may be null, because it is sent behind a 1 or 0 presence marker.
     */
    void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) throws RemoteException;

    void notifyChange(Uri uri, IContentObserver observer, boolean observeSelf, boolean syncToNetwork, int userId) throws RemoteException;

    void unregisterContentObserver(IContentObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IContentService {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IContentService";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_registerContentObserver = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_notifyChange = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterContentObserver = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IContentService asInterface(IBinder binder) {
            // Passing a null binder gives a null service.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IContentService) {
                return (IContentService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_registerContentObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence marker written by the Proxy. A 0 gives a
                    // null Uri without touching the CREATOR, and any other value means a full Uri
                    // follows.
                    Uri _uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    boolean _notifyForDescendants = data.readInt() != 0;
                    // The observer arrives as a binder from the caller's process, and asInterface
                    // wraps it so the server can call back. A null binder gives a null observer.
                    IContentObserver _observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    int _userId = data.readInt();
                    registerContentObserver(_uri, _notifyForDescendants, _observer, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyChange: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    // Here the observer comes right after the Uri, whereas in
                    // registerContentObserver the descendants flag sits between them. Each case
                    // has to follow its own Proxy's order.
                    IContentObserver _observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    boolean _observeSelf = data.readInt() != 0;
                    boolean _syncToNetwork = data.readInt() != 0;
                    int _userId = data.readInt();
                    notifyChange(_uri, _observer, _observeSelf, _syncToNetwork, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterContentObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    IContentObserver _observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterContentObserver(_observer);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IContentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The marker goes first so the Stub knows whether a Uri follows. Writing a Uri
                    // without it would make the Stub treat the Uri's first int as the marker.
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(notifyForDescendants ? 1 : 0);
                    // The observer is sent as a binder, not as data, so a null observer travels as
                    // a null binder.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_registerContentObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyChange(Uri uri, IContentObserver observer, boolean observeSelf, boolean syncToNetwork, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) { _data.writeInt(1); uri.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    _data.writeInt(observeSelf ? 1 : 0);
                    _data.writeInt(syncToNetwork ? 1 : 0);
                    _data.writeInt(userId);
                    // Flag 0 means the caller blocks until the server has handled the
                    // notification.
                    remote.transact(Stub.TRANSACTION_notifyChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterContentObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
