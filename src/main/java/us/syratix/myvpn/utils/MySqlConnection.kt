/*
 * Opens JDBC connections to a MySQL database with either a read-only or a read-write account, and
 * the two functions differ only in the credentials. The URL comes from the myvpn.jdbc.url system
 * property when it is set, and from a built-in default otherwise.
 */
package us.syratix.myvpn.utils

import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException

object MySqlConnection {
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun mySqlRoConnection(): Connection? {
        var connection: Connection? = null
        try {
            // Loading the driver class registers it with DriverManager. A ClassNotFoundException
            // here is not caught and reaches the caller, as @Throws declares.
            Class.forName("com.mysql.jdbc.Driver")
            connection = DriverManager.getConnection(
                System.getProperty("myvpn.jdbc.url") ?: "jdbc:mysql://mysql-db.example:22785/defaultdb?sslmode=require&useSSL=true&requireSSL=true&verifyServerCertificate=true",
                "user_ro", "RO_PASSWORD_PLACEHOLDER"
            )
        } catch (e: SQLException) {
            // An SQLException is printed and turned into a null return, so callers must check for
            // null, as MySqlAsyncTaskCheckVersion does.
            e.printStackTrace()
            connection = null
        }
        return connection
    }


    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun mySqlRwConnection(): Connection? {
        var connection: Connection? = null
        try {
            // Driver loading and error handling are the same as in mySqlRoConnection, only with
            // the read-write account.
            Class.forName("com.mysql.jdbc.Driver")
            connection = DriverManager.getConnection(
                System.getProperty("myvpn.jdbc.url") ?: "jdbc:mysql://mysql-db.example:22785/defaultdb?sslmode=require&useSSL=true&requireSSL=true&verifyServerCertificate=true",
                "user_rw", "RW_PASSWORD_PLACEHOLDER"
            )
        } catch (e: SQLException) {
            e.printStackTrace()
            connection = null
        }
        return connection
    }
}
