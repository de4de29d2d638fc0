package uz.bdmgroup.bdmsale.model

/**
 * The store's configuration: the sales server's address and credentials, the logo and the
 * subscription's start and end dates (seconds, as text).
 */
data class ISTICheckModel(
    val ipaddress: String,
    val ipport: String,
    val href_address: String,
    val mobile_username: String?,
    val mobile_password: String?,
    val logo_pic: String,
    val bdate: String,
    val edate: String
)
