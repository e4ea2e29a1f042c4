/*
 * Defines a Binder contract with a single call, wsResponse, which carries a message string back to
 * an object handed over through IMMApiWebService.registerCallback. The receiving side subclasses
 * Stub and implements wsResponse. The calling side wraps the binder it received with asInterface,
 * getting the object directly in the same process or a Proxy otherwise. Each Proxy call blocks
 * until the receiver's onTransact has run wsResponse and written an empty reply.
 */
package com.motorola.blur.service.blur;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMApiWebServiceCallback extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMMApiWebServiceCallback
    {
        /**
         * This descriptor differs from the service interface's, so enforceInterface rejects a
         * parcel meant for the other interface.
         */
        private static final String DESCRIPTOR = "com.motorola.blur.service.blur.IMMApiWebServiceCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMMApiWebServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IMMApiWebServiceCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A null result means obj belongs to another process, and the call is then wrapped in
            // a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IMMApiWebServiceCallback))) {
                return ((IMMApiWebServiceCallback)iin);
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
                case TRANSACTION_wsResponse:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.wsResponse(_arg0);
                    // The reply carries no value, only the no-exception marker that
                    // Proxy.readException expects.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMMApiWebServiceCallback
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

            public void wsResponse(String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Flags of 0 make this a blocking call, so the caller waits until the receiver
                    // has handled the message.
                    mRemote.transact(Stub.TRANSACTION_wsResponse, _data, _reply, 0);
                    // This rethrows any exception recorded by the receiving side.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The code must match between both processes, since onTransact dispatches on it alone.
         */
        static final int TRANSACTION_wsResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);

    }

    public void wsResponse(String message) throws RemoteException;

}
