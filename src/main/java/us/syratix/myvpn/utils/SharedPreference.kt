package us.syratix.myvpn.utils

import android.content.Context
import android.content.SharedPreferences

import us.syratix.myvpn.AppVar
import us.syratix.myvpn.VPNServers
import us.syratix.myvpn.model.Server

/**
 * This shared preference implementation for this application stores
 * config data into persistent storage which outlives the application.
 */
class SharedPreference(context: Context) {
    // the preferences file of the application
    private val mPreference: SharedPreferences = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * One editor is shared by every method, so each apply also writes anything still pending from
     * other calls.
     */
    private val mPrefEditor: SharedPreferences.Editor = mPreference.edit()

    /**
     * Clear all the content of the preference.
     */
    fun clear() {
        mPrefEditor.clear().apply()
    }

    /**
     * Save the last status of the VPN connection from memory to storage.
     */
    fun saveVpnConnectionLastStatus() {
        mPrefEditor.putBoolean(VPN_LAST_STATUS_IS_CONNECTED, AppVar.vpnConnectionLastStatusIsConnected)
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        mPrefEditor.apply()
    }

    /**
     * Get the last status of the VPN connection from storage to memory.
     */
    fun getVpnConnectionLastStatus() {
        // Defaults to false when nothing was saved.
        AppVar.vpnConnectionLastStatusIsConnected = mPreference.getBoolean(VPN_LAST_STATUS_IS_CONNECTED, false)
    }

    /**
     * Save the remaining VPN sessions from memory to storage.
     */
    fun saveRemainingVpnSessions() {
        mPrefEditor.putInt(REMAINING_VPN_SESSIONS, AppVar.remainingVpnSessions)
        mPrefEditor.apply()
    }

    /**
     * Get the remaining VPN sessions from storage to memory.
     */
    fun getRemainingVpnSessions() {
        // Defaults to 0 when nothing was saved, so there are no sessions before the first
        // purchase.
        AppVar.remainingVpnSessions = mPreference.getInt(REMAINING_VPN_SESSIONS, 0)
    }

    /**
     * Save VPN server data from memory to storage.
     */
    fun saveServer(server: Server) {
        // All five server fields go into a single apply.
        mPrefEditor.putString(SERVER_COUNTRY, server.country)
        mPrefEditor.putString(SERVER_FLAG, server.flagUrl)
        mPrefEditor.putString(SERVER_FILE, server.ovpn)
        mPrefEditor.putString(SERVER_USER, server.ovpnUserName)
        mPrefEditor.putString(SERVER_PASSWORD, server.ovpnUserPassword)
        mPrefEditor.apply()
    }

    /**
     * Get VPN server data from storage, falling back to the default server.
     */
    fun getServer(): Server {
        // Each field falls back to its default on its own, so a partly saved server mixes stored
        // and default values.
        return Server(mPreference.getString(SERVER_COUNTRY, VPNServers.DEFAULT_SERVER_COUNTRY),
                mPreference.getString(SERVER_FLAG, VPNServers.DEFAULT_SERVER_FLAG),
                mPreference.getString(SERVER_FILE, VPNServers.DEFAULT_SERVER_FILE),
                mPreference.getString(SERVER_USER, VPNServers.DEFAULT_SERVER_USER),
                mPreference.getString(SERVER_PASSWORD, VPNServers.DEFAULT_SERVER_PASSWORD))
    }

    /**
     * Save admin mode from memory to storage.
     */
    fun saveAdminMode(adminMode: Boolean) {
        mPrefEditor.putBoolean(ADMIN_MODE, adminMode)
        mPrefEditor.apply()
    }

    /**
     * Get admin mode from storage.
     */
    fun getAdminMode(): Boolean {
        return mPreference.getBoolean(ADMIN_MODE, false)
    }

    /**
     * These key names are the stored format; renaming one makes previously saved values
     * unreadable.
     */
    companion object {
        private const val APP_PREFS_NAME = "MyVPN_Preference"
        private const val VPN_LAST_STATUS_IS_CONNECTED = "vpn_connected"
        private const val REMAINING_VPN_SESSIONS = "remaining_vpn_sessions"
        private const val SERVER_COUNTRY = "server_country"
        private const val SERVER_FLAG = "server_flag"
        private const val SERVER_FILE = "server_file"
        private const val SERVER_USER = "server_user"
        private const val SERVER_PASSWORD = "server_password"
        private const val ADMIN_MODE = "admin_mode"
    }
}
