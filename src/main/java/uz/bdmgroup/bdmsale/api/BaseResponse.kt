/*
 * Generic JSON envelope: error flag, optional message and code, plus a typed data payload.
 */
package uz.bdmgroup.bdmsale.api

data class BaseResponse<T>(
        val error: Boolean,
        val message: String?,
        val error_code: Int?,
        val data: T
)
