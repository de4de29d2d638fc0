/*
 * Immutable holder for server and image hosts, login credentials, a logo and two Long dates.
 */
package uz.bdmgroup.bdmsale.model

data class MobileData(
    val serverHost: String,
    val imageHost: String,
    val username: String,
    val password: String,
    val logo: String,
    val startDate: Long,
    val endDate: Long
)
