/*
 * Launches the app under Robolectric and checks the first screen and its navigation; its top-level
 * helpers are shared by the other screen tests. launchMainActivity starts the activity with async
 * tasks held. click performs a tap and then drains the main looper so fragment transactions have
 * run, and shown gives the fragment in the container.
 */
package us.syratix.myvpn.ui

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import us.syratix.myvpn.R
import us.syratix.myvpn.VPNServers

/** Starts the app as its launcher does; the version check is VersionCheckTest's, so it is held here. */
fun launchMainActivity(): MainActivity {
    // An empty executor keeps the version check from running, so these tests need no database.
    ShadowPausedAsyncTask.overrideExecutor {}
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun FragmentActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun FragmentActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    // Fragment commits are posted to the main looper, so without idling the new fragment would not
    // be shown yet.
    idle()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = launchMainActivity()
    }

    @Test
    fun showsTheDefaultServerAndNoSessionsOnANewInstall() {
        assertTrue(activity.shown() is MainFragment)
        assertEquals(VPNServers.DEFAULT_SERVER_COUNTRY,
            activity.findViewById<TextView>(R.id.mainFragCountryTV).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.mainFragFlagImageView).drawable)
        // Checks only the count's ending, so the wording before it may change.
        assertTrue(activity.findViewById<TextView>(R.id.mainFragSessionsTV).text.endsWith(": 0"))
    }

    @Test
    fun buttonsOpenPurchaseAndAdminAndBackReturns() {
        for ((button, screen) in listOf(R.id.mainFragButtonPurchase to PurchaseFragment::class,
                R.id.mainFragButtonAdmin to AdminFragment::class)) {
            activity.click(button)
            assertTrue(screen.isInstance(activity.shown()))
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertTrue(activity.shown() is MainFragment)
        }
    }
}
