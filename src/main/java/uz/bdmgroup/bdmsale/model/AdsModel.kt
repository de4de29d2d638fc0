package uz.bdmgroup.bdmsale.model

/**
 * Held by Prefs.ads and MainViewModel.adsData; nothing reads a field of it yet.
 */
class AdsModel
