package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Install, launch and activity lifecycle events, passed from the container to the host's listeners.
 */
public interface ICallbackManager extends IInterface {

    /**
     * The package name travels as a string, and a null is carried through and arrives as null.
     */
    void onAppExist(String packageName) throws RemoteException;

    void onAppLaunchFailed(String packageName) throws RemoteException;

    void onAppLaunched(String packageName) throws RemoteException;

    /**
     * Install events carry a key string instead of a package name. It is passed through unchanged
     * in both directions.
     */
    void onPackageInstallFailed(String key) throws RemoteException;

    /**
     * Progress is forwarded exactly as given, and neither the Proxy nor the Stub checks its range.
     */
    void onPackageInstallProgressChanged(String key, int progress) throws RemoteException;

    void onPackageInstalled(String key) throws RemoteException;

    /**
     * This event has no arguments, so its parcel holds only the interface token.
     */
    void onServerStarted() throws RemoteException;

    /**
     * All six activity callbacks take packageName and then activityName. Both are strings, so if
     * the Proxy and the Stub disagree on the order, the two names swap silently instead of
     * failing.
     */
    void callActivityOnCreate(String packageName, String activityName) throws RemoteException;

    void callActivityOnDestroy(String packageName, String activityName) throws RemoteException;

    void callActivityOnPause(String packageName, String activityName) throws RemoteException;

    void callActivityOnResume(String packageName, String activityName) throws RemoteException;

    void callActivityOnStart(String packageName, String activityName) throws RemoteException;

    void callActivityOnStop(String packageName, String activityName) throws RemoteException;

    abstract class Stub extends Binder implements ICallbackManager {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.ICallbackManager";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_onAppExist = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onAppLaunchFailed = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAppLaunched = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPackageInstallFailed = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPackageInstallProgressChanged = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPackageInstalled = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onServerStarted = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_callActivityOnCreate = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_callActivityOnDestroy = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_callActivityOnPause = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_callActivityOnResume = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_callActivityOnStart = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_callActivityOnStop = FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static ICallbackManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the host's own process this returns the Stub itself, so events skip Parcel
            // marshalling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallbackManager) {
                return (ICallbackManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries carry no interface token, so they are answered before any
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_onAppExist: {
                    // enforceInterface refuses a parcel whose token is not this DESCRIPTOR before
                    // the package name is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    onAppExist(_packageName);
                    // For these void events the reply holds only the status header, which the
                    // Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppLaunchFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    onAppLaunchFailed(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppLaunched: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    onAppLaunched(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageInstallFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _key = data.readString();
                    onPackageInstallFailed(_key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageInstallProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _key = data.readString();
                    // The key is read before the progress, in the same order as the Proxy's
                    // writeString then writeInt.
                    int _progress = data.readInt();
                    onPackageInstallProgressChanged(_key, _progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    String _key = data.readString();
                    onPackageInstalled(_key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServerStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing follows the token for this event, so no argument is read.
                    onServerStarted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnCreate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    // Package name first, then activity name, in the same order as the Proxy's two
                    // writeString calls.
                    String _activityName = data.readString();
                    callActivityOnCreate(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnDestroy: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnDestroy(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnPause: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnPause(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnResume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnResume(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnStart(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callActivityOnStop: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _activityName = data.readString();
                    callActivityOnStop(_packageName, _activityName);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes without a case above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAppExist(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flag 0 makes every event synchronous. A slow host listener therefore holds
                    // up the container thread that reports the event until the listener returns.
                    remote.transact(Stub.TRANSACTION_onAppExist, _data, _reply, 0);
                    // If the host side reported an exception, readException rethrows it here, to
                    // the code that raised the event.
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppLaunchFailed(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_onAppLaunchFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppLaunched(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_onAppLaunched, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPackageInstallFailed(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    remote.transact(Stub.TRANSACTION_onPackageInstallFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPackageInstallProgressChanged(String key, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(progress);
                    // Every progress update is a full synchronous round trip, so the sender waits
                    // once per update.
                    remote.transact(Stub.TRANSACTION_onPackageInstallProgressChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPackageInstalled(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    remote.transact(Stub.TRANSACTION_onPackageInstalled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServerStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onServerStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnCreate(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnCreate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnDestroy(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnDestroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnPause(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnResume(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnResume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnStart(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callActivityOnStop(String packageName, String activityName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(activityName);
                    remote.transact(Stub.TRANSACTION_callActivityOnStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
