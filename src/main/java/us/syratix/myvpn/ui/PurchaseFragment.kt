/*
 * Shows a set of fixed amounts and a PayPal/Stripe choice, and a tap on an amount stores the
 * chosen partner and amount in the shared AppVar object before swapping PaymentFragment into
 * R.id.container on the back stack. Nothing is handed to PaymentFragment directly, so
 * AppVar.paymentPartner and AppVar.amount must be written before the transaction is committed. All
 * view wiring happens in onViewCreated, after onCreateView has inflated the layout.
 */
package us.syratix.myvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R

class PurchaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching (false), because the fragment manager adds the returned view to
     * the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_purchase, container, false)
    }

    /**
     * Every view lookup goes through the hosting activity rather than the fragment's own view.
     * Each !! throws if the fragment is not attached or if an id is absent from the activity's
     * current hierarchy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = activity!!
        val fragmentManager: FragmentManager = act.supportFragmentManager
        // One transaction is begun here and captured by every amount listener below, and it is
        // committed only when one of them runs.
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        val payMethodGroup = act.findViewById<RadioGroup>(R.id.purchaseFragPayMethodRadioGroup)!!
        val rbPaypal = act.findViewById<RadioButton>(R.id.purchaseFragRadioButtonPaypal)!!
        val rbStripe = act.findViewById<RadioButton>(R.id.purchaseFragRadioButtonStripe)!!
        val usd01 = act.findViewById<TextView>(R.id.usd01)!!
        val usd02 = act.findViewById<TextView>(R.id.usd02)!!
        val usd03 = act.findViewById<TextView>(R.id.usd03)!!
        val usd04 = act.findViewById<TextView>(R.id.usd04)!!
        val usd05 = act.findViewById<TextView>(R.id.usd05)!!
        val usd06 = act.findViewById<TextView>(R.id.usd06)!!
        val usd07 = act.findViewById<TextView>(R.id.usd07)!!
        val usd08 = act.findViewById<TextView>(R.id.usd08)!!
        val usd09 = act.findViewById<TextView>(R.id.usd09)!!
        val usd99 = act.findViewById<TextView>(R.id.usd99)!!

        // Clearing the partner first means a value left from an earlier visit cannot survive when
        // no radio button matches in selectPaymentPartner.
        AppVar.paymentPartner = ""
        // PayPal is preselected, so a user who never touches the group pays with PayPal. For
        // example, tapping usd03 sets paymentPartner to "PayPal" and amount to 3.
        rbPaypal.isChecked = true

        // Every amount listener keeps the same order: read the radio group, set the amount that
        // matches the TextView id (usd01 gives 1), then replace the container, add to the back
        // stack as "wapi" and commit.
        usd01.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 1
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd02.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 2
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd03.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 3
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd04.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 4
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd05.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 5
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd06.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 6
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd07.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 7
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd08.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 8
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        usd09.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 9
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

        // Same steps as the single-digit amounts, with the amount 99.
        usd99.setOnClickListener {
            selectPaymentPartner(payMethodGroup, rbPaypal, rbStripe)
            AppVar.amount = 99
            transaction.replace(R.id.container, PaymentFragment())
            transaction.addToBackStack("wapi")
            transaction.commit()
        }

    }

    /**
     * Maps the checked radio button to a partner string. When neither PayPal nor Stripe is checked
     * (checkedRadioButtonId is -1 for an empty group), AppVar.paymentPartner keeps its previous
     * value, the empty string set in onViewCreated.
     */
    private fun selectPaymentPartner(group: RadioGroup, paypal: RadioButton, stripe: RadioButton) {
        if (group.checkedRadioButtonId == paypal.id)
            AppVar.paymentPartner = "PayPal"
        else if (group.checkedRadioButtonId == stripe.id)
            AppVar.paymentPartner = "Stripe"
    }
}
