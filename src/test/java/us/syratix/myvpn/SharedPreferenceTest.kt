/*
 * Checks that SharedPreference keeps the server, session count, connection status and admin flag
 * across new instances, and that clear removes them. Each check builds a fresh SharedPreference,
 * so values must come from storage. Session count and status pass through AppVar: the save methods
 * copy from AppVar and the get methods write back into it.
 */
package us.syratix.myvpn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.syratix.myvpn.model.Server
import us.syratix.myvpn.utils.SharedPreference

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceTest {

    private fun preference() = SharedPreference(RuntimeEnvironment.getApplication())

    /**
     * Mirrors the VPNServers constants, which getServer must return while no server is saved.
     */
    private val defaultServer = Server(VPNServers.DEFAULT_SERVER_COUNTRY, VPNServers.DEFAULT_SERVER_FLAG,
        VPNServers.DEFAULT_SERVER_FILE, VPNServers.DEFAULT_SERVER_USER, VPNServers.DEFAULT_SERVER_PASSWORD)

    private val savedServer = Server("Iceland", "flag", "iceland.ovpn", "user", "password")

    @Test
    fun getServerGivesTheDefaultUntilAServerIsSaved() {
        assertEquals(defaultServer, preference().getServer())
        preference().saveServer(savedServer)
        assertEquals(savedServer, preference().getServer())
    }

    @Test
    fun savedValuesSurviveANewPreferenceUntilCleared() {
        AppVar.remainingVpnSessions = 11
        AppVar.vpnConnectionLastStatusIsConnected = true
        preference().saveRemainingVpnSessions()
        preference().saveVpnConnectionLastStatus()
        preference().saveAdminMode(true)
        preference().saveServer(savedServer)
        // Reset so the reads below can only pass if the values came back from storage.
        AppVar.remainingVpnSessions = 0
        AppVar.vpnConnectionLastStatusIsConnected = false

        preference().getRemainingVpnSessions()
        preference().getVpnConnectionLastStatus()
        assertEquals(11, AppVar.remainingVpnSessions)
        assertTrue(AppVar.vpnConnectionLastStatusIsConnected)
        assertTrue(preference().getAdminMode())

        preference().clear()
        preference().getRemainingVpnSessions()
        preference().getVpnConnectionLastStatus()
        // After clear, the reads give 0, false and the default server, the same as a new install.
        assertEquals(0, AppVar.remainingVpnSessions)
        assertFalse(AppVar.vpnConnectionLastStatusIsConnected)
        assertFalse(preference().getAdminMode())
        assertEquals(defaultServer, preference().getServer())
    }
}
