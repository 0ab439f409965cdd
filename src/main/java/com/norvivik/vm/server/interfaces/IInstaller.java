package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;
import com.norvivik.vm.remote.InstalledAppInfo;
import com.norvivik.vm.remote.PackageExtraInfo;
import java.util.List;

/**
 * Installs, lists and removes the apps inside the container (server side: Installer).
 */
public interface IInstaller extends IInterface {

    void installPackage(String path, Bundle options) throws RemoteException;

    boolean clearAllInstalledApps() throws RemoteException;

    boolean clearInstalledAppUsedStorage(String packageName) throws RemoteException;

    long getInstalledApkSize(String packageName) throws RemoteException;

    InstalledAppInfo getInstalledAppInfo(String packageName, int flags) throws RemoteException;

    long getInstalledAppUsedSize(String packageName) throws RemoteException;

    List<InstalledAppInfo> getInstalledApps(int userId) throws RemoteException;

    boolean uninstallPackage(String packageName, Bundle options) throws RemoteException;

    void setPackageExtra(String packageName, PackageExtraInfo info) throws RemoteException;

    PackageExtraInfo getPackageExtra(String packageName) throws RemoteException;

    boolean optimiseDexFile(String packageName, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements IInstaller {
        /**
         * Both ends must use this exact string. It keys queryLocalInterface and is the token every
         * call writes and enforceInterface checks.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IInstaller";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_installPackage = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_clearAllInstalledApps = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearInstalledAppUsedStorage = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getInstalledApkSize = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getInstalledAppInfo = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getInstalledAppUsedSize = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getInstalledApps = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_uninstallPackage = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setPackageExtra = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPackageExtra = FIRST_CALL_TRANSACTION + 9;
        /**
         * FIRST_CALL_TRANSACTION is 1, so this is code 11. Inserting a method above it would shift
         * this code and every later one, breaking clients built against the old numbering.
         */
        static final int TRANSACTION_optimiseDexFile = FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets it
            // back and calls go straight to the implementation.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IInstaller asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInstaller) {
                return (IInstaller) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query. That transaction has no interface token, so
            // it must be handled before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_installPackage: {
                    // Throws SecurityException when the token the Proxy wrote names a different
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _path = data.readString();
                    // A null options Bundle written by the Proxy arrives here as null, so
                    // installPackage can receive null options.
                    Bundle _options = (Bundle) data.readParcelable(Bundle.class.getClassLoader());
                    installPackage(_path, _options);
                    // The no-exception header must come before any result, because the Proxy's
                    // readException consumes it first. If the call throws, this line is skipped
                    // and Binder writes the exception into the reply instead.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearAllInstalledApps: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = clearAllInstalledApps();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0. The Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearInstalledAppUsedStorage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    boolean _result = clearInstalledAppUsedStorage(_packageName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getInstalledApkSize: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    long _result = getInstalledApkSize(_packageName);
                    reply.writeNoException();
                    // Sizes travel as 64-bit longs, so the Proxy must read them with readLong, not
                    // readInt.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getInstalledAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _flags = data.readInt();
                    InstalledAppInfo _result = getInstalledAppInfo(_packageName, _flags);
                    reply.writeNoException();
                    // A null result is written as a null marker, and readParcelable on the Proxy
                    // side returns null.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getInstalledAppUsedSize: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    long _result = getInstalledAppUsedSize(_packageName);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getInstalledApps: {
                    data.enforceInterface(DESCRIPTOR);
                    int _userId = data.readInt();
                    List<InstalledAppInfo> _result = getInstalledApps(_userId);
                    reply.writeNoException();
                    // writeList tags each element with its type so the Proxy's readArrayList can
                    // rebuild it. A null list comes back as null.
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_uninstallPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    Bundle _options = (Bundle) data.readParcelable(Bundle.class.getClassLoader());
                    boolean _result = uninstallPackage(_packageName, _options);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackageExtra: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    PackageExtraInfo _info = (PackageExtraInfo) data.readParcelable(PackageExtraInfo.class.getClassLoader());
                    setPackageExtra(_packageName, _info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPackageExtra: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    PackageExtraInfo _result = getPackageExtra(_packageName);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_optimiseDexFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    Bundle _options = (Bundle) data.readParcelable(Bundle.class.getClassLoader());
                    boolean _result = optimiseDexFile(_packageName, _options);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling instead of being treated as success.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInstaller {
            /**
             * Each method writes its arguments in the order the matching Stub case reads them.
             * Changing a write on one side only would desynchronise every later read.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing it to asInterface again gives another
                // Proxy over the same connection.
                return remote;
            }

            @Override
            public void installPackage(String path, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeParcelable(options, 0);
                    // Flags 0 make the call two-way: the caller blocks until the server's
                    // onTransact returns and the reply is filled.
                    remote.transact(Stub.TRANSACTION_installPackage, _data, _reply, 0);
                    // Rethrows an exception the server wrote into the reply. On success it only
                    // consumes the header, leaving the result next.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    // Neither may be used after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean clearAllInstalledApps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_clearAllInstalledApps, _data, _reply, 0);
                    _reply.readException();
                    // Reads the 1 or 0 the Stub wrote. Any non-zero value counts as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean clearInstalledAppUsedStorage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_clearInstalledAppUsedStorage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getInstalledApkSize(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_getInstalledApkSize, _data, _reply, 0);
                    _reply.readException();
                    // Must stay readLong to match the Stub's writeLong. Reading an int here would
                    // take only part of the value.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_getInstalledAppInfo, _data, _reply, 0);
                    _reply.readException();
                    // InstalledAppInfo's class loader resolves the class named in the reply. A
                    // null result from the server comes back as null.
                    return (InstalledAppInfo) _reply.readParcelable(InstalledAppInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getInstalledAppUsedSize(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_getInstalledAppUsedSize, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<InstalledAppInfo> getInstalledApps(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getInstalledApps, _data, _reply, 0);
                    _reply.readException();
                    // Elements are loaded with the Proxy's class loader, which must see
                    // InstalledAppInfo. The list is built as an ArrayList, and its generic type is
                    // not checked at runtime.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean uninstallPackage(String packageName, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeParcelable(options, 0);
                    remote.transact(Stub.TRANSACTION_uninstallPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPackageExtra(String packageName, PackageExtraInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeParcelable(info, 0);
                    remote.transact(Stub.TRANSACTION_setPackageExtra, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PackageExtraInfo getPackageExtra(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_getPackageExtra, _data, _reply, 0);
                    _reply.readException();
                    return (PackageExtraInfo) _reply.readParcelable(PackageExtraInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean optimiseDexFile(String packageName, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeParcelable(options, 0);
                    remote.transact(Stub.TRANSACTION_optimiseDexFile, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
