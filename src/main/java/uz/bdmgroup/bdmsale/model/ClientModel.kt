/*
 * A client as getClients returns it; its title may be null.
 */
package uz.bdmgroup.bdmsale.model

data class ClientModel(
    val id: String,
    val title: String?
)
