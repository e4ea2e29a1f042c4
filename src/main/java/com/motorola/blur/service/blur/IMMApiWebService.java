/*
 * Defines a Binder IPC contract with three calls. The first sends an id, a message string and a
 * byte payload and gets a boolean back. The second registers a callback object under an id, and
 * the third unregisters by id. A service subclasses Stub and implements the three methods, and
 * onTransact reads each incoming Parcel in the same field order that Proxy writes it before
 * calling the matching method. Clients pass a received IBinder to Stub.asInterface and get either
 * the local object itself or a Proxy that turns each call into a transaction.
 */
package com.motorola.blur.service.blur;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMApiWebService extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMMApiWebService
    {
        /**
         * Every Proxy call writes this string as the interface token, and the receiving side
         * checks it with enforceInterface, so both sides must hold the same value.
         */
        private static final String DESCRIPTOR = "com.motorola.blur.service.blur.IMMApiWebService";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
            // asInterface hands back the object itself within the same process instead of building
            // a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMMApiWebService interface,
         * generating a proxy if needed.
         */
        public static IMMApiWebService asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // This gives a non-null result only when obj is a Stub living in this process; a
            // binder from another process yields null and falls through to a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IMMApiWebService))) {
                return ((IMMApiWebService)iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_wsRequest:
                {
                    // A parcel whose leading token is not DESCRIPTOR is rejected here, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    byte[] _arg2;
                    // The order string, string, byte array must match the order of writes in
                    // Proxy.wsRequest, or every field is misread.
                    _arg2 = data.createByteArray();
                    boolean _result;
                    _result = this.wsRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Booleans travel as an int of 1 or 0, and Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    IMMApiWebServiceCallback _arg1;
                    // The callback arrives as a raw binder and is wrapped through the callback
                    // Stub, so a null binder becomes a null callback.
                    _arg1 = IMMApiWebServiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result;
                    _result = this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMMApiWebService
        {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public boolean wsRequest(String id, String message, byte[] payload) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(message);
                    _data.writeByteArray(payload);
                    // Flags of 0 make a blocking two-way call, so _reply is filled before transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_wsRequest, _data, _reply, 0);
                    // This rethrows any exception the service recorded, and it must come before
                    // the result int is read.
                    _reply.readException();
                    _result = 0!=_reply.readInt();
                }
                finally {
                    // The finally block returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean registerCallback(String id, IMMApiWebServiceCallback cb) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // A null callback is sent as a null binder rather than failing on asBinder.
                    _data.writeStrongBinder(((cb!=null)?(cb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = 0!=_reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void unregisterCallback(String id) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; client and service must agree on them,
         * and renumbering one would route calls to the wrong method.
         */
        static final int TRANSACTION_wsRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

    }

    public boolean wsRequest(String id, String message, byte[] payload) throws RemoteException;

    public boolean registerCallback(String id, IMMApiWebServiceCallback cb) throws RemoteException;

    public void unregisterCallback(String id) throws RemoteException;

}
