/*
 * One VPN server's country, flag, config file and login, all nullable.
 */
package us.syratix.myvpn.model

data class Server(
    val country: String?,
    val flagUrl: String?,
    val ovpn: String?,
    val ovpnUserName: String?,
    val ovpnUserPassword: String?
)
