/*
 * Callback contract of three methods, each handed a single String.
 */
package us.syratix.myvpn.interfaces

interface MySqlAsyncTaskResponseListener {
    fun onPostExecute(data: String)
    fun onCancelled(data: String)
    fun onProgressUpdate(data: String)
}
