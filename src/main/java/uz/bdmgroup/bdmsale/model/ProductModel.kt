/*
 * Holds one product as a Room row in the products table; being Serializable, a whole product can
 * be passed as one object.
 */
package uz.bdmgroup.bdmsale.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Leaving uid at its default 0 lets Room generate the key on insert, and the cart fields start at
 * 0.0.
 */
@Entity(tableName = "products")
data class ProductModel(
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0,
    val id: String,
    val code: Int,
    var name: String,
    val limit:Double,
    val price:Double,
    val price2:Double,
    val minimum_price:Double,
    val category_id:String,
    var tartib:Int,
    var barcode: List<String>,
    val unity: String,
    val image:String,
    var cartCount: Double = 0.0,
    var cartPrice:Double = 0.0
):Serializable
