package plans;

import events.EventBus;

import com.veltazo.base.Preference;

/**
 * Steps of the free plan's upsell path, kept in the app prefs. A tier once activated stays
 * active; each activation posts TierChangedEvent.
 */
public class PlanTiers {

    public static class TierChangedEvent {
        public final int tier;

        public TierChangedEvent(int tier) {
            this.tier = tier;
        }
    }

    static boolean isActive(int tier) {
        return Preference.getAppPrefs().getBoolean("PREF_PLAN_TIER_" + tier, false);
    }

    static void activate(int tier) {
        Preference.putBooleanPref("PREF_PLAN_TIER_" + tier, true);
        EventBus.post(new TierChangedEvent(tier));
    }

    public static boolean isTier1Active() {
        return isActive(1);
    }

    public static boolean isTier2Active() {
        return isActive(2);
    }

    public static boolean isTier3Active() {
        return isActive(3);
    }

    public static boolean isTier4Active() {
        return isActive(4);
    }

    public static void activateTier1() {
        activate(1);
    }

    public static void activateTier2() {
        activate(2);
    }

    public static void activateTier3() {
        activate(3);
    }
}
