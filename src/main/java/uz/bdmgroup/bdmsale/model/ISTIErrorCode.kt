/*
 * Named constants for the config server's error codes, one to three.
 */
package uz.bdmgroup.bdmsale.model

/**
 * ISTIBaseResponse.error_code values.
 */
object ISTIErrorCode {
    const val SERVER_NOT = 1
    const val SERVER_DATE_EXPIRED = 2
    const val SERVER_NOT_CONNECTION = 3
}
