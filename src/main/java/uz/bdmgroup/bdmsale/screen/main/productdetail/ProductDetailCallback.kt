/*
 * Declares one callback, onDismissListener, for implementers to be notified through.
 */
package uz.bdmgroup.bdmsale.screen.main.productdetail

interface ProductDetailCallback {
    fun onDismissListener()
}
