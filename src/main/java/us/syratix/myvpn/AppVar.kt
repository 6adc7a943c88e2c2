package us.syratix.myvpn

/**
 * Values of the application kept in memory, saved and loaded by SharedPreference.
 */
object AppVar {
    var paymentPartner: String = ""
    var amount: Int = 0
    /**
     * Filled by SharedPreference.getRemainingVpnSessions, which gives 0 when nothing is saved.
     */
    var remainingVpnSessions: Int = 0
    var vpnConnectionLastStatusIsConnected: Boolean = false
}
