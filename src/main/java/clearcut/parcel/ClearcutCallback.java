package clearcut.parcel;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.f_2;

/**
 * Single-method callback. An implementer returns an f_2 for the submitted zze entry.
 */
public interface ClearcutCallback {
    f_2 submit(zze entry);
}
