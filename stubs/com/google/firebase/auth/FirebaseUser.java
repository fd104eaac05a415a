// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): a locally signed-in user.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String providerId;

    FirebaseUser(String uid, String email, String providerId) {
        this.uid = uid;
        this.email = email;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getProviderId() {
        return providerId;
    }

    /**
     * The user named by the credential's ID token: a JWT gives its "sub" and "email" claims; any
     * other token gives a local id made from its digest and no email. A blank token is refused.
     */
    static FirebaseUser fromCredential(AuthCredential credential) {
        String token = credential == null ? null : credential.idToken;
        if (token == null || token.trim().isEmpty())
            throw new IllegalArgumentException("The supplied auth credential is malformed");
        String uid = null, email = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1],
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
                uid = claims.optString("sub", null);
                email = claims.optString("email", null);
            } catch (Exception e) {
                // not a JWT: handled below
            }
        }
        if (uid == null)
            uid = localId(token);
        return new FirebaseUser(uid, email, credential.provider);
    }

    private static String localId(String token) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 14; i++)
                sb.append(String.format("%02x", d[i]));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(token.hashCode());
        }
    }
}
