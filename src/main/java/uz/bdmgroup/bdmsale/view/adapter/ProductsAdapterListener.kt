/*
 * Callbacks for tapping any item and for short-adding a TestProductModel.
 */
package uz.bdmgroup.bdmsale.view.adapter

import uz.bdmgroup.bdmsale.model.TestProductModel

interface ProductsAdapterListener{
    fun onClickItem(item:Any)
    fun onClickShortAdd(item:TestProductModel)
}
