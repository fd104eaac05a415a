/*
 * Declares the Binder interface a client uses to call a Custom Tabs service, with a Proxy that
 * marshals each call into a transaction on a remote binder. asInterface returns the local object
 * when the binder lives in this process, and otherwise wraps the binder in a new Proxy. Each Proxy
 * method writes the interface token, then its arguments in a fixed order, sends them under its own
 * code, reads the exception marker, and finally reads the result. The codes are 2 for warmup, 3
 * for newSession, 7 for mayLaunchUrl, 8 for postMessage, 10 for updateSessionExtras and 11 for
 * prefetchUrl.
 */
package support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    public static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    /**
     * Writes a nullable Parcelable as 1 followed by its contents, or as a lone 0 for null, using
     * the same flag format as CustomTabsCallback.ParcelUtils.
     */
    abstract class ParcelWriter {
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public static abstract class Stub extends Binder implements CustomTabsService {
        /**
         * Client-side implementation that holds the remote binder and turns each interface call
         * into a transact on it.
         */
        private static class Proxy implements CustomTabsService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException {
                // Both parcels come from Parcel's shared pool, and the finally block returns them
                // even when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token is written before any argument so that it sits at the start of the
                    // request.
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or a null binder when the
                    // callback is null.
                    obtain.writeStrongInterface(customTabsCallback);
                    ParcelWriter.writeParcelable(obtain, uri, 0);
                    // Flags 0 make the call synchronous, so the reply parcel is filled before
                    // transact returns.
                    this.mRemote.transact(7, obtain, obtain2, 0);
                    // readException rethrows an exception reported by the service, so the result
                    // int is read only after a successful call.
                    obtain2.readException();
                    // The boolean travels as an int, and any nonzero value is read as true.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int postMessage(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    obtain.writeString(str);
                    ParcelWriter.writeParcelable(obtain, bundle, 0);
                    this.mRemote.transact(8, obtain, obtain2, 0);
                    obtain2.readException();
                    // Unlike the other methods, postMessage returns the reply int as it is rather
                    // than converting it to a boolean.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean prefetchUrl(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    // Each nullable argument carries its own flag, so a null uri still leaves the
                    // bundle after it in a readable position.
                    ParcelWriter.writeParcelable(obtain, uri, 0);
                    ParcelWriter.writeParcelable(obtain, bundle, 0);
                    this.mRemote.transact(11, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean updateSessionExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    ParcelWriter.writeParcelable(obtain, bundle, 0);
                    this.mRemote.transact(10, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean warmup(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(CustomTabsService.DESCRIPTOR);
                    // warmup sends only the long and no callback.
                    obtain.writeLong(j);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. It returns the local object when queryLocalInterface
         * finds one of this type, which avoids marshalling, and otherwise builds a new Proxy on
         * every call.
         */
        public static CustomTabsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(CustomTabsService.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof CustomTabsService) {
                return (CustomTabsService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }
    }

    boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException;

    int postMessage(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException;

    boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException;

    boolean prefetchUrl(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException;

    boolean updateSessionExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException;

    boolean warmup(long j) throws RemoteException;
}
