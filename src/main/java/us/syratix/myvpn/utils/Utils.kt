/*
 * Turns a resource id into an android.resource URI string under the app's R package name.
 */
package us.syratix.myvpn.utils

import android.net.Uri

import us.syratix.myvpn.R

object Utils {
    fun getImgURL(resId: Int): String {
        val imageUri = Uri.parse("android.resource://" + R::class.java.getPackage()!!.name + "/" + resId)
        return imageUri.toString()
    }
}
