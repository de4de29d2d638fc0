/*
 * Carries a reference key and a token together as one immutable value.
 */
package uz.bdmgroup.bdmsale.model.request

data class AcceptBronRequest(
    val refKey: String,
    val token: String
)
