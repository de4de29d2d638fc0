package uz.bdmgroup.bdmsale.model

/**
 * The signed-in user as Login and getUser return it; store_id is sent back as a query parameter.
 */
data class UserInfoModel(
    val id: String,
    val name: String,
    val token: String,
    val store_id: String,
    val version_code: Int
)
