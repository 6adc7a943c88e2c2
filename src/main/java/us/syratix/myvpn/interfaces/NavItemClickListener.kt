/*
 * Single-method callback that receives the integer index of a clicked item.
 */
package us.syratix.myvpn.interfaces

interface NavItemClickListener {
    fun clickedItem(index: Int)
}
