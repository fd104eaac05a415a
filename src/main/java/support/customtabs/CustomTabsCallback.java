/*
 * Declares the Binder interface for Custom Tabs callbacks, plus a receiving-side Stub that turns
 * incoming transactions into calls on the abstract methods. The transaction code picks the method,
 * and arguments are read from the request Parcel in the order they were written. Nullable Bundle
 * and Uri arguments carry a leading presence flag that ParcelUtils decodes. Codes 4, 5 and 7 write
 * a reply header, and code 7 also writes the Bundle that handleCommand returns.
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

public interface CustomTabsCallback extends IInterface {
    public static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

    public abstract class Stub extends Binder implements CustomTabsCallback {
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on
            // this binder returns the object itself to callers in the same process.
            attachInterface(this, CustomTabsCallback.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes from 1 through 16777215 are checked for the interface token. Codes
            // outside that range, such as the descriptor query below, skip the check.
            // enforceInterface throws SecurityException if the token does not match.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(CustomTabsCallback.DESCRIPTOR);
            }
            // Interface descriptor query
            if (i == 1598968902) {
                parcel2.writeString(CustomTabsCallback.DESCRIPTOR);
                return true;
            }
            // Codes 2, 3, 6 and 8 write nothing to the reply, while 4, 5 and 7 write the
            // no-exception marker that a caller's readException consumes.
            switch (i) {
                case 2:
                    onChannelEvent(parcel.readInt(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    break;
                case 3:
                    onSessionEvent(parcel.readString(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    break;
                case 4:
                    onCallbackResult((Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    break;
                case 5:
                    onCustomEvent(parcel.readString(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    break;
                case 6:
                    // Java evaluates the arguments left to right, so the reads take an int, a
                    // flagged Uri, an int treated as a boolean (any nonzero value is true), and
                    // then a flagged Bundle.
                    onUrlEvent(parcel.readInt(), (Uri) ParcelUtils.readParcelable(parcel, Uri.CREATOR), parcel.readInt() != 0,
                            (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    break;
                case 7:
                    Bundle handleCommand = handleCommand(parcel.readString(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    // The result goes after the no-exception marker with flag 1, or as a lone 0
                    // when handleCommand returned null.
                    ParcelUtils.writeParcelable(parcel2, handleCommand, 1);
                    break;
                case 8:
                    onTaskEvent(parcel.readInt(), parcel.readInt(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                    break;
                default:
                    // Any unlisted code goes to Binder's default onTransact.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
            return true;
        }
    }

    /**
     * Encodes a nullable Parcelable as an int flag followed by its contents. A flag of 0 means
     * null, and nothing more is read or written for that value.
     */
    static abstract class ParcelUtils {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            // Any nonzero flag counts as present, and the creator then consumes the object's data
            // from the current position.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    Bundle handleCommand(String str, Bundle bundle);

    void onCallbackResult(Bundle bundle);

    void onChannelEvent(int i, Bundle bundle);

    void onCustomEvent(String str, Bundle bundle);

    void onSessionEvent(String str, Bundle bundle);

    void onTaskEvent(int i, int i2, Bundle bundle);

    void onUrlEvent(int i, Uri uri, boolean z, Bundle bundle);
}
