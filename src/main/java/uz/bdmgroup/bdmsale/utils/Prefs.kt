/*
 * Keeps app settings and a multi-cart basket in Hawk storage, with each property reading or
 * writing its key on every access instead of holding a copy. Hawk must be set up through init
 * before any property is used. Items from all carts share one list under PREF_CART and are told
 * apart by cartId: getCartList filters that list, add2Cart rewrites it, and clearCart drops one
 * cart and moves the active cart to the highest remaining id. Setting activeCartId also updates
 * priceType and posts an EventBus event, so listeners can refresh.
 */
package uz.bdmgroup.bdmsale.utils

import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.model.AdsModel
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.MobileData
import uz.bdmgroup.bdmsale.model.StoreModel
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.model.enum_.CurrencyEnum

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

class Prefs {
    companion object {
        /**
         * Must run before any other member here, since each of them calls Hawk.
         */
        fun init(
            app: App
        ) {
            Hawk.init(app).build()
        }

        var searchType: Boolean
            get() = Hawk.get(PREF_SEARCH_TYPE, true)
            set(value) { Hawk.put(PREF_SEARCH_TYPE, value) }

        var token: String
            get() = Hawk.get(PREF_TOKEN, "")
            set(value) { Hawk.put(PREF_TOKEN, value) }

        var storeId: Int
            get() = Hawk.get(PREF_STORE, 0)
            set(value) { Hawk.put(PREF_STORE, value) }

        /**
         * Stored as a plain string and turned back into the enum on each read, with UZS as the
         * fallback; a stored string that matches no enum constant makes valueOf throw.
         */
        var currency: CurrencyEnum
            get() = CurrencyEnum.valueOf(Hawk.get(PREF_CURRENCY, "UZS"))
            set(value) { Hawk.put(PREF_CURRENCY, value.value) }

        var lang: String
            get() = Hawk.get(PREF_LANG, "en")
            set(value) { Hawk.put(PREF_LANG, value) }

        var path: String
            get() = Hawk.get(PREF_PATH, "")
            set(value) { Hawk.put(PREF_PATH, value) }

        var ads: AdsModel
            get() = Hawk.get(PREF_ADS)
            set(value) { Hawk.put(PREF_ADS, value) }

        var userInfo: UserInfoModel?
            get() = Hawk.get(PREF_USER_SETTINGS)
            set(value) { Hawk.put(PREF_USER_SETTINGS, value) }

        var host: String?
            get() = Hawk.get(PREF_HOST)
            set(value) { Hawk.put(PREF_HOST, value) }

        var ip: String
            get() = Hawk.get(PREF_IP)
            set(value) { Hawk.put(PREF_IP, value) }

        /**
         * Falls back to 0 when nothing is stored; clearTartib and clearCart reset it to null once
         * no cart items remain.
         */
        var tartib: Int?
            get() {
                if (Hawk.get<Int>(PREF_TARTIB, 0) == null)
                    tartib = 0
                return Hawk.get(PREF_TARTIB, 0)
            }
            set(value) { Hawk.put(PREF_TARTIB, value) }
        fun clearTartib(){
            // Leaves tartib untouched while any cart, not only the active one, still holds items.
            if(allCartList.isEmpty()) Hawk.put(PREF_TARTIB, null)
        }
        var fcm: String
            get() = Hawk.get(PREF_FCM)
            set(value) { Hawk.put(PREF_FCM, value) }

        var activeCartId: Int
            get() = Hawk.get(PREF_ACTIVE_CART, 0)
            set(value) {
                Hawk.put(PREF_ACTIVE_CART, value)
                // Picks the price type of the newly active cart from its first item, or 1 if that
                // item has none; an empty cart keeps the current priceType. Example: switching to
                // cart 3, whose first item has price_type 2, sets priceType to 2.
                priceType = if (getCartList(activeCartId).isNotEmpty()) getCartList(activeCartId).firstOrNull()?.price_type ?: 1 else priceType

                // Posted after the id and the price type are both stored, so listeners read the
                // new values.
                EventBus.getDefault().post(EventModel(8, 0))
            }

        /**
         * Defaults to the active cart and reads the whole stored list again on each call.
         */
        fun getCartList(cartId: Int = activeCartId) = allCartList.filter { it.cartId == cartId }

        val allCartList: List<BasketModel>
            get() = Hawk.get(PREF_CART, emptyList())

        /**
         * The highest cartId among stored items, or 0 when the basket is empty. Example: items in
         * carts 1, 1 and 4 give 4.
         */
        val cartLastIndex: Int
            get() = allCartList.maxByOrNull { it.cartId }?.cartId ?: 0

        /**
         * Entries are matched by both id and cartId, so the same product can sit in several carts.
         */
        fun add2Cart(item: BasketModel) {
            val list = allCartList.toMutableList()
            // A count of exactly 0.0 means removal. The last matching entry is dropped, and
            // nothing changes if none matches.
            if (item.count == 0.0) {
                var index = -1
                list.forEachIndexed { i, model ->
                    if (model.id == item.id && item.cartId == model.cartId) index = i
                }
                if (index > -1) list.removeAt(index)
            } else {
                // Any other count updates count, price and tartib on every matching entry. An item
                // with no match is inserted at the front of the list.
                var found = false
                list.forEach { model ->
                    if (model.id == item.id && item.cartId == model.cartId) {
                        model.count = item.count
                        model.price = item.price
                        model.tartib = item.tartib
                        found = true
                    }
                }
                if (!found) {
                    list.add(0, item)
                }
            }
            // The edits only last because this writes the whole list back; the list was read fresh
            // from Hawk.
            Hawk.put(PREF_CART, list)
        }

        /**
         * Removes only this cart's items and resets tartib if nothing is left. It then makes the
         * highest remaining cart active, or 0 if none remain; that runs the activeCartId setter,
         * so event 8 is posted before event 5.
         */
        fun clearCart(cartId: Int) {
            Hawk.put(PREF_CART, allCartList.filter { it.cartId != cartId })
            if(allCartList.isEmpty()) Hawk.put(PREF_TARTIB, null)
            activeCartId = cartLastIndex
            EventBus.getDefault().post(EventModel(5, 0))
        }

        fun clearActiveCart() {
            clearCart(activeCartId)
        }

        /**
         * Favourites
         * */
        val favourites: List<String>
            get() = Hawk.get(PREF_FAVOURITE, emptyList())

        fun clearFavourites() {
            Hawk.put(PREF_FAVOURITE, null)
        }

        /**
         * Adding an item that is already present returns early without writing, so the list holds
         * no duplicates. New items go to the front.
         */
        fun setFavouriteItem(item: String, favourite: Boolean) {
            val list = favourites.toMutableList()
            if (favourite) {
                list.forEach {
                    if (item == it) {
                        return
                    }
                }
                list.add(0, item)
            } else list.remove(item)
            Hawk.put(PREF_FAVOURITE, list.toList())
        }

        var stores: List<StoreModel>
            get() = Hawk.get(PREF_STORES, emptyList())
            set(items) {
                Hawk.put(PREF_STORES, items.toList())
            }

        /**
         * Scans the whole stored list on each call and returns true if any entry equals item.
         */
        fun isFavourite(item: String): Boolean {
            var isFavourite = false
            favourites.forEach {
                if (item == it) {
                    isFavourite = true
                }
            }
            return isFavourite
        }

        /**
         * Wipes all Hawk storage at once, including the token, the carts and the favourites.
         */
        fun clearAll() {
            Hawk.deleteAll()
        }


        var serverData: MobileData?
            get() = Hawk.get(PREF_SERVER_DATA)
            set(value) {
                Hawk.put(PREF_SERVER_DATA, value)
            }
        fun clearServerData(){
            Hawk.put(PREF_SERVER_DATA, null)
        }
        var scannerCount: Double?
            get() = Hawk.get(PREF_SCANNER_COUNT)
            set(value) {
                Hawk.put(PREF_SCANNER_COUNT, value)
            }

        /**
         * Defaults to 1, the same fallback the activeCartId setter uses when a cart's first item
         * has no price_type.
         */
        var priceType: Int
            get() = Hawk.get(PREF_PRICE_TYPE, 1)
            set(value) { Hawk.put(PREF_PRICE_TYPE, value) }

    }
}
