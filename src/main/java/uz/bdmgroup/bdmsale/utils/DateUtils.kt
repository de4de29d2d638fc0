package uz.bdmgroup.bdmsale.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The server sends date-times as "yyyy-MM-dd'T'HH:mm:ss" (a space instead of the T, or a date
 * alone, is read too). Text that matches none of these is shown as it came.
 */
object DateUtils {
    private val serverFormats = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    private fun parse(serverTime: String): Date? {
        serverFormats.forEach {
            try {
                return SimpleDateFormat(it, Locale.US).parse(serverTime)
            } catch (ignored: ParseException) {
            }
        }
        return null
    }

    /**
     * E.g. "2021-03-05T14:07:00" gives "05.03.2021 14:07".
     */
    fun getTimeFromServerTime(serverTime: String): String =
        parse(serverTime)?.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(it) } ?: serverTime

    /**
     * E.g. "2021-03-05T14:07:00" gives "05.03.2021".
     */
    fun getDateFromServerTime(serverTime: String): String =
        parse(serverTime)?.let { SimpleDateFormat("dd.MM.yyyy", Locale.US).format(it) } ?: serverTime
}
