package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.norvivik.vm.client.IRecordClient;
import com.norvivik.vm.remote.RecordEntry;
import java.util.List;

/**
 * Time marks and measures per container app, kept by the server (RecordManagerService).
 */
public interface IRecordManager extends IInterface {

    void clearMarks(String packageName, String name) throws RemoteException;

    void mark(String packageName, String name) throws RemoteException;

    void clearMeasures(String packageName, String name) throws RemoteException;

    void measure(String packageName, String name, String startMark, String endMark) throws RemoteException;

    void measureFirstAndLast(String packageName, String name, String startMark, String endMark) throws RemoteException;

    void clearMarksByName(String name) throws RemoteException;

    void clearMeasuresByName(String name) throws RemoteException;

    /**
     * The client binder crosses processes as a strong reference, so the server can call back into
     * the caller through it.
     */
    void registerRecordClient(IRecordClient client) throws RemoteException;

    /**
     * Each entry comes back as a copy unparceled in the caller's process. Changing it does not
     * affect the server.
     */
    List<RecordEntry> getEntries(String packageName, String name, String entryType) throws RemoteException;

    /**
     * The result may be null. A null entry is passed through the reply as a null marker.
     */
    RecordEntry first(String packageName, String name, String entryType) throws RemoteException;

    RecordEntry last(String packageName, String name, String entryType) throws RemoteException;

    abstract class Stub extends Binder implements IRecordManager {
        /**
         * Both sides must use this exact string. The Proxy writes it as the interface token and
         * the Stub enforces it, so changing it on only one side makes every call fail.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IRecordManager";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_clearMarks = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_mark = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearMeasures = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_measure = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_measureFirstAndLast = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearMarksByName = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clearMeasuresByName = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerRecordClient = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getEntries = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_first = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_last = FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object when the binder is used
            // in the same process. asInterface then skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IRecordManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local object is called directly, with no parceling. Arguments and results are then
            // passed by reference rather than copied through a Parcel.
            if (local instanceof IRecordManager) {
                return (IRecordManager) local;
            }
            // Each call to asInterface on a remote binder makes a new Proxy. Proxies for the same
            // binder are not shared.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the standard query for a binder's descriptor. It carries no
            // interface token, so it is answered before the switch and skips enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_clearMarks: {
                    // enforceInterface checks that the caller wrote the same DESCRIPTOR token
                    // first and throws if it differs, so a parcel meant for another interface is
                    // never read as these arguments. Every case starts with it because the Proxy
                    // always writes the token first.
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    clearMarks(_packageName, _name);
                    // writeNoException must come before any result. The Proxy calls readException
                    // first, and then reads the result from what follows it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mark: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    mark(_packageName, _name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearMeasures: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    clearMeasures(_packageName, _name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_measure: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    // The start and end marks are read after the package and name, matching the
                    // order in which the Proxy wrote them.
                    String _startMark = data.readString();
                    String _endMark = data.readString();
                    measure(_packageName, _name, _startMark, _endMark);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_measureFirstAndLast: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    String _startMark = data.readString();
                    String _endMark = data.readString();
                    measureFirstAndLast(_packageName, _name, _startMark, _endMark);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearMarksByName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _name = data.readString();
                    clearMarksByName(_name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearMeasuresByName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _name = data.readString();
                    clearMeasuresByName(_name);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerRecordClient: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the Proxy gives a null client, because asInterface
                    // returns null for null. The service receives null rather than a failed call.
                    IRecordClient _client = IRecordClient.Stub.asInterface(data.readStrongBinder());
                    registerRecordClient(_client);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    String _entryType = data.readString();
                    List<RecordEntry> _result = getEntries(_packageName, _name, _entryType);
                    reply.writeNoException();
                    // A null list is written as a null marker, and readArrayList on the Proxy side
                    // turns it back into null, not an empty list.
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_first: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    String _entryType = data.readString();
                    RecordEntry _result = first(_packageName, _name, _entryType);
                    reply.writeNoException();
                    // Flags 0 writes the entry with no special write flags. A null entry goes as a
                    // null marker and the caller's readParcelable returns null.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_last: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _name = data.readString();
                    String _entryType = data.readString();
                    RecordEntry _result = last(_packageName, _name, _entryType);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the standard system
            // transactions and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecordManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The Proxy hands back the remote binder it wraps. Passing this on to another
                // process refers to the same server object.
                return remote;
            }

            @Override
            public void clearMarks(String packageName, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    // Flags 0 makes this a blocking call: the thread waits for the server's reply.
                    // Calling it on a thread that must not block will stall that thread.
                    remote.transact(Stub.TRANSACTION_clearMarks, _data, _reply, 0);
                    // readException throws here any exception the server wrote into the reply, so
                    // a server-side failure reaches the caller as that exception.
                    _reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws. Neither parcel may be used after this
                    // point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mark(String packageName, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_mark, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearMeasures(String packageName, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_clearMeasures, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void measure(String packageName, String name, String startMark, String endMark) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null strings are allowed. writeString encodes null, and readString gives it
                    // back as null on the server.
                    _data.writeString(packageName);
                    _data.writeString(name);
                    // Adding a parameter means writing it here and reading it in the matching
                    // onTransact case at the same position.
                    _data.writeString(startMark);
                    _data.writeString(endMark);
                    remote.transact(Stub.TRANSACTION_measure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void measureFirstAndLast(String packageName, String name, String startMark, String endMark) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    _data.writeString(startMark);
                    _data.writeString(endMark);
                    remote.transact(Stub.TRANSACTION_measureFirstAndLast, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearMarksByName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_clearMarksByName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearMeasuresByName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_clearMeasuresByName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerRecordClient(IRecordClient client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder accepts null, so a null client is sent as a null binder
                    // instead of failing here.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerRecordClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<RecordEntry> getEntries(String packageName, String name, String entryType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    _data.writeString(entryType);
                    remote.transact(Stub.TRANSACTION_getEntries, _data, _reply, 0);
                    _reply.readException();
                    // Elements written by writeList are rebuilt through this class loader.
                    // RecordEntry has to be loadable from it or the read fails.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RecordEntry first(String packageName, String name, String entryType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    _data.writeString(entryType);
                    remote.transact(Stub.TRANSACTION_first, _data, _reply, 0);
                    _reply.readException();
                    // readParcelable needs RecordEntry's class loader to find its CREATOR. It
                    // returns null when the server wrote a null entry.
                    return (RecordEntry) _reply.readParcelable(RecordEntry.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RecordEntry last(String packageName, String name, String entryType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    _data.writeString(entryType);
                    remote.transact(Stub.TRANSACTION_last, _data, _reply, 0);
                    _reply.readException();
                    return (RecordEntry) _reply.readParcelable(RecordEntry.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
