/*
 * Shows a screen where the stored admin-mode flag can be changed only after a typed password
 * passes a PBKDF2 check. onCreateView inflates the layout. onViewCreated then finds the checkbox,
 * password field and button, loads the saved flag into the checkbox and wires the button. On each
 * click the password is hashed with the fixed salt and compared with the stored hash. Only a match
 * writes the checkbox state through SharedPreference, and a toast reports either outcome.
 */
package us.syratix.myvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

import androidx.fragment.app.Fragment

import us.syratix.myvpn.R
import us.syratix.myvpn.utils.SharedPreference

class AdminFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the click listener that uses it is set.
     */
    private lateinit var preference: SharedPreference

    companion object {
        // only a salted PBKDF2 hash of the admin password is kept in the app
        private const val ADMIN_PW_SALT = "5su7DW/hpQ2BN/JP/wWYBw=="
        private const val ADMIN_PW_HASH = "P1WZSP2lIsDlrUZQbf/a3uY7bt2xH7MkWJWcRca1ggg="

        /**
         * Derives a 256-bit key with PBKDF2-HMAC-SHA256 over 100000 iterations, then compares it
         * byte for byte with the decoded stored hash. The salt, iteration count and key length
         * must match those that produced ADMIN_PW_HASH, or every password fails.
         */
        private fun isAdminPassword(password: String): Boolean {
            val spec = PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(ADMIN_PW_SALT), 100000, 256)
            val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
            return MessageDigest.isEqual(hash, Base64.getDecoder().decode(ADMIN_PW_HASH))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = requireActivity()
        val cbAdminMode = act.findViewById<CheckBox>(R.id.adminFrag_AdminMode_Checkbox)
        val etPw = act.findViewById<EditText>(R.id.adminFrag_Pw_Et)
        val saveButton = act.findViewById<Button>(R.id.adminFrag_Save_Button)
        preference = SharedPreference(act)
        // Starts from the saved value, so a correct password with no toggle saves the flag
        // unchanged.
        cbAdminMode.isChecked = preference.getAdminMode()
        saveButton.setOnClickListener {
            if (isAdminPassword(etPw.text.toString())) {
                // A wrong password writes nothing, so the stored flag stays as it was even though
                // the checkbox may show another state.
                preference.saveAdminMode(cbAdminMode.isChecked)
                Toast.makeText(context, "Changes saved !", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Wrong password !", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
