/*
 * Callback contract through which an implementer is handed a Server instance.
 */
package us.syratix.myvpn.interfaces

import us.syratix.myvpn.model.Server

interface ChangeServer {
    fun newServer(server: Server)
}
