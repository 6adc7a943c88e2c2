package us.syratix.myvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import us.syratix.myvpn.R
import us.syratix.myvpn.utils.SharedPreference

class AdminFragment : Fragment() {

    private lateinit var preference: SharedPreference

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
        cbAdminMode.isChecked = preference.getAdminMode()
        saveButton.setOnClickListener {
            if (etPw.text.toString() == "13 déc. 2013") {
                preference.saveAdminMode(cbAdminMode.isChecked)
                Toast.makeText(context, "Changes saved !", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Wrong password !", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
