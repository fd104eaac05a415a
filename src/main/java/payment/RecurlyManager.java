/*
 * Handles web checkout subscriptions against two interchangeable user servers. Creating a user and
 * querying the user's plan each go first to a randomly picked server, and a delayed backup request
 * goes to the other one unless a response arrives first. A successful query stores the plan code,
 * manage URL and expiry date in preferences, reports any pending checkout and posts events on the
 * bus. Paying builds a checkout URL from the plan code, remembers it in pendingPlan and opens it
 * in a browser tab. All state lives in one lazily created instance, with retries scheduled on a
 * main-thread Handler.
 */
package payment;

import billing.BillingManager;
import billing.RecurlyLicense;

import app.analytics.AppAnalytics;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.FileUtils;

import events.EventBus;

import com.android.volley.Response;
import com.veltazo.base.Preference;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.login.OAuthLogin;
import com.veltazo.network.ApiRequestManager;
import com.veltazo.network.TokenManager;

import com.android.volley.toolbox.StringRequest;

import text.StringUtils;
import app.viewer.helper.DateUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RecurlyManager {
    /**
     * Posted after a successful plan query has been saved and reported.
     */
    public static class PlanQueriedEvent {
    }
    /**
     * Posted by saveUserPlan only when the server's manage URL differs from the stored one.
     */
    public static class ManageUrlChangedEvent {
    }
    /**
     * Posted when a create-user response carries any "res" value other than 1.
     */
    public static class UserCreatedEvent {
    }
    private static RecurlyManager instance;

    /**
     * Runs parallel to planPrices by index. getPriceLabel looks up the first three characters of a
     * plan code here, and the empty key at index 0 pairs with price "0" as the fallback.
     */
    static String[] planKeys = new String[] {
            "",
            "s-y", "g-y", "p-y", "s-m", "g-m", "p-m", "t-y", "t-m"
    };
    /**
     * Must keep the same length and order as planKeys, since both arrays share one index.
     */
    static String[] planPrices = new String[] {
        "0", "23.99", "74.99", "239.99", "2.99", "8.99", "29.99", "119.99", "14.99"
    };

    static String[] languages = new String[] {
            "en", "da", "de", "es", "fr", "hi", "ja", "nl", "pt", "ru", "tr", "zh"
    };

    /**
     * Maps package names to the app id sent as parameter "c"; getAppId reads only the viewer
     * package key.
     */
    @SuppressWarnings("serial")
    static HashMap packageToApp = new HashMap() {
        {
            put("net.homesafe", "a_home");
            put("app.cybrook.viewer", "a_viewer");
        }
    };

    public boolean pendingPayment;
    /**
     * Plan code of the last opened checkout. reportPurchase clears it after the next successful
     * query.
     */
    public String pendingPlan;

    Random random = new Random();
    /**
     * Bound to the main looper, so backup tasks and delayed re-sends run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so the cancel methods can remove a pending backup before it runs.
     */
    QueryRetry queryTask;
    CreateUserRetry createUserTask;

    String trackingId = "";

    /**
     * Counts query error responses since the last queryUserPlan call. handleQueryError stops
     * re-sending once it exceeds 3.
     */
    int queryRetries;

    /**
     * The most recent query request. handleQueryError re-enqueues it, and a successful response
     * sets it to null.
     */
    StringRequest queryRequest;

    private RecurlyManager() {
        queryRetries = 0;
    }
    /**
     * Backup entry points for the retry runnables. They call the request methods directly, so a
     * backup request never schedules another backup.
     */
    static void retryQueryPlan(final RecurlyManager manager, final boolean isMainServer,
                               final String tag) {
        manager.queryUserPlan(isMainServer, tag);
    }
    static void retryCreateUser(final RecurlyManager manager, final boolean isMainServer,
                                final String tag) {
        manager.createNewUser(isMainServer, tag);
    }

    /**
     * Holds the server opposite the first attempt and runs one backup query tagged "backup".
     */
    class QueryRetry implements Runnable {
        final boolean isMainServer;

        QueryRetry(boolean isMainServer) {
            this.isMainServer = isMainServer;
        }

        @Override
        public void run() {
            retryQueryPlan(RecurlyManager.this, isMainServer, "backup");
        }
    }

    class CreateUserRetry implements Runnable {
        final boolean isMainServer;

        CreateUserRetry(boolean isMainServer) {
            this.isMainServer = isMainServer;
        }

        @Override
        public void run() {
            retryCreateUser(RecurlyManager.this, isMainServer, "backup");
        }
    }

    public static boolean isNewUser() {
        return !hasRecurlyUser();
    }

    /**
     * Sends a form POST (Volley method 1) with the last email and app id. A res of 1 is logged as
     * an error, but the plan is queried after both outcomes. An unparsable body is only logged and
     * skips the query. Network errors go to the error log listener and leave any scheduled backup
     * in place.
     */
    private void createNewUser(final boolean isMainServer, final String tag) {
        AppLog.logInfo("createNewUser main server %b %s", isMainServer, tag);
        AppAnalytics.logFirebaseNamed("RECURLY_CREATE_USER", tag);
        final String serverUrl = getServerUrl(isMainServer) + "/pay/createuser.php";
        final String currentUser = Preference.getLastEmail();

        final StringRequest createRequest = new StringRequest(1,
                serverUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    // Any answer, even an unparsable one, cancels the backup, because the server
                    // did respond.
                    cancelCreateUserRetry();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int res = jsonObject.getInt("res");
                        AppLog.logInfo("createNewUser res %d", res);
                        if (res == 1) {
                            AppAnalytics.logErrorWithParam("ERR_RECURLY",
                                "CreateUserParam");
                        } else {
                            EventBus.post(new UserCreatedEvent());
                        }
                        queryPlanWithRetry("UserCreated");
                    } catch (JSONException e) {
                        AppAnalytics.logErrorWithParam("ERR_RECURLY", "CreateUserJson");
                    }
                }

            }, new ApiRequestManager.ErrorLogListener("RecurlyCreateUser" + isMainServer)) {

            // Volley calls this when it builds the form body; the values were captured when
            // createNewUser ran.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u", currentUser);
                params.put("c", getAppId());
                return params;
            }
        };
        ApiRequestManager.sendUnauthenticated(createRequest, "createNewUser");
    }
    public static RecurlyManager getInstance() {
        if (instance == null) {
            instance = new RecurlyManager();
        }
        return instance;
    }

    /**
     * Returns "a_unkonwn" only if the map holds no entry for the viewer key.
     */
    public static String getAppId() {
        String id = (String) packageToApp.get("app.cybrook.viewer");
        return id == null ? "a_unkonwn" : id;
    }

    /**
     * A user counts as existing once the stored manage URL differs from the default account URL
     * that getManageUrl returns when nothing is stored. saveUserPlan writes that URL.
     */
    public static boolean hasRecurlyUser() {
        boolean hasUser = !getInstance().getManageUrl().
                equals("https://billing.example/account/");
        AppLog.logInfo("hasRecurlyUser %b", hasUser);
        return hasUser;
    }

    /**
     * Resets queryRetries and replaces queryRequest before sending, so each fresh query starts the
     * error count over. Parameters are the last email as "u", the stored auth token as "k" and the
     * app id as "c".
     */
    private void queryUserPlan(final boolean isMainServer, final String tag) {
        AppLog.logInfo("queryUserPlan main server %b %s", isMainServer, tag);
        AppAnalytics.logFirebaseNamed("QUERY_RECURLY", tag);
        final String serverUrl = getServerUrl(isMainServer) + "/pay/user.php";
        final String currentUser = Preference.getLastEmail();

        queryRetries = 0;
        queryRequest = new StringRequest(1,
                serverUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    cancelQueryRetry();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString yields "" when "err" is absent, so only a non-empty error goes
                        // to handleQueryError.
                        final String err = jsonObject.optString("err");
                        if (StringUtils.isNotEmpty(err)) {
                            handleQueryError(err);
                            return;
                        }
                        queryRetries = 0;
                        queryRequest = null;
                        // Saving comes first so that reportPurchase's license load and
                        // updateCurrentSubscription see the new plan; the event is posted last.
                        saveUserPlan(jsonObject);
                        reportPurchase();
                        PurchaseManager.getInstance().updateCurrentSubscription();
                        EventBus.post(new PlanQueriedEvent());
                    } catch (JSONException e) {
                        AppAnalytics.logErrorWithParam("ERR_RECURLY", "QueryErrorJson");
                    }
                }

            }, new ApiRequestManager.ErrorLogListener("QueryRecurly" + isMainServer)) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u", currentUser);
                params.put("k", Preference.getAuthToken());
                params.put("c", getAppId());
                return params;
            }
        };
        ApiRequestManager.sendAuthenticatedRequest(queryRequest, false, true, "queryRecurly");
    }


    public void setTrackingId(String id) {
        trackingId = id;
    }


    /**
     * The dialog cannot be cancelled. The negative button carries the agree action and calls
     * payWithRecurly with force true, skipping the active-SKU check that led here. The positive
     * button only logs and dismisses.
     */
    void showTrialAgreement(final Activity activity, final String plan) {
        final ConfirmDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitle(2131755702);
        dialog.setMessageResId(2131755701);
        dialog.setNegativeButtonRes(2131755062, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppAnalytics.logSimpleEvent("TRIAL_AGREEMENT_AGREE");
                payWithRecurly(activity, plan, true);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonRes(2131755216, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppAnalytics.logSimpleEvent("TRIAL_AGREEMENT_DISAGREE");
                dialog.dismiss();
            }
        });
        dialog.showIfActive(activity);
    }

    /**
     * Runs after a successful query has saved the plan. It logs the purchase with the tracking id
     * only when the loaded license matches pendingPlan. It clears pendingPlan either way, so each
     * checkout is reported at most once.
     */
    void reportPurchase() {
        if (pendingPlan == null) return;
        RecurlyLicense license = RecurlyLicense.loadLicense(false);
        if (license.matchesPlan(pendingPlan)) {
            AppAnalytics.logStringEvent("RECURLY_PURCHASED",
                    getInstance().getTrackingId()  + " " + pendingPlan);
        }
        pendingPlan = null;
    }

    void cancelQueryRetry() {
        if (queryTask != null) {
            handler.removeCallbacks(queryTask);
        }
    }

    void cancelCreateUserRetry() {
        if (createUserTask != null) {
            handler.removeCallbacks(createUserTask);
        }
    }
    /**
     * Cancels a still-pending backup from an earlier call before scheduling a new one after
     * getRetryDelay milliseconds, so at most one create-user backup is queued. Any create-user
     * response cancels it.
     */
    public void createUserWithRetry(String tag) {
        // Pick the main or backup server at random; the delayed retry goes to the other one.
        final boolean isMainServer = random.nextBoolean();
        createNewUser(isMainServer, tag);
        cancelCreateUserRetry();
        createUserTask = new CreateUserRetry(!isMainServer);
        handler.postDelayed(createUserTask, getRetryDelay());
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * The default URL doubles as the "no user yet" marker that hasRecurlyUser tests for.
     */
    public String getManageUrl() {
        return Preference.getAppPrefs().getString("PREF_RECURLY_MANAGE_URL", "https://billing.example/account/");
    }

    /**
     * Reads only the second dash-separated segment, case-insensitively. For example, "g-y" splits
     * into ["g","y"] and returns 2, "p-m" returns 1, and "g" or an empty plan returns 0.
     */
    public int getBillingPeriod(final String plan) {
        if (StringUtils.isEmpty(plan)) return 0;
        String[] split = plan.split("-");
        if (split.length < 2) return 0;
        if ("m".equalsIgnoreCase(split[1])) {
            return 1;
        } else if ("y".equalsIgnoreCase(split[1])) {
            return 2;
        } else {
            return 0;
        }
    }

    public String getPlanParam(Uri uri) {
        return uri.getQueryParameter("plan");
    }

    /**
     * Reads the first dash-separated segment: s gives 1, g gives 2, p gives 3 and t gives 5, so
     * "t-m" returns 5. Any other letter, or fewer than two segments, gives 0.
     */
    public int getPlanType(final String plan) {
        if (StringUtils.isEmpty(plan)) return 0;
        String[] split = plan.split("-");
        if (split.length < 2) return 0;
        if ("s".equalsIgnoreCase(split[0])) {
            return 1;
        } else if ("g".equalsIgnoreCase(split[0])) {
            return 2;
        } else if ("t".equalsIgnoreCase(split[0])) {
            return 5;
        } else if ("p".equalsIgnoreCase(split[0])) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * The same fixed wait applies before both the query backup and the create-user backup.
     */
    int getRetryDelay() {
        return 5000;
    }

    /**
     * Builds tier letter + "-m" for monthly or "-y" otherwise + "-a", then a tier suffix from
     * BillingManager for silver, gold, titanium or platinum. A silver monthly key, for example,
     * gives "s-m-a" followed by silverSuffix; the premium letter "r" gets no suffix.
     */
    public String getPlanCode(String planKey) {
        String code = null;

        if (BillingManager.isSilver(planKey)) {
            code = "s";
        } else if (BillingManager.isGold(planKey)) {
            code = "g";
        } else if (BillingManager.isTitanium(planKey)) {
            code = "t";
        } else if (BillingManager.isPlatinum(planKey)) {
            code = "p";
        } else if (BillingManager.isPremium(planKey)) {
            code = "r";
        } else {
            code = "s-m-a";
        }

        if (BillingManager.isMonthly(planKey)) {
            code +=  "-m";
        } else {
            code += "-y";
        }
        code += "-a";

        if (BillingManager.isSilver(planKey)) {
            code += BillingManager.silverSuffix;
        } else if (BillingManager.isGold(planKey)) {
            code += BillingManager.goldSuffix;
        } else if (BillingManager.isTitanium(planKey)) {
            code += BillingManager.titaniumSuffix;
        } else if (BillingManager.isPlatinum(planKey)) {
            code += BillingManager.platinumSuffix;
        }

        // isNewUser reads the stored manage URL, so the result depends on whether a plan query has
        // already saved one.
        if (BillingManager.isPlatinum(planKey) && isNewUser()) {
            code += "f";
        }

        return code;
    }

    String getServerUrl(boolean isMainServer) {
        return isMainServer ? "https://user.service.example" : "https://user2.service.example";
    }

    /**
     * The first three characters of the code hold tier and period: a silver monthly code starts
     * "s-m", found at index 4, which gives "US$2.99". An unknown prefix falls back to index 0,
     * giving "US$0". The code always has at least three characters because "-m" or "-y" is
     * appended.
     */
    public String getPriceLabel(final String plan) {
        String payKey =  getPlanCode(plan).substring(0, 3);
        int idx = Arrays.asList(planKeys).indexOf(payKey);
        if (idx < 0) idx = 0;
        return "US$" + planPrices[idx];
    }

    /**
     * Accepts only URLs with the result-scheme prefix whose "account" parameter equals the last
     * email. A missing parameter yields null, which fails the equals check.
     */
    public boolean isPaymentResult(final Uri data) {
        String url = data.toString();
        if (!url.startsWith("appscheme:/payment_result?")) return false;
        String email = data.getQueryParameter("account");
        if (!Preference.getLastEmail().equals(email)) return false;
        return true;
    }

    /**
     * Logs a query error and, for error code "1", re-sends the query request after a delay.
     * Gives up after three errors.
     */
    void handleQueryError(String err) {
        AppAnalytics.logErrorWithParam("ERR_RECURLY", "QueryError" + err);
        // The count survives re-sends because a re-enqueue does not pass through queryUserPlan.
        // Errors one to three can re-send, and the fourth only logs. Error codes other than "1"
        // count but never re-send.
        queryRetries++;
        if (queryRetries > 3) {
            return;
        }
        if ("1".equals(err)) {
            final int retryDelay = 3000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppAnalytics.logFirebaseNamed("QUERY_RECURLY", "Err1");
                    // Re-enqueues whatever queryRequest holds when the task runs, reusing its
                    // response handler.
                    TokenManager.getInstance().enqueue(queryRequest);
                }
            }, retryDelay);
        }
    }

    public void pay(Activity activity, String plan) {
        payWithRecurly(activity, plan, false);
    }

    /**
     * Without force, an active SKU first shows the trial agreement, whose agree action calls back
     * here with force true. Names are URL-encoded into the checkout URL. The pending state is set
     * before the tab opens so the next successful query can report the purchase.
     */
    public void payWithRecurly(Activity activity, String plan, boolean force) {
        String planKey = plan;
        if (PurchaseManager.isSkuActive(planKey) && !force) {
            showTrialAgreement(activity, plan);
            return;
        }

        final String email = Preference.getLastEmail();
        final String firstName = Preference.getUserFirstName();
        final String lastName = Preference.getUserLastName();

        planKey = getPlanCode(planKey);
        AppLog.logInfo("payWithRecurly: " + planKey);
        final String url = "https://billing.example/subscribe/" + planKey +
                "?email=" + email + "&first_name=" + FileUtils.urlEncode(firstName) +
                "&last_name=" + FileUtils.urlEncode(lastName);
        pendingPayment = true;
        pendingPlan = planKey;
        OAuthLogin.openChromeTab(activity, url, "Recurly");
    }

    /**
     * Cancels any earlier pending backup before scheduling this one after getRetryDelay
     * milliseconds. Any later query response, success or error, cancels it.
     */
    public void queryPlanWithRetry(String tag) {
        // Pick the main or backup server at random; the delayed retry goes to the other one.
        final boolean isMainServer = random.nextBoolean();
        queryUserPlan(isMainServer, tag);
        cancelQueryRetry();
        queryTask = new QueryRetry(!isMainServer);
        handler.postDelayed(queryTask, getRetryDelay());
    }

    /**
     * Stores the license code ("" when missing) and the manageable flag (default 1). The manage
     * URL is stored, and its event posted, only when it changed. expire_date is read as seconds,
     * multiplied by 1000 into milliseconds and formatted as yyyy.MM.dd; a missing value reads as
     * 0.
     */
    void saveUserPlan(JSONObject jsonObject) {
        Preference.putStringPref("PREF_RECURLY_LICENSE", jsonObject.optString("code"));
        Preference.putIntPref("PREF_RECURLY_MANAGABLE", jsonObject.optInt("manageable", 1));
        String currentUrl = getManageUrl();
        String url = jsonObject.optString("url");
        if (!currentUrl.equals(url)) {
            AppLog.logInfo("recurly manage url changed");
            Preference.putStringPref("PREF_RECURLY_MANAGE_URL", url);
            EventBus.post(new ManageUrlChangedEvent());
        }
        Preference.putStringPref("PREF_PLAN_EXPIRED_DATE", DateUtils.format(jsonObject.
                optLong("expire_date") * 1000, "yyyy.MM.dd"));
    }
}
