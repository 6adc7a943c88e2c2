/*
 * Checks, off the main thread, whether the installed version code is below the minimum stored for
 * this package in a MySQL table, and reports one of three result strings to a
 * MySqlAsyncTaskResponseListener. doInBackground reads the package info, then
 * executeAndWaitMySqlThread starts a separate executor thread that opens a read-only connection
 * and runs the query. Meanwhile the task thread polls volatile flags set by that executor thread.
 * Progress text reaches the listener on the main thread through onProgressUpdate, and the final
 * string arrives through onPostExecute or onCancelled.
 */
package us.syratix.myvpn.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.util.Log
import java.sql.Connection
import java.sql.SQLException
import java.util.concurrent.Executors
import us.syratix.myvpn.interfaces.MySqlAsyncTaskResponseListener

class MySqlAsyncTaskCheckVersion(private val mySqlAsyncTaskResponseListener: MySqlAsyncTaskResponseListener): AsyncTask<Any, String, String>() {
    /**
     * These three flags are written by the executor thread and polled by the task thread, and
     * volatile makes each write visible to the polling loops.
     */
    @Volatile private var mySQLConnectionReplied = false
    @Volatile private var mySQLConnectionOk = false
    @Volatile private var myThreadFinished = false
    private var mySqlConnection: Connection? = null
    /**
     * connectionStatus and minVerCode are filled in by the executor thread and read by the task
     * thread once the matching flag is set.
     */
    private var connectionStatus = ""
    private var minVerCode = ""
    companion object {
        /**
         * Both are shared by all instances: doInBackground sets them, and the query binds
         * packageName. Reading either before the first successful package lookup throws
         * UninitializedPropertyAccessException.
         */
        lateinit var packageName: String
        lateinit var appVerName: String
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg methodParams: Any): String {
        // ------------------------------------ doInBackground à été exécuté
        val mainActivityContext: Context = methodParams[0] as Context
        var result = ""
        lateinit var appVerCode: String

        // récupérer les infos package et version de l'application
        try {
            // The first execute argument must be a Context. Its own package is looked up with
            // flags 0, and the version code is kept as a string for the comparison below.
            val pInfo = mainActivityContext.packageManager.getPackageInfo(mainActivityContext.packageName, 0)
            packageName = pInfo.packageName.toString()
            appVerCode = pInfo.longVersionCode.toString()
            appVerName = pInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Blocks this background thread until the executor has replied and, if it connected, has
        // finished the query.
        executeAndWaitMySqlThread()

        // Only a connection that succeeded and a thread that has finished produce a version
        // verdict; any other case tells the listener to retry.
        if(mySQLConnectionOk && myThreadFinished) {
            result = "checkVersion_ok"
            publishProgress("minVerCode $minVerCode appVerCode $appVerCode")
            // version codes are numbers: compare them numerically when the stored value is numeric
            val minCode = minVerCode.toLongOrNull()
            // Example: minVerCode "12" and appVerCode "9" compare as numbers, 9 < 12, which gives
            // checkVersion_update, whereas as strings "9" sorts after "12". A minVerCode that is
            // not a whole number falls back to the String comparison.
            if (if (minCode != null) appVerCode.toLong() < minCode else appVerCode < minVerCode) result = "checkVersion_update"
        } else {
            result = "checkVersion_retry"
        }
        return result
    }

    private fun executeMySqlThread() {

        // The flags are reset before the new thread starts, so each run begins from a clean state.
        mySQLConnectionReplied = false
        mySQLConnectionOk = false
        myThreadFinished = false

        // A fresh single-thread executor is created per call. The shutdown below lets the
        // submitted task finish and then lets the thread end; it does not cancel the work.
        val mySQLThread = Executors.newSingleThreadExecutor()
        mySQLThread.execute(Runnable {
            try {
                mySqlConnection = MySqlConnection.mySqlRoConnection()
                // This flag is set whether or not a connection came back, so the task thread's
                // first wait loop ends in both cases.
                mySQLConnectionReplied = true
                if (mySqlConnection == null) {
                    connectionStatus = "Connection : Error"
                    Log.i("WAPI LOGS", "MySQL server connection : ERROR !")
                }
                else {
                    mySQLConnectionOk = true
                    connectionStatus = "Connection : Ok"
                    Log.i("WAPI LOGS", "MySQL server connection : OK !")

                    try {
                        executeWhileMySqlConnection()
                    } finally {
                        // The connection is closed even when the query throws, and the exception
                        // then reaches the outer catch.
                        mySqlConnection!!.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                myThreadFinished = true
            }
            myThreadFinished = true
        })
        mySQLThread.shutdown()
    }

    private fun executeAndWaitMySqlThread() {
        publishProgress("Lancement connection au serveur MySQL")

        executeMySqlThread()

        try {
            publishProgress(" wait 2 seconds")
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // After the initial 2-second wait, this loop polls once a second. An interrupt is only
        // printed, and the loop keeps waiting.
        while (!mySQLConnectionReplied) {
            try {
                publishProgress(" mySQLConnectionReplied : $mySQLConnectionReplied")
                publishProgress(" wait 1 more second")
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        publishProgress(" mySQLConnectionReplied : $mySQLConnectionReplied")
        publishProgress(connectionStatus)

        if(mySQLConnectionOk) {
            publishProgress(" mySQLConnectionOk : $mySQLConnectionOk")

            // The second wait is entered only after a successful connection, the only case in
            // which the query runs.
            while(!myThreadFinished) {
                try {
                    publishProgress(" myThreadFinished : $myThreadFinished")
                    publishProgress(" wait 1 seconds")
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            publishProgress(" myThreadFinished : $myThreadFinished")
        } else {
            publishProgress(" mySQLConnectionOk : $mySQLConnectionOk")
        }

    }

    @Throws(SQLException::class)
    private fun executeWhileMySqlConnection() {
        // The package name is bound as parameter 1 (JDBC indexes start at 1) instead of being
        // concatenated into the SQL text.
        val query = "SELECT * FROM `apps_versions` WHERE `app_packageName` = ?" // request "SELECT"
        val statement = mySqlConnection!!.prepareStatement(query)
        statement.setString(1, packageName)
        val result_set = statement.executeQuery()
        val sb = StringBuilder("")
        // The app_minVerCode of every matching row is appended with no separator, so a single row
        // yields its value unchanged.
        while (result_set.next()) {
            sb.append(result_set.getString("app_minVerCode"))
        }
        minVerCode = sb.toString()
        Log.i("WAPI LOGS", "MySQL DB minVerCode : $minVerCode")
    }

    @Deprecated("Deprecated in Java")
    override fun onProgressUpdate(vararg values: String?) {
        // ------------------------------------ onProgressUpdate à été exécuté
        super.onProgressUpdate(*values)
        // Each publishProgress call in this class passes one string, so only the first value is
        // forwarded, and a null becomes an empty string.
        mySqlAsyncTaskResponseListener.onProgressUpdate(values[0] ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onCancelled(result: String) {
        // ---------------------------------------- onCancelled à été exécuté
        super.onCancelled(result)
        // Runs on the main thread in place of onPostExecute when the task was cancelled.
        mySqlAsyncTaskResponseListener.onCancelled(result)
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: String) {
        // ---------------------------------------- onPostExecute à été exécuté
        super.onPostExecute(result)
        // Runs on the main thread with checkVersion_ok, checkVersion_update or checkVersion_retry.
        mySqlAsyncTaskResponseListener.onPostExecute(result)
    }
}
