/*
 * Shows a payment screen whose WebView loads a checkout link chosen from AppVar.paymentPartner and
 * AppVar.amount. Two buttons set the shared partner in AppVar, and the checkbox decides whether
 * any link is chosen at all. Every click recomputes urlPayment through one of the two select
 * methods, reloads the WebView and refreshes the fee note. The select methods map each amount to a
 * fixed link per partner. The WebView runs JavaScript and exposes an interface object under the
 * name android.
 */
package us.syratix.myvpn.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment

import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R
import us.syratix.myvpn.utils.PayWebViewClient

class PaymentFragment : Fragment() {

    /**
     * Link the WebView loads. It is cleared whenever the checkbox is unticked and set only while
     * the box is ticked.
     */
    private var urlPayment: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = requireActivity()

        val webView: WebView = act.findViewById(R.id.payFragWebView)
        val buttonStripe: Button = act.findViewById(R.id.payFragButtonStripe)
        val buttonPaypal: Button = act.findViewById(R.id.payFragButtonPaypal)
        val tvPrice: TextView = act.findViewById(R.id.payFragTV)
        val cbPrice: CheckBox = act.findViewById(R.id.payFragCheckbox)
        val tvLegal: TextView = act.findViewById(R.id.payFragLegalsTV)
        // Built from whatever partner AppVar already holds, and rebuilt on every click after a
        // button may have changed it.
        var priceText = "Price includes added ${AppVar.paymentPartner} fees"

        tvLegal.movementMethod = LinkMovementMethod.getInstance()

        tvPrice.text = priceText

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = PayWebViewClient()
        // Page scripts reach this object as the global android. It is constructed with the hosting
        // activity.
        webView.addJavascriptInterface(PayWebViewClient.MyJavaScriptInterface(act), "android")

        // On a fresh instance nothing has assigned urlPayment yet, so this loads the empty string.
        webView.loadUrl(urlPayment)

        cbPrice.setOnClickListener {
            priceText = "Price includes added ${AppVar.paymentPartner} fees"
            if (cbPrice.isChecked) {
                // Any partner string other than the two names handled here clears the link.
                when (AppVar.paymentPartner) {
                    "PayPal" -> selectPaypalPaymentLinkUrl()
                    "Stripe" -> selectStripePaymentLinkUrl()
                    else -> {
                        urlPayment = ""
                    }
                }
            } else {
                urlPayment = ""
            }
            webView.loadUrl(urlPayment)
            tvPrice.text = priceText
        }
        buttonStripe.setOnClickListener {
            // Stored in AppVar rather than locally, so the checkbox handler picks up this partner
            // on its next click.
            AppVar.paymentPartner = "Stripe"
            priceText = "Price includes added ${AppVar.paymentPartner} fees"

            if (cbPrice.isChecked) {
                selectStripePaymentLinkUrl()
            } else {
                urlPayment = ""
            }
            webView.loadUrl(urlPayment)
            tvPrice.text = priceText

        }
        buttonPaypal.setOnClickListener {
            AppVar.paymentPartner = "PayPal"
            priceText = "Price includes added ${AppVar.paymentPartner} fees"

            if (cbPrice.isChecked) {
                selectPaypalPaymentLinkUrl()
            } else {
                urlPayment = ""
            }
            webView.loadUrl(urlPayment)
            tvPrice.text = priceText
        }
    }

    private fun selectPaypalPaymentLinkUrl() {
        // Example: amount 3 selects the third link and amount 99 has its own link. An amount such
        // as 10 matches no branch and leaves urlPayment as it was, which may be the other
        // partner's link or empty.
        when (AppVar.amount) {
            1 -> urlPayment = "https://www.paypal.com/ncp/payment/ARFZR7CMKCHGS"
            2 -> urlPayment = "https://www.paypal.com/ncp/payment/Q7W7QN9KM5KRL"
            3 -> urlPayment = "https://www.paypal.com/ncp/payment/AAW82LADZXYYY"
            4 -> urlPayment = "https://www.paypal.com/ncp/payment/HRYM9R862WM2S"
            5 -> urlPayment = "https://www.paypal.com/ncp/payment/KMXBTWS64WKZ8"
            6 -> urlPayment = "https://www.paypal.com/ncp/payment/M7HC42VKUYZ9Q"
            7 -> urlPayment = "https://www.paypal.com/ncp/payment/J52FEABMA3GS2"
            8 -> urlPayment = "https://www.paypal.com/ncp/payment/HEP9KMELNG29E"
            9 -> urlPayment = "https://www.paypal.com/ncp/payment/QWKF8NGP997SJ"
            99 -> urlPayment = "https://www.paypal.com/ncp/payment/SDH4R5L2BWLP2"
        }
    }

    private fun selectStripePaymentLinkUrl() {
        // Uses the same amount keys as selectPaypalPaymentLinkUrl, with the same behaviour for
        // unlisted amounts.
        when (AppVar.amount) {
            1 -> urlPayment = "https://buy.stripe.com/fZe5l94pJ80W2hG3ce"
            2 -> urlPayment = "https://buy.stripe.com/7sIdRFe0j0yubSgbIL"
            3 -> urlPayment = "https://buy.stripe.com/eVa14T9K3chc9K85ko"
            4 -> urlPayment = "https://buy.stripe.com/14k28XcWf950f4sdQV"
            5 -> urlPayment = "https://buy.stripe.com/5kAdRFcWf5SOaOc6ou"
            6 -> urlPayment = "https://buy.stripe.com/5kAdRF2hBepk8G44gs"
            7 -> urlPayment = "https://buy.stripe.com/3cs5l9g8r80WaOc4go"
            8 -> urlPayment = "https://buy.stripe.com/3csfZNe0j1CycWk7sB"
            9 -> urlPayment = "https://buy.stripe.com/8wMaFt1dx6WSf4s9AK"
            99 -> urlPayment = "https://buy.stripe.com/9AQaFt7BV9504pOcMX"
        }
    }
}
