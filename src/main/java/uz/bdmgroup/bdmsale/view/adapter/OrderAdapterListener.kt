/*
 * Adds onClickInfo, which receives an order, to the base adapter callbacks.
 */
package uz.bdmgroup.bdmsale.view.adapter

import uz.bdmgroup.bdmsale.model.OrderModel

interface OrderAdapterListener : BaseAdapterListener {
    fun onClickInfo(item:OrderModel)
}
