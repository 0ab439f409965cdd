package com.norvivik.vm.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback contract through which lifecycle events are reported to a listener that may live
 * in another process; transaction codes 1 to 7 must match on both sides.
 */
public interface IAppLifecycleCallback extends IInterface {

    public static abstract class Stub extends Binder implements IAppLifecycleCallback {
        private static final java.lang.String DESCRIPTOR = "com.norvivik.vm.callback.IAppLifecycleCallback";
        /**
         * Each code must equal the literal passed to transact() in Proxy and the case label in
         * onTransact(); changing one without the others routes a call to the wrong method.
         */
        public static final int TRANSACTION_onAppExist = 7;
        public static final int TRANSACTION_onAppLaunchFailed = 6;
        public static final int TRANSACTION_onAppLaunched = 5;
        public static final int TRANSACTION_onPackageInstallFailed = 3;
        public static final int TRANSACTION_onPackageInstallProgressChanged = 4;
        public static final int TRANSACTION_onPackageInstalled = 2;
        public static final int TRANSACTION_onServerStarted = 1;

        public static class Proxy implements IAppLifecycleCallback {
            /**
             * Process-wide fallback used only when transact() returns false, meaning the remote
             * side did not handle the code; set once through Stub.setDefaultImpl().
             */
            public static com.norvivik.vm.callback.IAppLifecycleCallback sDefaultImpl;
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return "com.norvivik.vm.callback.IAppLifecycleCallback";
            }

            @Override // com.norvivik.vm.callback.IAppLifecycleCallback
            public void onServerStarted() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    // A handled transaction, or no fallback, reads the reply so a remote exception
                    // is rethrown here; only an unhandled code with a fallback set goes to the
                    // fallback instead.
                    if (this.mRemote.transact(1, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onServerStarted();
                    }
                } finally {
                    // Both parcels came from the shared pool, so they are returned in finally even
                    // when transact() or readException() throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.norvivik.vm.callback.IAppLifecycleCallback
            public void onPackageInstalled(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    // Argument order must mirror the reads in onTransact() case 2; a null name is
                    // written and read back as null.
                    data.writeString(packageName);
                    if (this.mRemote.transact(2, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onPackageInstalled(packageName);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPackageInstallProgressChanged(String pkg, int unzipProgress) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    data.writeString(pkg);
                    // The string is written before the int because case 4 reads readString() then
                    // readInt(); swapping either side corrupts both values.
                    data.writeInt(unzipProgress);
                    // Same dispatch as the other methods with the condition inverted: the fallback
                    // runs only when the code was unhandled and a fallback exists.
                    if (!this.mRemote.transact(4, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().onPackageInstallProgressChanged(pkg, unzipProgress);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPackageInstallFailed(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    data.writeString(pkg);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPackageInstallFailed(pkg);
                    }
                    else {
                        reply.readException();
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onAppLaunched(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    data.writeString(packageName);
                    if (this.mRemote.transact(5, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onAppLaunched(packageName);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAppLaunchFailed(String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    data.writeString(packageName);
                    // The flag form splits the same rule into two steps: the reply is read unless
                    // the call went unhandled and a fallback exists.
                    boolean readReply = true;
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        readReply = false;
                    }
                    if (readReply) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAppLaunchFailed(packageName);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAppExist(final String pkg) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvivik.vm.callback.IAppLifecycleCallback");
                    data.writeString(pkg);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAppExist(pkg);
                    }
                    else {
                        reply.readException();
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object under the descriptor so queryLocalInterface() in asInterface() can
         * return it directly in the same process.
         */
        public Stub() {
            attachInterface(this, "com.norvivik.vm.callback.IAppLifecycleCallback");
        }

        /**
         * Returns null for a null binder, the local object when caller and implementation share a
         * process, and otherwise a Proxy that crosses the process boundary.
         */
        public static com.norvivik.vm.callback.IAppLifecycleCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface localInterface = binder.queryLocalInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
            // The instanceof check keeps an object registered under this descriptor but of another
            // type from being cast; such a binder is wrapped in a Proxy.
            return (localInterface == null || !(localInterface instanceof com.norvivik.vm.callback.IAppLifecycleCallback)) ? new com.norvivik.vm.callback.IAppLifecycleCallback.Stub.Proxy(binder) : (com.norvivik.vm.callback.IAppLifecycleCallback) localInterface;
        }

        public static IAppLifecycleCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation; later calls, or null, return false and
         * leave the current fallback in place.
         */
        public static boolean setDefaultImpl(IAppLifecycleCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // 1598968902 is INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Rejects a Parcel whose interface token is not this descriptor before any
                        // argument is read.
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onServerStarted();
                        // Writing a no-exception header is what lets the caller's readException()
                        // return normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onPackageInstalled(data.readString());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onPackageInstallFailed(data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        // Java evaluates arguments left to right, so the name is read before the
                        // progress value, matching the write order in the Proxy.
                        onPackageInstallProgressChanged(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onAppLaunched(data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onAppLaunchFailed(data.readString());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.norvivik.vm.callback.IAppLifecycleCallback");
                        onAppExist(data.readString());
                        reply.writeNoException();
                        return true;
                }
            } else {
                // Answers the descriptor query so a caller can check which interface this binder
                // serves.
                reply.writeString("com.norvivik.vm.callback.IAppLifecycleCallback");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * No-op implementation, usable as a fallback through setDefaultImpl() or as a base that
     * overrides only some events; asBinder() is null because it is not a binder.
     */
    class Default implements IAppLifecycleCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAppExist(String packageName) throws RemoteException {
        }

        @Override
        public void onAppLaunchFailed(String packageName) throws RemoteException {
        }

        @Override
        public void onAppLaunched(String packageName) throws RemoteException {
        }

        @Override
        public void onPackageInstallFailed(String packageName) throws RemoteException {
        }

        @Override
        public void onPackageInstallProgressChanged(String packageName, int progress) throws RemoteException {
        }

        @Override
        public void onPackageInstalled(String packageName) throws RemoteException {
        }

        @Override
        public void onServerStarted() throws RemoteException {
        }
    }

    void onAppExist(String packageName) throws RemoteException;

    void onAppLaunchFailed(String packageName) throws RemoteException;

    void onAppLaunched(String packageName) throws RemoteException;

    void onPackageInstallFailed(String packageName) throws RemoteException;

    void onPackageInstallProgressChanged(String packageName, int progress) throws RemoteException;

    void onPackageInstalled(String packageName) throws RemoteException;

    void onServerStarted() throws RemoteException;
}
