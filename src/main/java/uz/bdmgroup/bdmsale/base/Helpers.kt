package uz.bdmgroup.bdmsale.base

import android.content.Context
import android.widget.ImageView
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum
import uz.bdmgroup.bdmsale.view.custom.JWConfirmDialogListener

/**
 * The helpers of Extensions.kt in the form that takes the context (or view, or amount) first; each
 * only hands on. They live in their own file because both forms have the same JVM signature.
 */
fun showError(context: Context, message: String?) = context.showError(message)

fun showWarning(context: Context, message: String?) = context.showWarning(message)

fun showSuccess(context: Context, message: String?) = context.showSuccess(message)

fun showInfo(context: Context, message: String?) = context.showInfo(message)

fun showToast(context: Context, message: String?) = context.showToast(message)

fun showJWConfirm(context: Context, message: String, listener: JWConfirmDialogListener) =
    context.showJWConfirm(message, listener)

fun newIntentToOpenUrlInBrowser(context: Context, url: String) =
    context.newIntentToOpenUrlInBrowser(url)

fun formattedAmount(amount: Double, currency: CurrencyEnum = CurrencyEnum.UZS) =
    amount.formattedAmount(currency)

fun loadImage(imageView: ImageView, url: String?) = imageView.loadImage(url)
