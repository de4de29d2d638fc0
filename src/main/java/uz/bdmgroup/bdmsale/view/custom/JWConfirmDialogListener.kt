package uz.bdmgroup.bdmsale.view.custom

/**
 * The answer of the yes/no dialog of showJWConfirm.
 */
interface JWConfirmDialogListener {
    fun onClickYes()
    fun onClickNo()
}
