package uz.bdmgroup.bdmsale.db

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a product's barcode list as one JSON string and reads it back; null stays null.
 */
class DBBarcodeConverter {
    private val gson = Gson()

    @TypeConverter
    fun barcodesToJson(barcodes: List<String>?): String? =
        barcodes?.let { gson.toJson(it) }

    @TypeConverter
    fun jsonToBarcodes(json: String?): List<String>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }
}
