package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import com.norvivik.vm.remote.ParceledList;
import java.util.List;

/**
 * Package queries over the apps installed in the container (server side: PackageManagerService).
 */
public interface IPackageManager extends IInterface {

    int checkPermission(String permName, String packageName) throws RemoteException;

    int checkSignatures(String pkg1, String pkg2) throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName component, int flags) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException;

    String[] getDangerousPermissions(String packageName) throws RemoteException;

    String getNameForUid(int uid) throws RemoteException;

    PackageInfo getPackageInfo(String packageName, int flags, int userId) throws RemoteException;

    PackageInfo getPackageInfoOutside(String packageName, int flags) throws RemoteException;

    int getPackageUid(String packageName, int flags) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) throws RemoteException;

    List<String> getSharedLibraries(String packageName) throws RemoteException;

    ParceledList<ProviderInfo> queryContentProviders(String processName, int uid, int flags) throws RemoteException;

    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ProviderInfo resolveContentProvider(String name, int flags, int userId) throws RemoteException;

    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException;

    int getComponentEnabledSetting(ComponentName component, int userId) throws RemoteException;

    void setComponentEnabledSetting(ComponentName component, int newState, int flags, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IPackageManager {
        /**
         * Both ends must use this exact string. It keys queryLocalInterface and is the token every
         * call writes and enforceInterface checks.
         */
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IPackageManager";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_checkPermission = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_checkSignatures = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getActivityInfo = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getApplicationInfo = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getDangerousPermissions = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getNameForUid = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPackageInfo = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPackageInfoOutside = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPackageUid = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPackagesForUid = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getProviderInfo = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getReceiverInfo = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getServiceInfo = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getSharedLibraries = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_queryContentProviders = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_queryIntentServices = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_resolveContentProvider = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_resolveIntent = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_resolveService = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_queryIntentActivities = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getComponentEnabledSetting = FIRST_CALL_TRANSACTION + 20;
        /**
         * FIRST_CALL_TRANSACTION is 1, so this is code 22. Inserting or removing a method above it
         * renumbers this code and every later one, so the Proxy and Stub must be rebuilt together.
         */
        static final int TRANSACTION_setComponentEnabledSetting = FIRST_CALL_TRANSACTION + 21;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it and no parceling happens.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IPackageManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPackageManager) {
                return (IPackageManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query. That transaction carries no interface token,
            // so it is handled before any enforceInterface call.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads the arguments in the order the Proxy wrote them.
            switch (code) {
                case TRANSACTION_checkPermission: {
                    // Throws SecurityException when the token the Proxy wrote names a different
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _permName = data.readString();
                    String _packageName = data.readString();
                    int _result = checkPermission(_permName, _packageName);
                    // The no-exception header goes first, because the Proxy's readException
                    // consumes it before reading the int result. If the call throws, Binder writes
                    // the exception into the reply instead.
                    reply.writeNoException();
                    // The result int is passed through unchanged, so whatever codes the
                    // implementation returns reach the caller as they are.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_checkSignatures: {
                    data.enforceInterface(DESCRIPTOR);
                    String _pkg1 = data.readString();
                    String _pkg2 = data.readString();
                    int _result = checkSignatures(_pkg1, _pkg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getActivityInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null ComponentName written by the Proxy arrives here as null.
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _flags = data.readInt();
                    // Only the component and flags travel for this call, with no userId, unlike
                    // getReceiverInfo and getServiceInfo.
                    ActivityInfo _result = getActivityInfo(_component, _flags);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getApplicationInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _flags = data.readInt();
                    // userId is read right after flags. Both are ints, so swapping the two writes
                    // in the Proxy would pass one as the other without any error.
                    int _userId = data.readInt();
                    ApplicationInfo _result = getApplicationInfo(_packageName, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getDangerousPermissions: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String[] _result = getDangerousPermissions(_packageName);
                    reply.writeNoException();
                    // A null array is written with length -1, and createStringArray on the Proxy
                    // side returns null for it.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getNameForUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _uid = data.readInt();
                    String _result = getNameForUid(_uid);
                    reply.writeNoException();
                    // writeString accepts null, and the Proxy's readString returns null for it.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPackageInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    PackageInfo _result = getPackageInfo(_packageName, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getPackageInfoOutside: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _flags = data.readInt();
                    // This variant takes only a name and flags; no userId is sent.
                    PackageInfo _result = getPackageInfoOutside(_packageName, _flags);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getPackageUid: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _flags = data.readInt();
                    int _result = getPackageUid(_packageName, _flags);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPackagesForUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _uid = data.readInt();
                    String[] _result = getPackagesForUid(_uid);
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getProviderInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ProviderInfo _result = getProviderInfo(_component, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getReceiverInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ActivityInfo _result = getReceiverInfo(_component, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ServiceInfo _result = getServiceInfo(_component, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getSharedLibraries: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    List<String> _result = getSharedLibraries(_packageName);
                    reply.writeNoException();
                    // Pairs with createStringArrayList in the Proxy. A null list comes back as
                    // null.
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_queryContentProviders: {
                    data.enforceInterface(DESCRIPTOR);
                    String _processName = data.readString();
                    int _uid = data.readInt();
                    int _flags = data.readInt();
                    ParceledList<ProviderInfo> _result = queryContentProviders(_processName, _uid, _flags);
                    reply.writeNoException();
                    // ParceledList is written as one Parcelable, so the Proxy reads it with
                    // readParcelable rather than readArrayList.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_queryIntentServices: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    // resolvedType may be null. readString returns null when the Proxy wrote null.
                    String _resolvedType = data.readString();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    List<ResolveInfo> _result = queryIntentServices(_intent, _resolvedType, _flags, _userId);
                    reply.writeNoException();
                    // writeList tags each element with its type, so the Proxy's readArrayList can
                    // rebuild the ResolveInfo objects.
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_resolveContentProvider: {
                    data.enforceInterface(DESCRIPTOR);
                    String _name = data.readString();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ProviderInfo _result = resolveContentProvider(_name, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_resolveIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    int _flags = data.readInt();
                    // resolveIntent carries no userId, unlike resolveService, so the wire layout
                    // is intent, type and flags only.
                    ResolveInfo _result = resolveIntent(_intent, _resolvedType, _flags);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_resolveService: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ResolveInfo _result = resolveService(_intent, _resolvedType, _flags, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_queryIntentActivities: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    int _flags = data.readInt();
                    // queryIntentActivities also carries no userId, while queryIntentServices
                    // does. The Proxy's writes must follow each layout separately.
                    List<ResolveInfo> _result = queryIntentActivities(_intent, _resolvedType, _flags);
                    reply.writeNoException();
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_getComponentEnabledSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _userId = data.readInt();
                    int _result = getComponentEnabledSetting(_component, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setComponentEnabledSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    // The component is read first, then three ints: newState, flags, userId. A
                    // reorder on either side would pass silently because all three are ints.
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    int _newState = data.readInt();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    setComponentEnabledSetting(_component, _newState, _flags, _userId);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling instead of being answered here.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method writes its arguments in the order the matching Stub case reads them. A
         * change on one side alone shifts every later read.
         */
        private static class Proxy implements IPackageManager {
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
            public int checkPermission(String permName, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(permName);
                    _data.writeString(packageName);
                    // Flags 0 make the call two-way: the caller blocks until the server fills the
                    // reply.
                    remote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
                    // Rethrows an exception the server wrote into the reply. On success it
                    // consumes the header, so the result int is next.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    // Neither may be read after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkSignatures(String pkg1, String pkg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg1);
                    _data.writeString(pkg2);
                    remote.transact(Stub.TRANSACTION_checkSignatures, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ActivityInfo getActivityInfo(ComponentName component, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(component, 0);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_getActivityInfo, _data, _reply, 0);
                    _reply.readException();
                    // ActivityInfo's class loader resolves the class named in the reply. A null
                    // result comes back as null.
                    return (ActivityInfo) _reply.readParcelable(ActivityInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getApplicationInfo, _data, _reply, 0);
                    _reply.readException();
                    return (ApplicationInfo) _reply.readParcelable(ApplicationInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getDangerousPermissions(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_getDangerousPermissions, _data, _reply, 0);
                    _reply.readException();
                    // Pairs with the Stub's writeStringArray. A null array comes back as null, not
                    // as an empty array.
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getNameForUid(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    remote.transact(Stub.TRANSACTION_getNameForUid, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the server's result was null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PackageInfo getPackageInfo(String packageName, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getPackageInfo, _data, _reply, 0);
                    _reply.readException();
                    return (PackageInfo) _reply.readParcelable(PackageInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PackageInfo getPackageInfoOutside(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_getPackageInfoOutside, _data, _reply, 0);
                    _reply.readException();
                    return (PackageInfo) _reply.readParcelable(PackageInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPackageUid(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // writeInterfaceToken must be the first write, because the Stub's enforceInterface
                // reads it before any argument.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_getPackageUid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getPackagesForUid(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    remote.transact(Stub.TRANSACTION_getPackagesForUid, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the server's array was null.
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(component, 0);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getProviderInfo, _data, _reply, 0);
                    _reply.readException();
                    return (ProviderInfo) _reply.readParcelable(ProviderInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The component goes first, then flags and userId, matching the Stub's reads
                    // for this code.
                    _data.writeParcelable(component, 0);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getReceiverInfo, _data, _reply, 0);
                    _reply.readException();
                    return (ActivityInfo) _reply.readParcelable(ActivityInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(component, 0);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getServiceInfo, _data, _reply, 0);
                    _reply.readException();
                    return (ServiceInfo) _reply.readParcelable(ServiceInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getSharedLibraries(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_getSharedLibraries, _data, _reply, 0);
                    _reply.readException();
                    // Pairs with the Stub's writeStringList. A null list comes back as null.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ParceledList<ProviderInfo> queryContentProviders(String processName, int uid, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(processName);
                    _data.writeInt(uid);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_queryContentProviders, _data, _reply, 0);
                    _reply.readException();
                    // The element type is not checked at runtime. Callers rely on the server
                    // filling the list with ProviderInfo.
                    return (ParceledList<ProviderInfo>) _reply.readParcelable(ParceledList.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(intent, 0);
                    // resolvedType may be null. writeString accepts null and the Stub reads it
                    // back as null.
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_queryIntentServices, _data, _reply, 0);
                    _reply.readException();
                    // The Proxy's class loader rebuilds the elements, and framework classes such
                    // as ResolveInfo resolve through its parents. The list is an ArrayList whose
                    // generic type is not checked.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ProviderInfo resolveContentProvider(String name, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_resolveContentProvider, _data, _reply, 0);
                    _reply.readException();
                    return (ProviderInfo) _reply.readParcelable(ProviderInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(intent, 0);
                    // resolvedType follows the intent and precedes flags, the order the
                    // resolveIntent case reads them.
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_resolveIntent, _data, _reply, 0);
                    _reply.readException();
                    return (ResolveInfo) _reply.readParcelable(ResolveInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(intent, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_resolveService, _data, _reply, 0);
                    _reply.readException();
                    return (ResolveInfo) _reply.readParcelable(ResolveInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(intent, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    remote.transact(Stub.TRANSACTION_queryIntentActivities, _data, _reply, 0);
                    _reply.readException();
                    // Same list decoding as queryIntentServices. A null list from the server comes
                    // back as null.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getComponentEnabledSetting(ComponentName component, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(component, 0);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getComponentEnabledSetting, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setComponentEnabledSetting(ComponentName component, int newState, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(component, 0);
                    // newState, flags and userId are all ints, so only their order tells them
                    // apart on the wire.
                    _data.writeInt(newState);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_setComponentEnabledSetting, _data, _reply, 0);
                    // No result follows for this void call. readException only surfaces a
                    // server-side exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
