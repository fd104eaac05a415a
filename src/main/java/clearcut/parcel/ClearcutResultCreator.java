/*
 * Rebuilds a zzc from a SafeParcel-encoded Parcel by reading tagged fields up to the end position
 * given by the object header, then checking that reading stopped exactly there.
 */
package clearcut.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zzc;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ClearcutResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        long j = 0;
        long j2 = 0;
        // Fields may arrive in any order, and a field that never appears keeps its default of
        // false or 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                z = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    // Any field id other than 1, 2 or 3 is skipped.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    j2 = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                j = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 3 is passed as the second constructor argument and field 2 as the third, so
        // argument order does not follow field ids.
        return new zzc(z, j2, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzc[i];
    }
}
