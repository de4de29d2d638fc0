/*
 * Receives the item behind a tapped BaseAdapter row.
 */
package uz.bdmgroup.bdmsale.view.adapter

interface BaseAdapterListener {
    fun onClickItem(item: Any?)
}
