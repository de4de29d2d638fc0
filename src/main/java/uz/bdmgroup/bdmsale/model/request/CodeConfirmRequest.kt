/*
 * Holds a phone, password and optional name, and Gson writes phone as telephone and fullName as
 * fio.
 */
package uz.bdmgroup.bdmsale.model.request

import com.google.gson.annotations.SerializedName

data class CodeConfirmRequest(
    @SerializedName("telephone")
    val phone: String,
    val password:String,
    @SerializedName("fio")
    val fullName: String?,
    val gender:Int = 0,
    val date:String ="",
    val fcm_token: String = "",
    val adress: String = "",
)
