/*
 * License read from a stored, encrypted string or built from a plan code. loadLicense decrypts the
 * stored preference through RemoteCommand, and parseLicense splits it into key/value pairs, checks
 * user and expiry, and sets tier and slots; only this path can mark the license valid. fromString
 * skips validation and takes tier and slots from the RecurlyManager plan mapping. Failed checks go
 * to reportError.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.DateUtils;

import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.login.OAuthLogin;
import payment.RecurlyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecurlyLicense extends License {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private String accountId;
    protected boolean fromString;
    private boolean licenseValid;
    private Map extras = new HashMap();
    private Map licenseParams = new HashMap(4);
    RecurlyManager appState = RecurlyManager.getInstance();

    private String decryptLicense(String str) {
        return RemoteCommand.getCommandResult("decrypt_license " + str);
    }

    /**
     * An absent preference still goes through decryptLicense as an empty string; parseLicense then
     * decides validity, and displayError controls whether failures trigger a plan re-query.
     */
    public static RecurlyLicense loadLicense(boolean displayError) {
        String license = Preference.getAppPrefs().getString("PREF_RECURLY_LICENSE", "");
        RecurlyLicense lic = new RecurlyLicense();
        lic.accountId = RecurlyManager.getInstance().getManageUrl();
        lic.parseLicense(lic.decryptLicense(license), displayError);
        return lic;
    }

    /**
     * Validity is not set here, so isValid stays false for licenses built this way even though
     * tier and slots are filled.
     */
    public static RecurlyLicense fromString(String str) {
        RecurlyLicense lic = new RecurlyLicense();
        lic.fromString = true;
        lic.accountId = RecurlyManager.getInstance().getManageUrl();
        lic.applyPlan(str);
        return lic;
    }

    @Override
    public void showDialog(Activity activity) {
        OAuthLogin.openChromeTab(activity, this.accountId, "RecurlyAccount");
    }

    // The decrypted license is a list of key=value pairs joined by '&'.
    void parseParams(String data) {
        for (String keyValue : data.split("&")) {
            // Each segment needs an '=': without one pair[1] throws, text after a second '=' is
            // dropped, and a repeated key keeps its last value.
            String[] pair = keyValue.split("=");
            this.licenseParams.put(pair[0], pair[1]);
        }
    }

    /**
     * A ParseException reports LicenseDateParseWrong and fails. Otherwise the day count from now
     * to ed decides: up to 1 passes silently, 2 or 3 reports LicenseExpired but still passes, and
     * above 3 also logs and fails, so 5 reports, logs and returns false.
     */
    boolean checkExpiry(boolean displayError) {
        Date expiry;
        try {
            expiry = dateFormat.parse((String) this.licenseParams.get("ed"));
        } catch (ParseException e) {
            reportError("LicenseDateParseWrong", displayError);
            return false;
        }
        int remainInterval = DateUtils.daysBetween(Calendar.getInstance().getTime(), expiry);
        if (remainInterval > 1) {
            reportError("LicenseExpired", displayError);
            if (remainInterval > 3) {
                AppLog.logError("License expired %d days", Integer.valueOf(remainInterval));
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same RecurlyManager mapping as applyPlan, so a license built by fromString(plan)
     * matches that plan.
     */
    public boolean matchesPlan(String plan) {
        if (this.tier == this.appState.getPlanType(plan) && this.slots == this.appState.getBillingPeriod(plan)) {
            return true;
        }
        return false;
    }

    public boolean isValid() {
        return this.licenseValid;
    }

    /**
     * The analytics event is always logged; only with displayError is RecurlyManager asked to
     * query the plan again.
     */
    void reportError(String error, boolean displayError) {
        AppAnalytics.logErrorWithParam("ERR_RECURLY", error + " " + displayError);
        if (displayError) {
            this.appState.queryPlanWithRetry("invalidLic");
        }
    }

    void parseLicense(String license, boolean displayError) {
        AppLog.logInfo("Recurly license: %s", license);
        // Reset first, so a license that fails any later check reads as invalid.
        this.licenseValid = false;
        if (TextUtils.isEmpty(license)) {
            reportError("LicenseEmpty", displayError);
            return;
        }
        parseParams(license);
        // equals is called on the stored email, so a missing u entry counts as a wrong user.
        if (Preference.getLastEmail().equals(this.licenseParams.get("u"))) {
            if (checkExpiry(displayError)) {
                this.licenseValid = true;
                // The pt/pc form takes precedence over p: slots is pc plus one, so pt=2 and pc=0
                // give tier 2 with 1 slot.
                if (this.licenseParams.containsKey("pt")) {
                    this.tier = Integer.parseInt((String) this.licenseParams.get("pt"));
                    this.slots = Integer.parseInt((String) this.licenseParams.get("pc")) + 1;
                    return;
                }
                // Codes 1 to 3 give tiers 1 to 3 with 2 slots, and 4 to 6 give tiers 1 to 3 with 1
                // slot, so p=5 gives tier 2 with 1 slot; other codes leave both at 0 while the
                // license stays valid.
                switch (Integer.parseInt((String) licenseParams.get("p"))) {
                    case 1: 
                        this.tier = 1;
                        this.slots = 2;
                        return;
                    case 2: 
                        this.tier = 2;
                        this.slots = 2;
                        return;
                    case 3: 
                        this.tier = 3;
                        this.slots = 2;
                        return;
                    case 4: 
                        this.tier = 1;
                        this.slots = 1;
                        return;
                    case 5: 
                        this.tier = 2;
                        this.slots = 1;
                        return;
                    case 6: 
                        this.tier = 3;
                        this.slots = 1;
                        return;
                    default: 
                        return;
                }
            }
            return;
        }
        reportError("LicenseWrongUser", displayError);
    }

    /**
     * A null plan clears tier and slots to 0; otherwise RecurlyManager maps the code to a plan
     * type and billing period.
     */
    public void applyPlan(String planCode) {
        if (planCode == null) {
            this.tier = 0;
            this.slots = 0;
            return;
        }
        this.tier = this.appState.getPlanType(planCode);
        this.slots = this.appState.getBillingPeriod(planCode);
    }
}
