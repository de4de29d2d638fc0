/*
 * Groups a client's profile fields into one value, and adress defaults to empty when omitted.
 */
package uz.bdmgroup.bdmsale.model.request

data class ClientInfoRequestModel(
    val date: String,
    val gender: Int,
    val telephone: String,
    val fcm_token: String,
    val fio: String,
    val adress:String = ""
)
