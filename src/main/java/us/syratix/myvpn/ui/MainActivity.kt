/*
 * Hosts the app's screens in one container and checks at start whether the installed version is
 * still allowed. The first creation places MainFragment, and the version check runs on every
 * creation. It reports back through the listener methods, where only the result
 * checkVersion_update shows a notice.
 */
package us.syratix.myvpn.ui

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import us.syratix.myvpn.R
import us.syratix.myvpn.interfaces.MySqlAsyncTaskResponseListener
import us.syratix.myvpn.utils.MySqlAsyncTaskCheckVersion

class MainActivity : FragmentActivity(), MySqlAsyncTaskResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Skipped after recreation so the restored screen and back stack stay in place.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, MainFragment()).commit()
        }
        MySqlAsyncTaskCheckVersion(this).execute(this)
    }

    override fun onPostExecute(data: String) {
        Log.i("WAPI LOGS", "checkVersion : $data")
        if (data == "checkVersion_update") {
            Toast.makeText(this, R.string.update_needed, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCancelled(data: String) {
        Log.i("WAPI LOGS", "checkVersion cancelled : $data")
    }

    override fun onProgressUpdate(data: String) {
        Log.i("WAPI LOGS", data)
    }
}
