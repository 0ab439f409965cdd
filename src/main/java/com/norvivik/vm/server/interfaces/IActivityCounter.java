package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.norvivik.vm.remote.IActivityCounterCallback;

/**
 * Counts the guest activities in the foreground, per process.
 */
public interface IActivityCounter extends IInterface {

    /**
     * isForeGround and isForeGroundApp both return a boolean sent as int 1 or 0.
     */
    boolean isForeGround() throws RemoteException;

    boolean isForeGroundApp(String pkg) throws RemoteException;

    /**
     * Same wire form as activityCountReduce: pkg, name, then pid. The two differ only by
     * transaction code.
     */
    void activityCountAdd(String pkg, String name, int pid) throws RemoteException;

    void activityCountReduce(String pkg, String name, int pid) throws RemoteException;

    /**
     * cleanProcess sends the pid alone. cleanPackage sends the package name alone, as a nullable
     * string.
     */
    void cleanProcess(int pid) throws RemoteException;

    void cleanPackage(String pkg) throws RemoteException;

    /**
     * Only the callback's binder travels. The stub rebuilds an IActivityCounterCallback from it,
     * and null stays null.
     */
    void registerCallback(IActivityCounterCallback callback) throws RemoteException;

    /**
     * No argument is sent, so the receiving side decides which callback to drop.
     */
    void unregisterCallback() throws RemoteException;

    abstract class Stub extends Binder implements IActivityCounter {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IActivityCounter";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_isForeGround = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isForeGroundApp = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_activityCountAdd = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_activityCountReduce = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cleanProcess = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cleanPackage = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unregisterCallback = FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IActivityCounter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder in this process returns the object itself, so calls run directly on the
            // caller's thread with no parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActivityCounter) {
                return (IActivityCounter) local;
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
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_isForeGround: {
                    // enforceInterface throws when the token written by the Proxy names another
                    // descriptor, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isForeGround();
                    reply.writeNoException();
                    // Booleans go as int 1 or 0, and the Proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isForeGroundApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String _pkg = data.readString();
                    boolean _result = isForeGroundApp(_pkg);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_activityCountAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    // pkg, name, pid must be read in this order. The two strings share a type, so
                    // a swap would go unnoticed.
                    String _pkg = data.readString();
                    String _name = data.readString();
                    int _pid = data.readInt();
                    activityCountAdd(_pkg, _name, _pid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activityCountReduce: {
                    data.enforceInterface(DESCRIPTOR);
                    String _pkg = data.readString();
                    String _name = data.readString();
                    int _pid = data.readInt();
                    activityCountReduce(_pkg, _name, _pid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pid = data.readInt();
                    cleanProcess(_pid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _pkg = data.readString();
                    cleanPackage(_pkg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback.
                    IActivityCounterCallback _callback = IActivityCounterCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder, which answers system codes and returns false for the
            // rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each call writes the token and arguments, blocks in transact until the stub
         * replies, then checks for a remote exception.
         */
        private static class Proxy implements IActivityCounter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isForeGround() throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, also when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be first, because the stub's enforceInterface reads it before
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous. The void methods below also wait, so
                    // remote exceptions reach the caller.
                    remote.transact(Stub.TRANSACTION_isForeGround, _data, _reply, 0);
                    // readException rethrows an exception reported by the stub, so the result int
                    // is read only after a normal reply.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isForeGroundApp(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    remote.transact(Stub.TRANSACTION_isForeGroundApp, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityCountAdd(String pkg, String name, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(name);
                    _data.writeInt(pid);
                    remote.transact(Stub.TRANSACTION_activityCountAdd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityCountReduce(String pkg, String name, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(name);
                    _data.writeInt(pid);
                    remote.transact(Stub.TRANSACTION_activityCountReduce, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanProcess(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    remote.transact(Stub.TRANSACTION_cleanProcess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cleanPackage(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    remote.transact(Stub.TRANSACTION_cleanPackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IActivityCounterCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
