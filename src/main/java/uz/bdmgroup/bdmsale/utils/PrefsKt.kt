@file:JvmName("PrefsKt")

package uz.bdmgroup.bdmsale.utils

/**
 * These strings are storage keys. Renaming one leaves values saved under the old name unreadable.
 */
const val PREF_TOKEN = "pref_token"
const val PREF_STORES = "pref_stores"
const val PREF_STORE = "pref_store"
const val PREF_CURRENCY = "pref_currency"
const val PREF_USER_SETTINGS = "pref_user_settings"
const val PREF_SEARCH = "pref_search"
const val PREF_PATH = "pref_path"
const val PREF_LANG = "pref_lang"
const val PREF_ADS = "pref_ads"
const val PREF_FCM = "pref_fcm"
const val PREF_TARTIB = "pref_tartib"
const val PREF_CART = "pref_cart"
const val PREF_ACTIVE_CART = "pref_active_cart"
const val PREF_FAVOURITE = "pref_favourites"
const val PREF_IP = "pref_ip"
const val PREF_HOST = "pref_host"
const val PREF_SERVER_DATA = "pref_server_data"
const val PREF_SCANNER_COUNT = "pref_scanner_count"
const val PREF_PRICE_TYPE = "pref_price_type"
const val PREF_SEARCH_TYPE = "pref_search_type"
