/*
 * Callback that receives an image URL through onClickFocus.
 */
package uz.bdmgroup.bdmsale.view.adapter

interface ImageListListener {
    fun onClickFocus(url:String)
}
