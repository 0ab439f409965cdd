package com.norvivik.vm.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvivik.vm.remote.PackageInstallRecord;
import com.norvivik.vm.remote.RecordEntry;

/**
 * Binder interface through which record events are pushed to a client; codes 1 to 3 must agree
 * between Proxy and onTransact().
 */
public interface IRecordClient extends IInterface {
    void notifyCacheRead() throws RemoteException;

    void notifyEntryAdd(RecordEntry recordEntry) throws RemoteException;

    void notifyPackageInstallInfo(PackageInstallRecord packageInstallRecord) throws RemoteException;

    public static abstract class Stub extends Binder implements IRecordClient {
        private static final String DESCRIPTOR = "com.norvivik.vm.client.IRecordClient";
        public static final int TRANSACTION_notifyCacheRead = 3;
        public static final int TRANSACTION_notifyEntryAdd = 2;
        public static final int TRANSACTION_notifyPackageInstallInfo = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRecordClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IRecordClient)) {
                return new Proxy(binder);
            }
            return (IRecordClient) localInterface;
        }

        public static IRecordClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IRecordClient impl) {
            // Keeps the first non-null fallback; any later or null argument is refused with false.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            RecordEntry recordEntry = null;
            PackageInstallRecord packageInstallRecord = null;
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 marks a null record, so null is passed on; any other value
                // means the record's fields follow and are unparceled.
                notifyPackageInstallInfo(data.readInt() != 0 ? PackageInstallRecord.CREATOR.createFromParcel(data) : packageInstallRecord);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                notifyEntryAdd(data.readInt() != 0 ? RecordEntry.CREATOR.createFromParcel(data) : recordEntry);
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                notifyCacheRead();
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IRecordClient {
            public static IRecordClient sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.norvivik.vm.client.IRecordClient
            public void notifyPackageInstallInfo(PackageInstallRecord packageInstallRecord) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1/0 presence flag must precede the record, because onTransact() reads
                    // the flag first to tell null from a parceled object.
                    if (packageInstallRecord != null) {
                        data.writeInt(1);
                        packageInstallRecord.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply is read, rethrowing any remote exception, unless the code was
                    // unhandled and a fallback exists.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyPackageInstallInfo(packageInstallRecord);
                    }
                } finally {
                    // Recycled in finally so the pooled parcels are returned even on failure.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.norvivik.vm.client.IRecordClient
            public void notifyEntryAdd(RecordEntry recordEntry) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (recordEntry != null) {
                        data.writeInt(1);
                        recordEntry.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyEntryAdd(recordEntry);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.norvivik.vm.client.IRecordClient
            public void notifyCacheRead() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyCacheRead();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation usable as a fallback; its asBinder() returns null because it is not
     * backed by a binder.
     */
    class Default implements IRecordClient {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.norvivik.vm.client.IRecordClient
        public void notifyCacheRead() throws RemoteException {
        }

        @Override // com.norvivik.vm.client.IRecordClient
        public void notifyEntryAdd(RecordEntry recordEntry) throws RemoteException {
        }

        @Override // com.norvivik.vm.client.IRecordClient
        public void notifyPackageInstallInfo(PackageInstallRecord packageInstallRecord) throws RemoteException {
        }
    }
}
