/*
 * Plain data pair of two integers, compared by value.
 */
package uz.bdmgroup.bdmsale.model

data class ReportModel(
    val Xodim_Nomer: Int,
    val Dok_Nomer: Int
)
