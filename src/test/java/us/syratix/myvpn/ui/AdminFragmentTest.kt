/*
 * Checks that the admin screen saves the admin-mode box only when the right password is entered.
 * Each test opens the admin screen from the main one, ticks the box, types a password and taps
 * save. It then reads the toast and the stored flag.
 */
package us.syratix.myvpn.ui

import android.widget.CheckBox
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import us.syratix.myvpn.R
import us.syratix.myvpn.utils.SharedPreference

@RunWith(RobolectricTestRunner::class)
class AdminFragmentTest {

    private lateinit var activity: MainActivity

    @Before
    fun openAdmin() {
        activity = launchMainActivity()
        activity.click(R.id.mainFragButtonAdmin)
    }

    private fun saveAdminModeWith(password: String) {
        activity.findViewById<CheckBox>(R.id.adminFrag_AdminMode_Checkbox).isChecked = true
        activity.findViewById<EditText>(R.id.adminFrag_Pw_Et).setText(password)
        activity.click(R.id.adminFrag_Save_Button)
    }

    @Test
    fun aWrongPasswordSavesNothing() {
        // Differs from the accepted password only in the accent, so the comparison is exact on
        // that character.
        saveAdminModeWith("13 dec. 2013")
        assertEquals("Wrong password !", ShadowToast.getTextOfLatestToast())
        assertFalse(SharedPreference(activity).getAdminMode())
    }

    @Test
    fun theRightPasswordSavesTheBoxAndTheScreenShowsItAgain() {
        saveAdminModeWith("13 déc. 2013")
        assertEquals("Changes saved !", ShadowToast.getTextOfLatestToast())
        assertTrue(SharedPreference(activity).getAdminMode())

        // Going back and reopening builds a new admin screen, so the ticked box must come from
        // storage.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.click(R.id.mainFragButtonAdmin)
        assertTrue(activity.findViewById<CheckBox>(R.id.adminFrag_AdminMode_Checkbox).isChecked)
    }
}
