/*
 * A hand-written binder interface in the layout AIDL produces, through which a client passes the
 * service the current day and the remaining claim time. Stub decodes incoming transactions on the
 * service side, and Proxy encodes the same calls on the client side. Each Proxy method's writes
 * must therefore match the reads in onTransact in order and type. Both sides must also share the
 * transaction codes and the descriptor string.
 */
package com.teltabex.dreamranch.widget.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteWidgetService extends IInterface {
	
	boolean getNotification() throws RemoteException;
	
	void setToday(String today) throws RemoteException;
	
	void setRemainingClaimTimeForToday(long remaintime) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IRemoteWidgetService {
		private static final String DESCRIPTOR = "com.teltabex.dreamranch.widget.service.IRemoteWidgetService";
		
		/**
		 * The codes start at 1, Binder's first user transaction code; Proxy and onTransact must
		 * use the same number for each method.
		 */
		static final int TRANSACTION_getNotification = 1;
		
		static final int TRANSACTION_setToday = 2;
		
		static final int TRANSACTION_setRemainingClaimTimeForToday = 3;
		
		public Stub() {
	        this.attachInterface(this, DESCRIPTOR);
	    }
		
		/**
		 * Returns null for a null binder and the object itself when the binder lives in this
		 * process; otherwise it returns a Proxy that marshals each call.
		 */
		public static IRemoteWidgetService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteWidgetService))) {
                return ((IRemoteWidgetService) iin);
            }
            return new IRemoteWidgetService.Stub.Proxy(obj);
        }
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_getNotification: {
	                data.enforceInterface(DESCRIPTOR);
	                boolean _result = this.getNotification();
	                reply.writeNoException();
	                // The boolean travels as an int, 1 or 0, and the proxy reads any nonzero value
	                // as true.
	                reply.writeInt(((_result) ? (1) : (0)));
	                return true;
	            }
	            case TRANSACTION_setToday: {
	            	data.enforceInterface(DESCRIPTOR);
	            	String arg0 = data.readString();
	            	setToday(arg0);
	            	reply.writeNoException();
	            	return true;
	            }
	            case TRANSACTION_setRemainingClaimTimeForToday: {
	            	data.enforceInterface(DESCRIPTOR);
	            	long arg0 = data.readLong();
	            	setRemainingClaimTimeForToday(arg0);
	            	reply.writeNoException();
	            	return true;
	            }
            }
            return super.onTransact(code, data, reply, flags);
        }
		
		private static class Proxy implements IRemoteWidgetService {
			private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
	            return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
			
			@Override
			public boolean getNotification() throws RemoteException {
	            // The parcels come from a pool and are recycled in finally, even when transact
	            // throws. readException rethrows any exception the service side wrote into the
	            // reply.
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getNotification, _data, _reply, 0);
	                _reply.readException();
	                _result = (0 != _reply.readInt());
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			public void setToday(String today) throws RemoteException {
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(today);
					mRemote.transact(Stub.TRANSACTION_setToday, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setRemainingClaimTimeForToday(long remaintime) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(remaintime);
					mRemote.transact(Stub.TRANSACTION_setRemainingClaimTimeForToday, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
