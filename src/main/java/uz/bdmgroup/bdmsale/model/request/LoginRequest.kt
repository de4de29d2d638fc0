/*
 * Pairs a login with a password as one immutable request value.
 */
package uz.bdmgroup.bdmsale.model.request

data class LoginRequest(
    val login: String,
    val password: String
)
