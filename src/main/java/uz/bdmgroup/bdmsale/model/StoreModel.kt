/*
 * Store details as plain values; Serializable, so it can be passed whole.
 */
package uz.bdmgroup.bdmsale.model

import java.io.Serializable

data class StoreModel(
    val id: Int,
    val name: String,
    val phone: String,
    val adress: String
): Serializable
