package uz.bdmgroup.bdmsale.api

/**
 * ApiTest's reply wrapper: the payload alone.
 */
data class TestBaseResponse<T>(
        val data: T
)
