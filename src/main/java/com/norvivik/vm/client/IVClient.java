/*
 * Defines a Binder IPC contract through which one process queries and drives another. The peer can
 * fetch an app thread binder, ask whether the app runs, look up, finish or send new intents to
 * activities by token, dispatch a broadcast to a receiver, and get a content provider binder.
 * Stub.asInterface hands back the local object in-process, or wraps a remote binder in Proxy.
 * Proxy writes the interface token and arguments into a Parcel and transacts with a fixed code.
 * Stub.onTransact reads them back in the same order, calls the implementing method and writes the
 * reply, and both Parcels are recycled after every call.
 */
package com.norvivik.vm.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvivik.vm.remote.PendingResultData;

/**
 * Every method here has a matching TRANSACTION code, a Proxy method that writes its arguments and
 * a case in onTransact that reads them, so changing a signature means changing all three in step.
 */
public interface IVClient extends IInterface {
    IBinder getAppThread() throws RemoteException;

    boolean isAppRunning() throws RemoteException;

    IBinder getActivityToken(int userId, ComponentName component) throws RemoteException;

    void finishActivity(IBinder token) throws RemoteException;

    void scheduleNewIntent(String creator, IBinder token, Intent intent) throws RemoteException;

    boolean containActivityToken(IBinder token) throws RemoteException;

    void scheduleReceiver(String processName, ComponentName component, Intent intent, PendingResultData pendingResultData) throws RemoteException;

    IBinder acquireProviderClient(ProviderInfo info) throws RemoteException;

    /**
     * Stub implementation that answers null, false or nothing for every call and has no binder of
     * its own, suited to registration through setDefaultImpl as the fallback Proxy uses.
     */
    class Default implements IVClient {

        @Override
        public IBinder getAppThread() throws RemoteException {
            return null;
        }

        @Override
        public boolean isAppRunning() throws RemoteException {
            return false;
        }

        @Override
        public IBinder getActivityToken(int userId, ComponentName component) throws RemoteException {
            return null;
        }

        @Override
        public void finishActivity(IBinder token) throws RemoteException {

        }

        @Override
        public void scheduleNewIntent(String creator, IBinder token, Intent intent) throws RemoteException {

        }

        @Override
        public boolean containActivityToken(IBinder token) throws RemoteException {
            return false;
        }

        @Override
        public void scheduleReceiver(String processName, ComponentName component, Intent intent, PendingResultData pendingResultData) throws RemoteException {

        }

        @Override
        public IBinder acquireProviderClient(ProviderInfo info) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IVClient {
        /**
         * Proxy writes this with writeInterfaceToken and onTransact checks it with
         * enforceInterface, which throws SecurityException on a mismatch, so both processes must
         * carry the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.norvivik.vm.client.IVClient";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and are the only thing identifying a call
         * on the wire, so both processes must assign the same value to each method; for example
         * acquireProviderClient is FIRST_CALL_TRANSACTION + 7 on either side.
         */
        public static final int TRANSACTION_getAppThread = (FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_isAppRunning = (FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_getActivityToken = (FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_finishActivity = (FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_scheduleNewIntent = (FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_containActivityToken = (FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_scheduleReceiver = (FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_acquireProviderClient = (FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so callers in the same process call it directly without any parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local IVClient when the binder belongs to this
         * process, and otherwise a new Proxy, so each call with a remote binder builds a fresh
         * wrapper around it.
         */
        public static IVClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IVClient)) {
                return ((IVClient) iInterface);
            }
            return new Proxy(binder);
        }

        public static IVClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored; a null argument or any later call
         * returns false and leaves the stored one in place.
         */
        public static boolean setDefaultImpl(IVClient impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with a literal equal to DESCRIPTOR, so
                // the two strings have to be changed together.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.norvivik.vm.client.IVClient");
                    return true;

                case TRANSACTION_acquireProviderClient: {
                    data.enforceInterface(DESCRIPTOR);
                    ProviderInfo info = null;
                    // A nullable parcelable travels as an int flag, 0 for null and anything else
                    // for an object that follows. A null ProviderInfo from Proxy therefore arrives
                    // as a single 0, and the implementation receives null.
                    if (data.readInt() != 0) {
                        info = ProviderInfo.CREATOR.createFromParcel(data);
                    }
                    IBinder binder = acquireProviderClient(info);
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }

                case TRANSACTION_scheduleReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is the process name string followed by three flag-and-object groups:
                    // component, intent, then pending result data. Reading them in any other order
                    // would misparse everything after the first difference.
                    String string = data.readString();
                    ComponentName component = null;
                    if (data.readInt() != 0) {
                        component = ComponentName.CREATOR.createFromParcel(data);
                    }
                    Intent intent = null;
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    PendingResultData pendingData = null;
                    if (data.readInt() != 0) {
                        pendingData = PendingResultData.CREATOR.createFromParcel(data);
                    }
                    // Only the no-exception header is written back, because this method returns
                    // nothing and Proxy reads only readException.
                    scheduleReceiver(string, component, intent, pendingData);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_containActivityToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // The token is read as a binder reference, so the implementation can compare
                    // it with tokens it already holds; it is null if the sender wrote null.
                    IBinder token = data.readStrongBinder();
                    boolean contain = containActivityToken(token);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0, and Proxy treats any non-zero int as true.
                    reply.writeInt((contain ? 1 : 0));
                    return true;
                }

                case TRANSACTION_scheduleNewIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    String creator = data.readString();
                    IBinder token = data.readStrongBinder();
                    Intent intent = null;
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    scheduleNewIntent(creator, token, intent);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_finishActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder token = data.readStrongBinder();
                    finishActivity(token);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getActivityToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // The user id is read before the component flag because Proxy writes it first.
                    int userId = data.readInt();
                    ComponentName name = null;
                    if (data.readInt() != 0) {
                        name = ComponentName.CREATOR.createFromParcel(data);
                    }
                    IBinder result = getActivityToken(userId, name);
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_isAppRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean bRun = isAppRunning();
                    reply.writeNoException();
                    reply.writeInt((bRun ? 1 : 0));
                    return true;
                }

                case TRANSACTION_getAppThread: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder appThread = getAppThread();
                    reply.writeNoException();
                    reply.writeStrongBinder(appThread);
                    return true;
                }

                default:
                    break;
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes; its return value becomes the transact result the caller sees.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IVClient {
            /**
             * Binder of the peer process: every method transacts on it, and asBinder hands it out
             * unchanged.
             */
            private IBinder mRemote;

            /**
             * Static, so one fallback serves every Proxy instance; it is consulted only when
             * transact returns false.
             */
            public static IVClient sDefaultImpl;

            public Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder getAppThread() throws RemoteException {
                // Both Parcels come from the system pool and are recycled in finally, so they are
                // released even when readException throws or the fallback returns early.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean res = mRemote.transact(TRANSACTION_getAppThread, data, reply, 0);
                    // A false transact with a registered default forwards the same arguments to
                    // that default. Otherwise readException rethrows an exception written by the
                    // peer, or passes after writeNoException, before the result is read.
                    if (!res && getDefaultImpl() != null) {
                        return getDefaultImpl().getAppThread();
                    } else {
                        reply.readException();
                    }

                    // The binder the peer wrote, which is null when the peer's implementation
                    // returned null.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bRun = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean res = mRemote.transact(TRANSACTION_isAppRunning, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        return getDefaultImpl().isAppRunning();
                    } else {
                        reply.readException();
                    }
                    // Decodes the int that onTransact wrote as 1 or 0 back into a boolean.
                    bRun = (reply.readInt() != 0);
                    return bRun;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getActivityToken(int userId, ComponentName name) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The user id goes before the component flag so onTransact can read the
                    // fixed-size int first; the flag is 1 with the flattened ComponentName, or 0
                    // for null.
                    data.writeInt(userId);
                    if (name != null) {
                        data.writeInt(1);
                        name.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean res = mRemote.transact(TRANSACTION_getActivityToken, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        return getDefaultImpl().getActivityToken(userId, name);
                    } else {
                        reply.readException();
                    }
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void finishActivity(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writing the token as a strong binder lets the peer receive a reference to
                    // the same binder object rather than a copy, which is what lets it match
                    // against its own tokens.
                    data.writeStrongBinder(token);
                    boolean res = mRemote.transact(TRANSACTION_finishActivity, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        getDefaultImpl().finishActivity(token);
                        return;
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scheduleNewIntent(String creator, IBinder token, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the creator string, then the token, then the intent flag and intent,
                    // in the order the scheduleNewIntent case reads them.
                    data.writeString(creator);
                    data.writeStrongBinder(token);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean res = mRemote.transact(TRANSACTION_scheduleNewIntent, data, reply, 0);
                    // The fallback runs instead of reading the reply, and the early return skips
                    // readException; finally still recycles both Parcels.
                    if (!res && getDefaultImpl() != null) {
                        getDefaultImpl().scheduleNewIntent(creator, token, intent);
                        return;
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean containActivityToken(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                boolean contain = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    boolean res = mRemote.transact(TRANSACTION_containActivityToken, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        return getDefaultImpl().containActivityToken(token);
                    } else {
                        reply.readException();
                    }
                    // The result is stored and returned after finally rather than inside try;
                    // either way both Parcels are recycled before the caller sees it.
                    contain = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return contain;
            }

            @Override
            public void scheduleReceiver(
                    String processName,
                    ComponentName component,
                    Intent intent,
                    PendingResultData pendingData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null process name is written as a null string and read back as null by
                    // readString on the other side.
                    data.writeString(processName);
                    if (component != null) {
                        data.writeInt(1);
                        component.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The pending result data is flattened with its own writeToParcel here and
                    // rebuilt in onTransact through PendingResultData.CREATOR, so its layout is
                    // owned by that class.
                    if (pendingData != null) {
                        data.writeInt(1);
                        pendingData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The transaction is synchronous with flags 0, so this call blocks until the
                    // peer's onTransact has returned its reply.
                    boolean res = mRemote.transact(TRANSACTION_scheduleReceiver, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        getDefaultImpl().scheduleReceiver(processName, component, intent, pendingData);
                        return;
                    } else {
                        reply.readException();
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder acquireProviderClient(ProviderInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the ProviderInfo with the same 1 or 0 flag scheme, so a null info
                    // costs one int and reaches the implementation as null.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean res = mRemote.transact(TRANSACTION_acquireProviderClient, data, reply, 0);
                    if (!res && getDefaultImpl() != null) {
                        return getDefaultImpl().acquireProviderClient(info);
                    } else {
                        reply.readException();
                    }
                    // The provider binder comes back as the peer's strong binder reference, or
                    // null if the peer returned none.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returning mRemote means that passing a Proxy into another Binder call sends the
                // peer's original binder rather than a wrapper around it.
                return mRemote;
            }

            /**
             * Not an override, so it is reached only through a Proxy reference; it returns the
             * same descriptor both sides check.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
