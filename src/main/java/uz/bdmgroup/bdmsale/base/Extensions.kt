package uz.bdmgroup.bdmsale.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.utils.GlideUtils
import uz.bdmgroup.bdmsale.view.custom.JWConfirmDialogListener
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Messages are toasts, so they stay visible over sheets and across a screen change. Errors and
 * warnings stay longer. The forms taking the context first are in Helpers.kt.
 */
fun Context.showError(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_LONG).show()
}

fun Context.showWarning(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_LONG).show()
}

fun Context.showSuccess(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
}

fun Context.showInfo(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
}

fun Context.showToast(message: String?) {
    Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
}

/**
 * Yes/no dialog; the listener hears which button was pressed.
 */
fun Context.showJWConfirm(message: String, listener: JWConfirmDialogListener) {
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton("Ha") { _, _ -> listener.onClickYes() }
        .setNegativeButton("Yo'q") { _, _ -> listener.onClickNo() }
        .show()
}

/**
 * A view intent for the address, "http://" added when it has no scheme; null for a blank address.
 */
fun Context.newIntentToOpenUrlInBrowser(url: String): Intent? {
    if (url.isBlank()) return null
    val address = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
    return Intent(Intent.ACTION_VIEW, Uri.parse(address))
}

/**
 * Groups thousands with spaces and keeps up to two decimals, e.g. 12500.5 gives "12 500.5 UZS".
 */
fun Double.formattedAmount(currency: CurrencyEnum = CurrencyEnum.UZS): String {
    val symbols = DecimalFormatSymbols().apply {
        groupingSeparator = ' '
        decimalSeparator = '.'
    }
    return DecimalFormat("#,##0.##", symbols).format(this) + " " + currency.value
}

/**
 * The url is used as given; callers add App.imageBaseUrl to the file name themselves.
 */
fun ImageView.loadImage(url: String?) = GlideUtils.loadImage(this, url)
