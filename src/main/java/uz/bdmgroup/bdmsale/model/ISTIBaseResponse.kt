package uz.bdmgroup.bdmsale.model

/**
 * The config server's reply; error_code is one of ISTIErrorCode when error is true.
 */
data class ISTIBaseResponse<T>(
    val error: Boolean,
    val error_code: Int,
    val message: String,
    val items: T
)
