package com.norvivik.vm.server.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import com.norvivik.vm.remote.AppRunningProcessInfo;
import com.norvivik.vm.remote.ClientConfig;
import com.norvivik.vm.remote.ParceledList;
import com.norvivik.vm.remote.PendingResultData;
import com.norvivik.vm.remote.RunningTaskInfo;
import java.util.List;

/**
 * Processes, activities, services and providers of the apps inside the container (server side:
 * ActivityManagerService).
 */
public interface IActivityManager extends IInterface {

    /**
     * Returns a Parcelable sent with writeParcelable, so null is allowed and arrives as null. The
     * flags int is passed through without interpretation on the wire.
     */
    ClientConfig initProcess(String packageName, String processName, int userId, int flags) throws RemoteException;

    /**
     * No result, but the call still waits for the stub's reply, so exceptions raised remotely
     * reach the caller.
     */
    void restartProcess(String packageName, String processName, int userId) throws RemoteException;

    /**
     * res is sent with writeParcelable and read back with the PendingResultData class loader; null
     * arrives as null.
     */
    void broadcastFinish(PendingResultData res) throws RemoteException;

    /**
     * getUidByPid and getCallingUidByPid share one wire form, one int in and one int out, so only
     * their transaction codes tell them apart.
     */
    int getUidByPid(int pid) throws RemoteException;

    void appDoneExecuting(String packageName, int vuid) throws RemoteException;

    /**
     * killAppByPackageName and isRunning send the package name alone, as a nullable string.
     */
    void killAppByPackageName(String packageName) throws RemoteException;

    boolean isRunning(String packageName) throws RemoteException;

    void killAllApps() throws RemoteException;

    /**
     * The list travels via writeList and readArrayList. Each element is tagged by its type, and a
     * null list arrives as null.
     */
    List<AppRunningProcessInfo> getRunningAppProcesses(String packageName, int userId) throws RemoteException;

    /**
     * caller is passed as a raw binder. The receiving side gets the same object back for a caller
     * in its own process, or a proxy for a remote one.
     */
    ComponentName startService(IBinder caller, Intent service, String resolvedType, int userId) throws RemoteException;

    int stopService(IBinder caller, Intent service, String resolvedType, int userId) throws RemoteException;

    /**
     * Seven arguments in a fixed wire order: caller, token, intent, resolvedType, connection,
     * flags, userId. Proxy and stub must list them identically.
     */
    int bindService(IBinder caller, IBinder token, Intent service, String resolvedType, IServiceConnection connection, int flags, int userId) throws RemoteException;

    /**
     * Only the connection's binder travels. A null connection is sent as a null binder.
     */
    boolean unbindService(IServiceConnection connection, int userId) throws RemoteException;

    /**
     * Two binders travel here: token first and service third, with the Intent between them.
     */
    void publishService(IBinder token, Intent intent, IBinder service, int userId) throws RemoteException;

    /**
     * Unlike most methods here, userId comes first on the wire, before the ProviderInfo.
     */
    IBinder acquireProviderClient(int userId, ProviderInfo info) throws RemoteException;

    /**
     * doRebind travels as an int, 1 or 0.
     */
    void unbindFinished(IBinder token, Intent service, boolean doRebind, int userId) throws RemoteException;

    /**
     * All four trailing values are ints, so only their order tells them apart on the wire.
     */
    void serviceDoneExecuting(IBinder token, int type, int startId, int res, int userId) throws RemoteException;

    /**
     * Returns a Parcelable that may be null. The stub writes it with writeParcelable.
     */
    RunningTaskInfo getTaskInfo(int taskId) throws RemoteException;

    boolean isVAServiceToken(IBinder token) throws RemoteException;

    /**
     * userId is written before the token for this method and for getCallingPackage. Swapping the
     * order on one side only would misread both values.
     */
    ComponentName getCallingActivity(int userId, IBinder token) throws RemoteException;

    String getCallingPackage(int userId, IBinder token) throws RemoteException;

    int getCallingUidByPid(int pid) throws RemoteException;

    /**
     * Only the Intent is sent; this call carries no user id.
     */
    int startSystemActivity(Intent intent) throws RemoteException;

    /**
     * record and token are both raw binders, and their order is fixed by the wire format.
     */
    void onActivityCreated(IBinder record, IBinder token, int taskId) throws RemoteException;

    void onActivityResumed(IBinder token, int userId) throws RemoteException;

    void onActivityDestroyed(IBinder token, int taskId) throws RemoteException;

    void onPlaceHolderActivityCreated(IBinder token) throws RemoteException;

    /**
     * options and resultWho may be null; both travel as nullable values.
     */
    int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho, int requestCode, int userId) throws RemoteException;

    /**
     * Raw ParceledList: the element type is checked on neither side, so the caller casts the items
     * itself.
     */
    ParceledList getServices(int maxNum, int flags, int userId) throws RemoteException;

    /**
     * is64Bit is the first value on the wire, sent as int 1 or 0.
     */
    int checkPermission(boolean is64Bit, String permission, int vpid, int vuid) throws RemoteException;

    /**
     * Returns a boolean sent as int 1 or 0.
     */
    boolean stopServiceToken(ComponentName component, IBinder token, int startId, int userId) throws RemoteException;

    /**
     * The creator string is sent after the token and may be null.
     */
    void addPendingIntent(IBinder token, String creator) throws RemoteException;

    abstract class Stub extends Binder implements IActivityManager {
        private static final String DESCRIPTOR = "com.norvivik.vm.server.interfaces.IActivityManager";

        // Transaction codes are positional: proxy and stub must agree, so new methods are appended.
        static final int TRANSACTION_initProcess = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_restartProcess = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_broadcastFinish = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getUidByPid = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_appDoneExecuting = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_killAppByPackageName = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isRunning = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_killAllApps = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRunningAppProcesses = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startService = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stopService = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_bindService = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_unbindService = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_publishService = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_acquireProviderClient = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_unbindFinished = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_serviceDoneExecuting = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getTaskInfo = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_isVAServiceToken = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getCallingActivity = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getCallingPackage = FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getCallingUidByPid = FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_startSystemActivity = FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_onActivityCreated = FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_onActivityResumed = FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_onActivityDestroyed = FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_onPlaceHolderActivityCreated = FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_startActivity = FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getServices = FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_checkPermission = FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_stopServiceToken = FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_addPendingIntent = FIRST_CALL_TRANSACTION + 31;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static IActivityManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the service object itself, so its methods run on the
            // caller's thread with no parceling. Remote callers get a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActivityManager) {
                return (IActivityManager) local;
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
                case TRANSACTION_initProcess: {
                    // Every case checks the token first. A mismatched descriptor makes
                    // enforceInterface throw before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _processName = data.readString();
                    int _userId = data.readInt();
                    int _flags = data.readInt();
                    ClientConfig _result = initProcess(_packageName, _processName, _userId, _flags);
                    reply.writeNoException();
                    // writeParcelable records the class name before the fields, or a null marker,
                    // so the Proxy's readParcelable can rebuild the exact type or return null.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_restartProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    String _processName = data.readString();
                    int _userId = data.readInt();
                    restartProcess(_packageName, _processName, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_broadcastFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    // This slot must hold a PendingResultData or null. Any other Parcelable fails
                    // this cast with ClassCastException.
                    PendingResultData _res = (PendingResultData) data.readParcelable(PendingResultData.class.getClassLoader());
                    broadcastFinish(_res);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUidByPid: {
                    // Same wire form as getCallingUidByPid; only the transaction code separates
                    // the two.
                    data.enforceInterface(DESCRIPTOR);
                    int _pid = data.readInt();
                    int _result = getUidByPid(_pid);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_appDoneExecuting: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _vuid = data.readInt();
                    appDoneExecuting(_packageName, _vuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_killAppByPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    killAppByPackageName(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    boolean _result = isRunning(_packageName);
                    reply.writeNoException();
                    // Booleans are sent as int 1 or 0, and the Proxy maps any nonzero value to
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_killAllApps: {
                    data.enforceInterface(DESCRIPTOR);
                    killAllApps();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRunningAppProcesses: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _userId = data.readInt();
                    List<AppRunningProcessInfo> _result = getRunningAppProcesses(_packageName, _userId);
                    reply.writeNoException();
                    // writeList tags each element by type, so every AppRunningProcessInfo must be
                    // a Parcelable whose class the reader's class loader can find.
                    reply.writeList(_result);
                    return true;
                }
                case TRANSACTION_startService: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _caller = data.readStrongBinder();
                    Intent _service = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    int _userId = data.readInt();
                    ComponentName _result = startService(_caller, _service, _resolvedType, _userId);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_stopService: {
                    // stopService reads the same four arguments as startService, but replies with
                    // an int instead of a ComponentName.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _caller = data.readStrongBinder();
                    Intent _service = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    int _userId = data.readInt();
                    int _result = stopService(_caller, _service, _resolvedType, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_bindService: {
                    // Two binders are read back to back, caller before token. Both are IBinder, so
                    // a swap would not be caught by type.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _caller = data.readStrongBinder();
                    IBinder _token = data.readStrongBinder();
                    Intent _service = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    String _resolvedType = data.readString();
                    // The framework's IServiceConnection.Stub.asInterface wraps the binder, and a
                    // null binder gives null.
                    IServiceConnection _connection = IServiceConnection.Stub.asInterface(data.readStrongBinder());
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    int _result = bindService(_caller, _token, _service, _resolvedType, _connection, _flags, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unbindService: {
                    data.enforceInterface(DESCRIPTOR);
                    IServiceConnection _connection = IServiceConnection.Stub.asInterface(data.readStrongBinder());
                    int _userId = data.readInt();
                    boolean _result = unbindService(_connection, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_publishService: {
                    // token, Intent, service binder, userId: the service binder is read after the
                    // Intent.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    IBinder _service = data.readStrongBinder();
                    int _userId = data.readInt();
                    publishService(_token, _intent, _service, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acquireProviderClient: {
                    data.enforceInterface(DESCRIPTOR);
                    int _userId = data.readInt();
                    // userId is read before the ProviderInfo, matching the Proxy's write order for
                    // this method only.
                    ProviderInfo _info = (ProviderInfo) data.readParcelable(ProviderInfo.class.getClassLoader());
                    IBinder _result = acquireProviderClient(_userId, _info);
                    reply.writeNoException();
                    // A null binder is written as null and reads back as null in the Proxy.
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_unbindFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    Intent _service = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    // Any nonzero int reads as true.
                    boolean _doRebind = data.readInt() != 0;
                    int _userId = data.readInt();
                    unbindFinished(_token, _service, _doRebind, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_serviceDoneExecuting: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    // Four ints follow the token in the order type, startId, res, userId. A
                    // swapped order would pass silently with wrong values.
                    int _type = data.readInt();
                    int _startId = data.readInt();
                    int _res = data.readInt();
                    int _userId = data.readInt();
                    serviceDoneExecuting(_token, _type, _startId, _res, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTaskInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _taskId = data.readInt();
                    RunningTaskInfo _result = getTaskInfo(_taskId);
                    reply.writeNoException();
                    // A null RunningTaskInfo is written as a null marker and reads back as null.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_isVAServiceToken: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    boolean _result = isVAServiceToken(_token);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCallingActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    // userId before token here, as the Proxy writes it.
                    int _userId = data.readInt();
                    IBinder _token = data.readStrongBinder();
                    ComponentName _result = getCallingActivity(_userId, _token);
                    reply.writeNoException();
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_getCallingPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _userId = data.readInt();
                    IBinder _token = data.readStrongBinder();
                    String _result = getCallingPackage(_userId, _token);
                    reply.writeNoException();
                    // A null package name is written as a null string and reads back as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCallingUidByPid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pid = data.readInt();
                    int _result = getCallingUidByPid(_pid);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startSystemActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only an Intent is read, and the int result goes back unchanged.
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    int _result = startSystemActivity(_intent);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onActivityCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two binders back to back, record first and then token. Both are IBinder, so
                    // a swap would not be caught by type.
                    IBinder _record = data.readStrongBinder();
                    IBinder _token = data.readStrongBinder();
                    int _taskId = data.readInt();
                    onActivityCreated(_record, _token, _taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onActivityResumed: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    int _userId = data.readInt();
                    onActivityResumed(_token, _userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onActivityDestroyed: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    int _taskId = data.readInt();
                    onActivityDestroyed(_token, _taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlaceHolderActivityCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    onPlaceHolderActivityCreated(_token);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = (Intent) data.readParcelable(Intent.class.getClassLoader());
                    ActivityInfo _info = (ActivityInfo) data.readParcelable(ActivityInfo.class.getClassLoader());
                    IBinder _resultTo = data.readStrongBinder();
                    // The Bundle goes through readParcelable, so null options arrive as null.
                    Bundle _options = (Bundle) data.readParcelable(Bundle.class.getClassLoader());
                    String _resultWho = data.readString();
                    int _requestCode = data.readInt();
                    int _userId = data.readInt();
                    int _result = startActivity(_intent, _info, _resultTo, _options, _resultWho, _requestCode, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getServices: {
                    data.enforceInterface(DESCRIPTOR);
                    int _maxNum = data.readInt();
                    int _flags = data.readInt();
                    int _userId = data.readInt();
                    ParceledList _result = getServices(_maxNum, _flags, _userId);
                    reply.writeNoException();
                    // ParceledList is sent with writeParcelable, which writes its class name so
                    // the Proxy can find ParceledList.CREATOR. Its items go through writeList
                    // inside it.
                    reply.writeParcelable(_result, 0);
                    return true;
                }
                case TRANSACTION_checkPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    // is64Bit arrives as the first int, and any nonzero value reads as true.
                    boolean _is64Bit = data.readInt() != 0;
                    String _permission = data.readString();
                    int _vpid = data.readInt();
                    int _vuid = data.readInt();
                    int _result = checkPermission(_is64Bit, _permission, _vpid, _vuid);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopServiceToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // ComponentName is read first here, unlike the other service calls, which
                    // start with a binder.
                    ComponentName _component = (ComponentName) data.readParcelable(ComponentName.class.getClassLoader());
                    IBinder _token = data.readStrongBinder();
                    int _startId = data.readInt();
                    int _userId = data.readInt();
                    boolean _result = stopServiceToken(_component, _token, _startId, _userId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addPendingIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _token = data.readStrongBinder();
                    String _creator = data.readString();
                    addPendingIntent(_token, _creator);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder, which answers system codes and returns false for the
            // rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the service. Each method writes the token and arguments in stub order,
         * blocks in transact for the reply, then reads the exception header before any result.
         */
        private static class Proxy implements IActivityManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ClientConfig initProcess(String packageName, String processName, int userId, int flags) throws RemoteException {
                // Both parcels come from the shared pool. The finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first, because the stub's enforceInterface consumes it before
                    // reading arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(processName);
                    _data.writeInt(userId);
                    _data.writeInt(flags);
                    // Flags 0 makes the call synchronous, so the caller waits until the stub has
                    // written the whole reply.
                    remote.transact(Stub.TRANSACTION_initProcess, _data, _reply, 0);
                    // readException rethrows an exception the remote side reported, so the result
                    // is read only after a normal return.
                    _reply.readException();
                    // The ClientConfig class loader is used to find the class named in the reply.
                    // Null comes back when the stub wrote null.
                    return (ClientConfig) _reply.readParcelable(ClientConfig.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void restartProcess(String packageName, String processName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(processName);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_restartProcess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void broadcastFinish(PendingResultData res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null res is written as a null marker and reaches broadcastFinish as null.
                    _data.writeParcelable(res, 0);
                    remote.transact(Stub.TRANSACTION_broadcastFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUidByPid(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    remote.transact(Stub.TRANSACTION_getUidByPid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void appDoneExecuting(String packageName, int vuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(vuid);
                    remote.transact(Stub.TRANSACTION_appDoneExecuting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void killAppByPackageName(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_killAppByPackageName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRunning(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_isRunning, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void killAllApps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_killAllApps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<AppRunningProcessInfo> getRunningAppProcesses(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getRunningAppProcesses, _data, _reply, 0);
                    _reply.readException();
                    // readArrayList uses the given class loader to resolve each element's class. A
                    // null list written by the stub reads back as null.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ComponentName startService(IBinder caller, Intent service, String resolvedType, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // caller, Intent, resolvedType, userId: the same order the stub reads for both
                    // startService and stopService.
                    _data.writeStrongBinder(caller);
                    _data.writeParcelable(service, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
                    _reply.readException();
                    // A null ComponentName written by the stub reads back as null.
                    return (ComponentName) _reply.readParcelable(ComponentName.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int stopService(IBinder caller, Intent service, String resolvedType, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(caller);
                    _data.writeParcelable(service, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int bindService(IBinder caller, IBinder token, Intent service, String resolvedType, IServiceConnection connection, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(caller);
                    _data.writeStrongBinder(token);
                    _data.writeParcelable(service, 0);
                    _data.writeString(resolvedType);
                    // Only the connection's binder travels, and the stub rebuilds an
                    // IServiceConnection from it.
                    _data.writeStrongBinder(connection != null ? connection.asBinder() : null);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_bindService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unbindService(IServiceConnection connection, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(connection != null ? connection.asBinder() : null);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_unbindService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publishService(IBinder token, Intent intent, IBinder service, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeParcelable(intent, 0);
                    _data.writeStrongBinder(service);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_publishService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder acquireProviderClient(int userId, ProviderInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // userId before info, the reverse of most calls here.
                    _data.writeInt(userId);
                    _data.writeParcelable(info, 0);
                    remote.transact(Stub.TRANSACTION_acquireProviderClient, _data, _reply, 0);
                    _reply.readException();
                    // readStrongBinder gives the binder object itself when it lives in this
                    // process, and a proxy otherwise.
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unbindFinished(IBinder token, Intent service, boolean doRebind, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeParcelable(service, 0);
                    // The boolean becomes an int because the stub reads it with readInt.
                    _data.writeInt(doRebind ? 1 : 0);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_unbindFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceDoneExecuting(IBinder token, int type, int startId, int res, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order must match the stub: token, then type, startId, res, userId.
                    _data.writeStrongBinder(token);
                    _data.writeInt(type);
                    _data.writeInt(startId);
                    _data.writeInt(res);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_serviceDoneExecuting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RunningTaskInfo getTaskInfo(int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskId);
                    remote.transact(Stub.TRANSACTION_getTaskInfo, _data, _reply, 0);
                    _reply.readException();
                    return (RunningTaskInfo) _reply.readParcelable(RunningTaskInfo.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVAServiceToken(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    remote.transact(Stub.TRANSACTION_isVAServiceToken, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ComponentName getCallingActivity(int userId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // userId then token, mirroring the stub's read order.
                    _data.writeInt(userId);
                    _data.writeStrongBinder(token);
                    remote.transact(Stub.TRANSACTION_getCallingActivity, _data, _reply, 0);
                    _reply.readException();
                    return (ComponentName) _reply.readParcelable(ComponentName.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCallingPackage(int userId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    _data.writeStrongBinder(token);
                    remote.transact(Stub.TRANSACTION_getCallingPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCallingUidByPid(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    remote.transact(Stub.TRANSACTION_getCallingUidByPid, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startSystemActivity(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeParcelable(intent, 0);
                    remote.transact(Stub.TRANSACTION_startSystemActivity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onActivityCreated(IBinder record, IBinder token, int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // record before token. Both are binders, so a swap is not caught by type.
                    _data.writeStrongBinder(record);
                    _data.writeStrongBinder(token);
                    _data.writeInt(taskId);
                    remote.transact(Stub.TRANSACTION_onActivityCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onActivityResumed(IBinder token, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_onActivityResumed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onActivityDestroyed(IBinder token, int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(taskId);
                    remote.transact(Stub.TRANSACTION_onActivityDestroyed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlaceHolderActivityCreated(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    remote.transact(Stub.TRANSACTION_onPlaceHolderActivityCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho, int requestCode, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Intent, ActivityInfo, resultTo, options, resultWho, requestCode, userId: the
                    // exact order the stub reads.
                    _data.writeParcelable(intent, 0);
                    _data.writeParcelable(info, 0);
                    _data.writeStrongBinder(resultTo);
                    _data.writeParcelable(options, 0);
                    _data.writeString(resultWho);
                    _data.writeInt(requestCode);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ParceledList getServices(int maxNum, int flags, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(maxNum);
                    _data.writeInt(flags);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_getServices, _data, _reply, 0);
                    _reply.readException();
                    // The cast holds when the stub wrote a ParceledList or null. Null reads back
                    // as null.
                    return (ParceledList) _reply.readParcelable(ParceledList.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPermission(boolean is64Bit, String permission, int vpid, int vuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // is64Bit becomes 1 or 0 as the first argument.
                    _data.writeInt(is64Bit ? 1 : 0);
                    _data.writeString(permission);
                    _data.writeInt(vpid);
                    _data.writeInt(vuid);
                    remote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopServiceToken(ComponentName component, IBinder token, int startId, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null component is written as a null marker and reads back as null in the
                    // stub.
                    _data.writeParcelable(component, 0);
                    _data.writeStrongBinder(token);
                    _data.writeInt(startId);
                    _data.writeInt(userId);
                    remote.transact(Stub.TRANSACTION_stopServiceToken, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPendingIntent(IBinder token, String creator) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(creator);
                    remote.transact(Stub.TRANSACTION_addPendingIntent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
