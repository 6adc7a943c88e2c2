/*
 * Drives the payment screen's result handling by feeding page addresses straight to the JavaScript
 * interface named android, without loading real pages. Each test first opens the purchase screen,
 * picks four dollars and ticks consent. A completed return page should store sessions and go back
 * to the main screen. A canceled or denied one shows its toast and stores none, and earlier pages
 * do nothing.
 */
package us.syratix.myvpn.ui

import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R
import us.syratix.myvpn.utils.PayWebViewClient
import us.syratix.myvpn.utils.SharedPreference

/** The payment page reports each page it reaches to the interface that PaymentFragment hands to its web view. */
@RunWith(RobolectricTestRunner::class)
class PaymentResultTest {

    private lateinit var activity: MainActivity

    @Before
    fun openPaymentForFourDollars() {
        activity = launchMainActivity()
        for (id in listOf(R.id.mainFragButtonPurchase, R.id.usd04, R.id.payFragCheckbox)) activity.click(id)
    }

    private fun pageReached(url: String) {
        val webView = activity.findViewById<WebView>(R.id.payFragWebView)
        (shadowOf(webView).getJavascriptInterface("android") as PayWebViewClient.MyJavaScriptInterface).onUrlChange(url)
        // Drains the main looper so any toast or screen change caused by the page has happened.
        idle()
    }

    private fun storedSessions(): Int {
        // Seeds -1 so that a read leaving AppVar unchanged cannot pass for a stored value.
        AppVar.remainingVpnSessions = -1
        SharedPreference(activity).getRemainingVpnSessions()
        return AppVar.remainingVpnSessions
    }

    @Test
    fun completedPaymentStoresTheSessionsAndReturnsToTheMainScreen() {
        pageReached("https://payments.example/tech/payment_succeed.html?tx=42&st=COMPLETED")
        assertEquals(activity.getString(R.string.pay_approved), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.shown() is MainFragment)
        // From 0 sessions, the four-dollar payment leaves 8.
        assertTrue(activity.findViewById<TextView>(R.id.mainFragSessionsTV).text.endsWith(": 8"))
        assertEquals(8, storedSessions())
    }

    @Test
    fun canceledOrFailedPaymentStoresNothing() {
        pageReached("https://payments.example/tech/payment_succeed.html?tx=42&st=CANCELED")
        assertEquals(activity.getString(R.string.pay_canceled), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.shown() is MainFragment)
        assertEquals(0, storedSessions())

        // Reopens payment, since the canceled page returned to the main screen.
        openPaymentForFourDollars()
        pageReached("https://payments.example/tech/payment_succeed.html?tx=43&st=DENIED")
        assertEquals(activity.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, storedSessions())
    }

    @Test
    fun aPageBeforeTheReturnPageChangesNothing() {
        // A page without the return page's status leaves the payment screen open.
        pageReached("https://www.paypal.com/ncp/payment/HRYM9R862WM2S")
        assertNull(ShadowToast.getLatestToast())
        assertTrue(activity.shown() is PaymentFragment)
        assertEquals(0, storedSessions())
    }
}
