/*
 * Binder IPC contract for a TPMS data service, laid out in the standard AIDL pattern.
 * Stub.onTransact turns each incoming transaction code into a call on a concrete subclass and
 * writes the result into the reply parcel. StubProxy does the reverse: it writes the interface
 * token and the arguments, calls transact on the remote IBinder, and reads the reply back in the
 * same order. asInterface returns the object itself for a binder in the same process and a proxy
 * otherwise. When the remote reports a code as unhandled, the proxy forwards the call to a
 * process-wide default implementation that can be set once.
 */
package com.fensanex.tpms.tpmssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartTPMSData extends IInterface {
    void controlLeScanNotify(boolean flag);

    /**
     * Server side: subclasses supply the interface methods, and the Binder framework calls
     * onTransact for each incoming call.
     */
    abstract class Stub extends Binder implements ISmartTPMSData {
        /**
         * Transaction codes. onTransact and every proxy method use these numbers as literals, so a
         * change here must be repeated there.
         */
        public static final int TRANSACTION_controlLeScanNotify = 5;
        public static final int TRANSACTION_getCarWheelInfo = 3;
        public static final int TRANSACTION_registerCallback = 6;
        public static final int TRANSACTION_setCarWheelInfo = 4;
        public static final int TRANSACTION_startWork = 1;
        public static final int TRANSACTION_stopWork = 2;
        public static final int TRANSACTION_testRxData = 8;
        public static final int TRANSACTION_unregisterCallback = 7;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and asInterface can skip parceling.
            attachInterface(this, "com.fensanex.tpms.tpmssdk.ISmartTPMSData");
        }

        /**
         * Returns null for a null binder. Returns the binder's own local object when it lives in
         * this process and implements this interface. Otherwise returns a new StubProxy on each
         * call.
         */
        public static ISmartTPMSData asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISmartTPMSData)) {
                return new StubProxy(iBinder);
            }
            return (ISmartTPMSData) queryLocalInterface;
        }

        public static ISmartTPMSData getDefaultImpl() {
            return StubProxy.defaultImpl;
        }

        /**
         * Can succeed only once per process. Any call after a default is set throws, even with
         * null. A null argument before that returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(ISmartTPMSData iSmartTPMSData) {
            if (StubProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSmartTPMSData == null) {
                return false;
            } else {
                StubProxy.defaultImpl = iSmartTPMSData;
                return true;
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Decoded boolean argument for transaction 5; it stays false unless the caller sent a
            // nonzero int.
            boolean z = false;
            // INTERFACE_TRANSACTION: report the interface descriptor
            if (i == 1598968902) {
                parcel2.writeString("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                return true;
            }
            switch (i) {
                case 1:
                    // Rejects a parcel whose leading token is not this descriptor, so a call meant
                    // for another interface cannot be read as this one.
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    int startWork = startWork();
                    // The reply must start with the exception header before the result, because
                    // the proxy calls readException before readInt.
                    parcel2.writeNoException();
                    parcel2.writeInt(startWork);
                    return true;
                case 2:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    int stopWork = stopWork();
                    parcel2.writeNoException();
                    parcel2.writeInt(stopWork);
                    return true;
                case 3:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    String carWheelInfo = getCarWheelInfo();
                    parcel2.writeNoException();
                    parcel2.writeString(carWheelInfo);
                    return true;
                case 4:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    setCarWheelInfo(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 5:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value here
                    // counts as true.
                    if (parcel.readInt() != 0) {
                        z = true;
                    }
                    controlLeScanNotify(z);
                    parcel2.writeNoException();
                    return true;
                case 6:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    // Arguments are read in the proxy's write order, the string and then the
                    // binder. asInterface turns the callback binder into a proxy, a local object,
                    // or null when none was sent.
                    registerCallback(parcel.readString(), ISmartTPMSDataCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 7:
                    parcel.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    unregisterCallback(parcel.readString(), ISmartTPMSDataCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                // Other codes go to Binder's own handler, which covers the framework's system
                // codes and returns false for the rest.
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Client side: wraps a remote IBinder and turns each method into one synchronous
         * transaction with flags 0.
         */
        public static final class StubProxy implements ISmartTPMSData {
            /**
             * Shared fallback for all proxies in the process; it is set through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ISmartTPMSData defaultImpl;
            private IBinder remote;

            public StubProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void controlLeScanNotify(boolean z) {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                        obtain.writeInt(z ? 1 : 0);
                        // transact returns false when the remote did not handle the code. Only
                        // then, and only if a default implementation exists, does the call run
                        // locally instead. Otherwise readException rethrows any exception the
                        // service wrote into the reply.
                        if (this.remote.transact(5, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                        } else {
                            Stub.getDefaultImpl().controlLeScanNotify(z);
                        }
                    } finally {
                        // Both parcels go back to the pool in finally, so they are recycled on the
                        // normal path, on the fallback path and when transact throws.
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final String getCarWheelInfo() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    if (this.remote.transact(3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // Read after readException, matching the stub, which writes the exception
                        // header and then the string.
                        return obtain2.readString();
                    }
                    return Stub.getDefaultImpl().getCarWheelInfo();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void registerCallback(String open_id, ISmartTPMSDataCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    obtain.writeString(open_id);
                    // A null callback is sent as a null binder, and the stub's asInterface turns
                    // that back into null.
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(6, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(open_id, callback);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void setCarWheelInfo(String str) {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                        obtain.writeString(str);
                        if (this.remote.transact(4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                        } else {
                            Stub.getDefaultImpl().setCarWheelInfo(str);
                        }
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void unregisterCallback(String open_id, ISmartTPMSDataCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                    obtain.writeString(open_id);
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(7, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterCallback(open_id, callback);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final int startWork() {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                        if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                            return obtain2.readInt();
                        }
                        return Stub.getDefaultImpl().startWork();
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final int stopWork() {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSData");
                        if (this.remote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                            obtain2.readException();
                            return obtain2.readInt();
                        }
                        return Stub.getDefaultImpl().stopWork();
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows any throwable, checked ones included, without declaring it
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so no ClassCastException occurs and the
                // original throwable leaves as it is. The RuntimeException return type lets
                // callers write throw rethrow(...).
                throw (T) thrown;
            }
        }
    }

    /**
     * Declared without throws, so the proxy passes a RemoteException up through rethrow rather
     * than through a checked signature.
     */
    void setCarWheelInfo(String str);

    String getCarWheelInfo() throws RemoteException;

    int startWork();

    int stopWork();

    void unregisterCallback(String open_id, ISmartTPMSDataCallback callback) throws RemoteException;

    void registerCallback(String open_id, ISmartTPMSDataCallback callback) throws RemoteException;
}
