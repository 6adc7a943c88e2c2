/*
 * Watches a payment flow in a WebView and reacts when its result page appears. PayWebViewClient
 * leaves each navigation to the WebView and, after every finished page, injects JavaScript that
 * hands the page's address to onUrlChange of an object the page sees as "android", which must be a
 * MyJavaScriptInterface. That method turns the address into a status, shows a toast and swaps
 * MainFragment into the container. Only on completion does it first store the purchased sessions
 * through SharedPreference.
 */
package us.syratix.myvpn.utils

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R
import us.syratix.myvpn.ui.MainFragment

class PayWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning false lets the WebView load every request itself; view.url here is still the
        // page being left.
        Log.d("MYVPN LOGS", "previous_url: " + view.url)
        return false
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The javascript: URL runs inside the loaded page and calls back into the interface, so
        // each finished load reports window.location.href.
        view.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
    }

    class MyJavaScriptInterface(activity: FragmentActivity) {
        private val myActivity: FragmentActivity = activity
        private val fm: FragmentManager = myActivity.supportFragmentManager
        /**
         * Begun once per interface instance when it is built, then filled and committed by
         * whichever status branch runs.
         */
        private val transaction: FragmentTransaction = fm.beginTransaction()
        private var preference: SharedPreference = SharedPreference(activity)

        @JavascriptInterface
        fun onUrlChange(currentUrl: String) {
            // The four checks run in order, and a later match overwrites an earlier one. An
            // address without the result page gives IN_PROGRESS, and the exact page with no query
            // gives COMPLETED. With a query, an address containing &st=COMPLETED gives COMPLETED;
            // otherwise everything after &st= is taken. For example, ?id=7&st=CANCELED yields
            // CANCELED, &st=CANCELED&x=1 yields CANCELED&x=1, and an address with no &st= yields
            // the whole address; the last two match no named branch and reach the error path.
            var status = ""
            Log.d("MYVPN LOGS", "current_url: " + currentUrl)
            if (!currentUrl.contains("https://payments.example/tech/payment_succeed.html")) {
                status = "IN_PROGRESS"
            }
            if (currentUrl.contains("https://payments.example/tech/payment_succeed.html?")
                    && !currentUrl.contains("&st=COMPLETED")) {
                status = currentUrl.substringAfter("&st=")
            }
            if (currentUrl.contains("https://payments.example/tech/payment_succeed.html?")
                    && currentUrl.contains("&st=COMPLETED")) {
                status = "COMPLETED"
            }
            if (currentUrl == "https://payments.example/tech/payment_succeed.html") {
                status = "COMPLETED"
            }
            when(status) {
                "IN_PROGRESS" -> {
                    // Payment result page not reached yet
                    return
                }
                "ERROR" -> {
                    Log.i("MYVPN LOGS", myActivity.resources.getString(R.string.pay_error))
                    Toast.makeText(myActivity,
                            myActivity.resources.getString(R.string.pay_error),
                            Toast.LENGTH_SHORT).show()
                    transaction.replace(R.id.container, MainFragment())
                    transaction.addToBackStack("wapi")
                    transaction.commit()
                    return
                }
                "CANCELED" -> {
                    Log.i("MYVPN LOGS", myActivity.resources.getString(R.string.pay_canceled))
                    Toast.makeText(myActivity,
                            myActivity.resources.getString(R.string.pay_canceled),
                            Toast.LENGTH_SHORT).show()
                    transaction.replace(R.id.container, MainFragment())
                    transaction.addToBackStack("wapi")
                    transaction.commit()
                    return
                }
                "COMPLETED" -> {
                    Log.i("MYVPN LOGS", myActivity.resources.getString(R.string.pay_approved))
                    Toast.makeText(myActivity,
                            myActivity.resources.getString(R.string.pay_approved),
                            Toast.LENGTH_SHORT).show()
                    // Runs before the fragment swap, so the new count is already in AppVar when
                    // MainFragment appears.
                    savePurchasedSessions()
                    transaction.replace(R.id.container, MainFragment())
                    transaction.addToBackStack("wapi")
                    transaction.commit()
                    return
                }
                else -> {}
            }

            // Any other status is treated as a payment error
            Log.e("MYVPN LOGS", myActivity.resources.getString(R.string.pay_error) + " > st=" + status)
            Toast.makeText(myActivity,
                    myActivity.resources.getString(R.string.pay_error),
                    Toast.LENGTH_SHORT).show()
            transaction.replace(R.id.container, MainFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        private fun savePurchasedSessions() {
            // Maps AppVar.amount to a session total that replaces the current count rather than
            // adding to it; amount 4 sets 8. An unlisted amount leaves the count unchanged, and it
            // is saved either way.
            when(AppVar.amount) {
                1 -> AppVar.remainingVpnSessions = 1
                2 -> AppVar.remainingVpnSessions = 3
                3 -> AppVar.remainingVpnSessions = 5
                4 -> AppVar.remainingVpnSessions = 8
                5 -> AppVar.remainingVpnSessions = 11
                6 -> AppVar.remainingVpnSessions = 15
                7 -> AppVar.remainingVpnSessions = 19
                8 -> AppVar.remainingVpnSessions = 23
                9 -> AppVar.remainingVpnSessions = 27
                99 -> AppVar.remainingVpnSessions = 985
            }
            preference.saveRemainingVpnSessions()
        }

    }

}
