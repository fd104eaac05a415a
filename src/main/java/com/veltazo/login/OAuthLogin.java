package com.veltazo.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.util.Base64;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.base.ViewerApplication;
import com.veltazo.network.ApiRequestManager;
import com.veltazo.network.ServerConfig;
import com.veltazo.network.TokenManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.Navigator;
import events.ConnectedEvent;
import events.DisconnectedEvent;
import events.EventBus;

/**
 * Sign-in with the OAuth server: the web login page (opened in a Chrome tab), redeeming a login code for tokens,
 * and refreshing the access token. Each new access token is saved with its time in PREF_LAST_GTOKEN_TIME, which
 * TokenManager reads to tell when the token runs out.
 */
public class OAuthLogin {

    public interface TokenCallback {
        void onTokenReceived(String token);
    }

    /** Outcome of redeeming a login code (QR login). */
    public static class QrRequestTokenEvent {
        private final boolean success;

        public QrRequestTokenEvent(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    static final String PREF_LAST_GTOKEN_TIME = "PREF_LAST_GTOKEN_TIME";
    static final String PREF_LOGIN_STATE = "PREF_OAUTH_STATE";
    static final String PREF_CODE_VERIFIER = "PREF_OAUTH_CODE_VERIFIER";
    static final String CLIENT_ID = "a_viewer";

    public static String baseUrl = ServerConfig.LOGIN_BASE_URL;
    public static String loginPath = "/oauth/authorize?client_id=" + CLIENT_ID + "&response_type=code";
    static String tokenPath = "/oauth/token";

    /** Opens the page in a Chrome custom tab, or in any browser when there is none. */
    public static void openChromeTab(Activity activity, String url, String tag) {
        String target = ServerConfig.rewriteUrl(url);
        AppLog.logInfo("openChromeTab %s %s", tag, target);
        try {
            new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(target));
        } catch (ActivityNotFoundException e) {
            Navigator.openUrl(activity, target);
        }
    }

    /**
     * The web login page's address for a new login. Its state and PKCE challenge (S256) tie the code the page
     * sends back to this login: takeCodeVerifier accepts only a redirect with this state.
     */
    public static String authorizeUrl() {
        String state = randomToken();
        String verifier = randomToken();
        Preference.putStringPref(PREF_LOGIN_STATE, state);
        Preference.putStringPref(PREF_CODE_VERIFIER, verifier);
        return baseUrl + loginPath + "&state=" + state + "&code_challenge=" + base64Url(sha256(verifier))
                + "&code_challenge_method=S256";
    }

    /** The code verifier of the login a redirect belongs to, or null when it lacks that login's state; a state is taken once. */
    public static String takeCodeVerifier(Uri redirect) {
        String state = Preference.getAppPrefs().getString(PREF_LOGIN_STATE, "");
        if (state.isEmpty() || !state.equals(redirect.getQueryParameter("state")))
            return null;
        Preference.putStringPref(PREF_LOGIN_STATE, "");
        return Preference.getAppPrefs().getString(PREF_CODE_VERIFIER, "");
    }

    private static String randomToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return base64Url(bytes);
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Redeems a login code handed over by QR for tokens and signs in with them. */
    public static void loginWithCode(Activity activity, String code) {
        loginWithCode(activity, code, null);
    }

    /**
     * Redeems a login code (from the web login or handed over by QR) for tokens and signs in with them. A web login
     * code is sent with its login's code verifier; a QR code has none (null).
     */
    public static void loginWithCode(Activity activity, String code, String codeVerifier) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("client_id", CLIENT_ID);
        if (codeVerifier != null)
            params.put("code_verifier", codeVerifier);
        requestToken(params, "loginWithCode", new TokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                boolean ok = token != null;
                if (ok) {
                    ApiRequestManager.setSessionValid(true);
                    saveUserEmail(Preference.getLastEmail());
                    AppAnalytics.do_logLogin();
                    ((ViewerApplication) BaseApplication.getInstance()).loginWithReason("OAuthCode");
                    EventBus.post(new ConnectedEvent());
                } else {
                    EventBus.post(new DisconnectedEvent());
                }
                EventBus.post(new QrRequestTokenEvent(ok));
            }
        });
    }

    /**
     * Gets a new access token with the saved refresh token, unless force is false and the current one is still
     * good. Without a refresh token, or when the server refuses it, the session is marked invalid and the callback
     * is not called (the waiting requests are dropped from the send path); on a network error the refresh is given
     * up for now and the next request tries again.
     */
    public static void refreshTokenIfPresent(boolean force, final TokenCallback callback) {
        String refreshToken = Preference.getRefreshToken();
        if (refreshToken == null || refreshToken.isEmpty()) {
            AppLog.logInfo("refreshToken: none saved");
            invalidateSession();
            return;
        }
        if (!force && !TokenManager.getInstance().isTokenExpired()) {
            callback.onTokenReceived(Preference.getAuthToken());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        params.put("client_id", CLIENT_ID);
        requestToken(params, "refreshToken", new TokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (token != null)
                    callback.onTokenReceived(token);
            }
        });
    }

    /** Saves the account the app signs in with: the email and, as its credential, the current access token. */
    public static void saveUserEmail(String email) {
        Preference.setLastEmail(email);
        Preference.setXmppUser(email);
        Preference.setLastUsername(email);
        Preference.setXmppPassword(Preference.getAuthToken());
    }

    private static void invalidateSession() {
        TokenManager.getInstance().setRefreshing(false);
        ApiRequestManager.setSessionValid(false);
        EventBus.post(new ApiRequestManager.InvalidTokenEvent());
    }

    /**
     * Posts to the token endpoint; the callback gets the new access token, or null when the server refused.
     * For a refresh, a refusal invalidates the session, and a network error only ends the refresh.
     */
    private static void requestToken(final Map<String, String> params, final String tag, final TokenCallback callback) {
        final boolean isRefresh = "refresh_token".equals(params.get("grant_type"));
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + tokenPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String token = saveTokens(response);
                        if (token == null && isRefresh)
                            invalidateSession();
                        callback.onTokenReceived(token);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int status = ApiRequestManager.getErrorStatusCode(error);
                        AppAnalytics.logErrorWithParam("ERR_OAUTH", tag + ":" + status);
                        if (!isRefresh) {
                            callback.onTokenReceived(null);
                        } else if (status == 400 || status == 401) {
                            invalidateSession();
                        } else {
                            TokenManager.getInstance().setRefreshing(false);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        ApiRequestManager.sendUnauthenticated(request, tag);
    }

    /** Stores the tokens of a token response; returns the access token, or null if the response has none. */
    static String saveTokens(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String accessToken = json.optString("access_token", "");
            if (accessToken.isEmpty())
                return null;
            Preference.saveOauthToken(accessToken);
            String refreshToken = json.optString("refresh_token", "");
            if (!refreshToken.isEmpty())
                Preference.setRefreshToken(refreshToken);
            String email = json.optString("email", "");
            if (!email.isEmpty())
                Preference.setLastEmail(email);
            String idToken = json.optString("id_token", "");
            if (!idToken.isEmpty())
                Preference.setIdToken(idToken);
            int expiresIn = json.optInt("expires_in", 0);
            if (expiresIn > 0)
                TokenManager.getInstance().setTokenLifetime(expiresIn);
            Preference.putLongPref(PREF_LAST_GTOKEN_TIME, System.currentTimeMillis());
            return accessToken;
        } catch (JSONException e) {
            AppLog.logError("token response: " + e.getMessage());
            return null;
        }
    }
}
