/*
 * Runs the real version check against a database. Each test stores a minimum version code for this
 * package, starts the activity with tasks running and waits up to 30 seconds for the result logged
 * under WAPI LOGS. A minimum above the installed code gives checkVersion_update and a toast, while
 * an equal one gives checkVersion_ok and none.
 */
package us.syratix.myvpn.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import us.syratix.myvpn.R
import us.syratix.myvpn.utils.MySqlConnection

/** Needs the local MariaDB loaded with src/main/sql/setup.sql, as .ci/run does. */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {

    private val app = RuntimeEnvironment.getApplication()
    private val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode

    /** Stores the minimum version, starts the app and gives the check's result. */
    private fun startWithMinimumVersion(minVerCode: Long): String {
        // use closes the connection once the row is written, before the activity starts its own
        // check.
        MySqlConnection.mySqlRwConnection()!!.use { connection ->
            val statement = connection.prepareStatement(
                "REPLACE INTO `apps_versions` (`app_packageName`, `app_minVerCode`) VALUES (?, ?)")
            statement.setString(1, app.packageName)
            statement.setString(2, minVerCode.toString())
            statement.executeUpdate()
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            // The check runs off the main thread, so each pass drains the main looper to deliver
            // its result, then sleeps briefly before looking again.
            idle()
            val logs = ShadowLog.getLogsForTag("WAPI LOGS").map { it.msg }
            val result = logs.lastOrNull { it.startsWith("checkVersion : ") }
            if (result != null) {
                // The connection's success log separates a real result from one produced without
                // reaching the database.
                assertTrue("the database was not reached", "Connection : Ok" in logs)
                return result.removePrefix("checkVersion : ")
            }
            assertTrue("no result from the version check", System.currentTimeMillis() < deadline)
            Thread.sleep(100)
        }
    }

    @Test
    fun aHigherMinimumVersionAsksForAnUpdate() {
        assertEquals("checkVersion_update", startWithMinimumVersion(versionCode + 1))
        assertEquals(app.getString(R.string.update_needed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theInstalledVersionIsEnough() {
        assertEquals("checkVersion_ok", startWithMinimumVersion(versionCode))
        assertNull(ShadowToast.getLatestToast())
    }
}
