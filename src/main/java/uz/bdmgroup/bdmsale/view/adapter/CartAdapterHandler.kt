/*
 * Lets CartAdapter report count changes, product taps and delete requests.
 */
package uz.bdmgroup.bdmsale.view.adapter

import uz.bdmgroup.bdmsale.model.ProductModel

interface CartAdapterHandler {

    fun onUpdateCart()
    fun onClickProduct(item: ProductModel)
    fun deleteProduct(item: ProductModel)
}
