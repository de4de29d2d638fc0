package uz.bdmgroup.bdmsale.model.enum_

/**
 * value is what Prefs stores and reads back with valueOf, so it equals the name.
 */
enum class CurrencyEnum(val value: String) {
    UZS("UZS"),
    USD("USD")
}
