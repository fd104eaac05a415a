package clearcut.parcel;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.PendingResult;

/**
 * Single-method callback. An implementer returns a PendingResult for the submitted zze entry.
 */
public interface ClearcutCallback {
    PendingResult submit(zze entry);
}
