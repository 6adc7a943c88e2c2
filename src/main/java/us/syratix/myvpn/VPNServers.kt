package us.syratix.myvpn

import us.syratix.myvpn.utils.Utils

/**
 * The server used until another one is saved. Placeholder values: no real host or credential.
 */
object VPNServers {
    const val DEFAULT_SERVER_COUNTRY = "Default"
    /**
     * Computed when this object is first used, unlike the constants beside it.
     */
    val DEFAULT_SERVER_FLAG = Utils.getImgURL(R.drawable.default_flag)
    const val DEFAULT_SERVER_FILE = "default.ovpn"
    const val DEFAULT_SERVER_USER = "vpn_user"
    const val DEFAULT_SERVER_PASSWORD = "vpn_password"
}
