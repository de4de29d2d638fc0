/*
 * Wraps a single Boolean, isRegistered, as the result of a phone check.
 */
package uz.bdmgroup.bdmsale.model

data class PhoneCheckResponse(
    val isRegistered: Boolean
)
