package payment;

import android.net.Uri;

import com.veltazo.base.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecurlyManagerTest {
    private final RecurlyManager recurly = RecurlyManager.getInstance();

    @Test
    public void planCodesWebPricesAndThePaymentLink() {
        // a user without a web account: only platinum codes carry the trial mark "f"
        assertEquals("p-y-a3f", recurly.getPlanCode("platinum_yearly3"));
        assertEquals("t-m-a4", recurly.getPlanCode("titanium_monthly4"));
        assertEquals("g-y-a6", recurly.getPlanCode("gold_yearly6"));
        assertEquals("s-m-a5", recurly.getPlanCode("silver_monthly5"));

        assertEquals("US$239.99", recurly.getPriceLabel("platinum_yearly3"));
        assertEquals("US$14.99", recurly.getPriceLabel("titanium_monthly4"));
        assertEquals("US$74.99", recurly.getPriceLabel("gold_yearly6"));

        assertEquals(5, recurly.getPlanType("t-y-a4"));
        assertEquals(2, recurly.getBillingPeriod("t-y-a4"));
        assertEquals(0, recurly.getPlanType("p"));
        assertEquals(0, recurly.getBillingPeriod("p"));

        Preference.setLastEmail("anna@mail.example");
        assertTrue(recurly.isPaymentResult(Uri.parse("appscheme:/payment_result?account=anna@mail.example&plan=g-y-a6")));
        assertFalse(recurly.isPaymentResult(Uri.parse("appscheme:/payment_result?plan=g-y-a6")));
        assertFalse(recurly.isPaymentResult(Uri.parse("appscheme:/oauth?account=anna@mail.example")));
    }
}
