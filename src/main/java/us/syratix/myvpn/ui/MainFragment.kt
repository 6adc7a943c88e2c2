/*
 * Shows the saved server and the remaining session count, and opens the purchase or admin screen.
 * On view creation it reads the server from SharedPreference and reloads the session count into
 * AppVar before printing it. Each button swaps the container's screen and records the swap so that
 * Back returns here.
 */
package us.syratix.myvpn.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import us.syratix.myvpn.AppVar
import us.syratix.myvpn.R
import us.syratix.myvpn.utils.SharedPreference

class MainFragment : Fragment() {

    private lateinit var preference: SharedPreference

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = requireActivity()
        val ivFlag = act.findViewById<ImageView>(R.id.mainFragFlagImageView)
        val tvCountry = act.findViewById<TextView>(R.id.mainFragCountryTV)
        val tvSessions = act.findViewById<TextView>(R.id.mainFragSessionsTV)
        val buttonPurchase = act.findViewById<Button>(R.id.mainFragButtonPurchase)
        val buttonAdmin = act.findViewById<Button>(R.id.mainFragButtonAdmin)
        preference = SharedPreference(act)

        val server = preference.getServer()
        ivFlag.setImageURI(Uri.parse(server.flagUrl))
        tvCountry.text = server.country
        // Loads the stored count into AppVar.remainingVpnSessions, which the next line prints, so
        // this call must come first; MainActivityTest expects 0 on a new install.
        preference.getRemainingVpnSessions()
        tvSessions.text = "Remaining VPN sessions: ${AppVar.remainingVpnSessions}"

        buttonPurchase.setOnClickListener { show(PurchaseFragment()) }
        buttonAdmin.setOnClickListener { show(AdminFragment()) }
    }

    private fun show(fragment: Fragment) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // Adding to the back stack lets Back undo the replace and show this screen again, as
        // MainActivityTest checks.
        transaction.addToBackStack("wapi")
        transaction.commit()
    }
}
