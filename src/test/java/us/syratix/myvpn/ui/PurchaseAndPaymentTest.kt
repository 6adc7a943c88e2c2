/*
 * Checks the purchase screen's choices and the payment screen's link. Tapping an amount stores it
 * and the partner in AppVar and opens payment. The payment screen loads the partner's link for
 * that amount only while the consent box is ticked. Its other partner button switches both the
 * link and the fee note.
 */
package us.syratix.myvpn.ui

import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R

@RunWith(RobolectricTestRunner::class)
class PurchaseAndPaymentTest {

    private lateinit var activity: MainActivity

    @Before
    fun openPurchase() {
        activity = launchMainActivity()
        activity.click(R.id.mainFragButtonPurchase)
    }

    private fun loadedUrl() = shadowOf(activity.findViewById<WebView>(R.id.payFragWebView)).lastLoadedUrl

    @Test
    fun tappingAnAmountSetsItWithTheChosenPartnerAndOpensPayment() {
        activity.click(R.id.purchaseFragRadioButtonStripe)
        activity.click(R.id.usd05)
        assertEquals(5, AppVar.amount)
        assertEquals("Stripe", AppVar.paymentPartner)
        assertTrue(activity.shown() is PaymentFragment)
    }

    @Test
    fun payPalIsChosenUnlessStripeIs() {
        activity.click(R.id.usd99)
        assertEquals(99, AppVar.amount)
        assertEquals("PayPal", AppVar.paymentPartner)
    }

    @Test
    fun consentLoadsThePartnersLinkForTheAmountAndTheOtherButtonSwitchesIt() {
        activity.click(R.id.purchaseFragRadioButtonStripe)
        activity.click(R.id.usd03)
        // Nothing loads before consent, so the web view's last address is still empty.
        assertEquals("", loadedUrl())

        activity.click(R.id.payFragCheckbox)
        assertEquals("https://buy.stripe.com/eVa14T9K3chc9K85ko", loadedUrl())
        // Unticking loads an empty address, clearing the page.
        activity.click(R.id.payFragCheckbox)
        assertEquals("", loadedUrl())

        activity.click(R.id.payFragCheckbox)
        // With Stripe chosen, the other button is PayPal, which also changes the fee note.
        activity.click(R.id.payFragButtonPaypal)
        assertEquals("https://www.paypal.com/ncp/payment/AAW82LADZXYYY", loadedUrl())
        assertEquals("Price includes added PayPal fees",
            activity.findViewById<TextView>(R.id.payFragTV).text.toString())
    }
}
