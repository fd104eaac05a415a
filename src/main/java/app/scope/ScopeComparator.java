package app.scope;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/** {@link Scope} コンパレーター */
public final class ScopeComparator implements Comparator<Scope> {
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    /** 非公開な空の引数コンストラクタ。 */
    private ScopeComparator() {}

    /**
     * Orders scopes by the natural String order of their URIs, so the order is case-sensitive. A
     * null scope throws NullPointerException.
     */
    @Override
    public final int compare(final Scope scope1, final Scope scope2) {
        // GoogleSignInAccount クラスの初期化を保証する参照
        Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
        return scope1.getScopeUri().compareTo(scope2.getScopeUri());
    }
}
