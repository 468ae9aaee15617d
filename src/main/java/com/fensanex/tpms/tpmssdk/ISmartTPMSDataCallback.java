/*
 * Defines the binder callback contract a scanning service uses to push data to its clients, plus
 * the Stub and Proxy that carry those calls between processes. A caller holds a Proxy around a
 * remote IBinder. Each Proxy method writes the interface token and its arguments into a Parcel and
 * sends a numbered transaction. The receiving Stub's onTransact checks the token, reads the
 * arguments back in the same order and calls the matching abstract method. Both sides must agree
 * on the three transaction codes and on the argument encoding.
 */
package com.fensanex.tpms.tpmssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartTPMSDataCallback
  extends IInterface
{
  public abstract void onLeScanDevice(String paramString)
    throws RemoteException;
  
  /**
   * Sent across the wire as an int, 1 for true and 0 for false.
   */
  public abstract void onLeScanEnable(boolean paramBoolean)
    throws RemoteException;
  
  public abstract void onReceiveDeviceInfo(String paramString)
    throws RemoteException;
  
  /**
   * Receiving side: a client subclasses it and implements the three methods, and incoming calls
   * reach them through onTransact.
   */
  public static abstract class Stub
    extends Binder
    implements ISmartTPMSDataCallback
  {
    /**
     * These codes must match the ones Proxy passes to transact; renumbering only one side routes
     * calls to the wrong method.
     */
    public static final int TRANSACTION_onLeScanDevice = 2;
    public static final int TRANSACTION_onLeScanEnable = 1;
    public static final int TRANSACTION_onReceiveDeviceInfo = 3;
    
    public Stub()
    {
      // Registers this object under the descriptor so queryLocalInterface on it returns the object
      // itself, which lets asInterface skip marshalling within one process.
      attachInterface(this, "com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
    }
    
    public static ISmartTPMSDataCallback asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // A non-null result means the binder lives in this process, so it is returned for direct
      // calls; otherwise a Proxy wraps the remote binder.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
      if ((localIInterface != null) && ((localIInterface instanceof ISmartTPMSDataCallback))) {
        return (ISmartTPMSDataCallback)localIInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    public static ISmartTPMSDataCallback getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    public static boolean setDefaultImpl(ISmartTPMSDataCallback paramISmartTPMSDataCallback)
    {
      // The default can be set once: a null argument returns false without storing anything, and
      // any call after a value is stored throws, even with null.
      if (Proxy.sDefaultImpl == null)
      {
        if (paramISmartTPMSDataCallback != null)
        {
          Proxy.sDefaultImpl = paramISmartTPMSDataCallback;
          return true;
        }
      }
      else {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      return false;
    }
    
    public final IBinder asBinder()
    {
      return this;
    }
    
    public final boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // Every code except this one is dispatched to a method; this one only writes the descriptor
      // string into the reply.
      if (paramInt1 != 1598968902) {
        switch (paramInt1)
        {
        default: 
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        case 3: 
          // Throws if the caller's interface token does not match, so a parcel meant for another
          // interface is rejected before any argument is read.
          paramParcel1.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          onReceiveDeviceInfo(paramParcel1.readString());
          break;
        case 2: 
          paramParcel1.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          onLeScanDevice(paramParcel1.readString());
          break;
        case 1: 
          paramParcel1.enforceInterface("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          boolean bool;
          // Any non-zero int counts as true, which matches the 1 or 0 the Proxy writes.
          if (paramParcel1.readInt() != 0) {
            bool = true;
          } else {
            bool = false;
          }
          onLeScanEnable(bool);
        }
        // Marks success in the reply so the Proxy's readException returns normally.
        paramParcel2.writeNoException();
        return true;
      }
      paramParcel2.writeString("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
      return true;
    }
    
    /**
     * Sending side wrapping a remote binder; each call passes flags 0, so it blocks until the
     * receiving Stub returns.
     */
    public static final class Proxy
      implements ISmartTPMSDataCallback
    {
      public static ISmartTPMSDataCallback sDefaultImpl;
      private IBinder mRemote;
      
      public Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      public final IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public final void onLeScanDevice(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          localParcel1.writeString(paramString);
          // transact returns false when the remote did not handle the code; only then, and only if
          // a default is set, the call goes to the default instead. Otherwise readException
          // rethrows any exception the remote wrote into the reply.
          if ((this.mRemote.transact(2, localParcel1, localParcel2, 0)) || (ISmartTPMSDataCallback.Stub.getDefaultImpl() == null)) {
            localParcel2.readException();
          } else {
            ISmartTPMSDataCallback.Stub.getDefaultImpl().onLeScanDevice(paramString);
          }
          return;
        }
        finally
        {
          // Both parcels are returned to the pool on every path, including when transact or
          // readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public final void onLeScanEnable(boolean paramBoolean)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          localParcel1.writeInt(paramBoolean ? 1 : 0);
          if ((this.mRemote.transact(1, localParcel1, localParcel2, 0)) || (ISmartTPMSDataCallback.Stub.getDefaultImpl() == null)) {
            localParcel2.readException();
          } else {
            ISmartTPMSDataCallback.Stub.getDefaultImpl().onLeScanEnable(paramBoolean);
          }
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public final void onReceiveDeviceInfo(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.fensanex.tpms.tpmssdk.ISmartTPMSDataCallback");
          localParcel1.writeString(paramString);
          if ((this.mRemote.transact(3, localParcel1, localParcel2, 0)) || (ISmartTPMSDataCallback.Stub.getDefaultImpl() == null)) {
            localParcel2.readException();
          } else {
            ISmartTPMSDataCallback.Stub.getDefaultImpl().onReceiveDeviceInfo(paramString);
          }
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
