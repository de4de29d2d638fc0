/*
 * Room data-access interface for the Products table. Writes overwrite rows on a key conflict, and
 * reads return whole rows as lists, ordered by name where the query says so. Keyword and barcode
 * lookups use SQL LIKE, so the caller must add any % wildcards. A raw-query entry lets callers
 * build their own SQL for filters the fixed queries don't cover.
 */
package uz.bdmgroup.bdmsale.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import uz.bdmgroup.bdmsale.model.ProductModel

@Dao
interface ProductDao {

    // Insert product
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProduct(product: ProductModel)

    // Insert products
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProducts(list: List<ProductModel>)

    // Update product
    @Update
    fun updateProduct(product: ProductModel)

    // Delete product
    @Delete
    fun deleteProduct(product: ProductModel)

    @Query("SELECT * FROM Products WHERE category_id = :category order by name")
    fun getProductsByCategory(category: String): List<ProductModel>

    /**
     * The keyword is matched against barcode, not name, and both the category and the keyword
     * filter must hold.
     */
    @Query("SELECT * FROM Products WHERE category_id = :category and barcode like :keyword order by name")
    fun getProductsByCategoryAndKeyword(keyword : String,category: String): List<ProductModel>

    /**
     * Uses the same filter as getProductsByCategory but stops after the first 20 rows in name
     * order.
     */
    @Query("SELECT *  FROM Products WHERE category_id = :category order by name LIMIT 20")
    fun getSimilarProductsByCategory(category: String): List<ProductModel>

    /**
     * Because LIKE is used, several rows can match, hence the list. Without wildcards it behaves
     * as an exact match, except that SQLite compares ASCII letters without regard to case.
     */
    @Query("SELECT * FROM Products where barcode like :barcode")
    fun getProductByBarcode(barcode: String): List<ProductModel>

    @Query("SELECT * FROM Products where name like :keyword")
    fun getProductsByKeyword(keyword: String): List<ProductModel>

    @Query("SELECT * FROM Products ")
    fun getProducts() : List<ProductModel>

    @Query("DELETE from Products")
    fun deleteAll()

    /**
     * The query must select Products columns so Room can map each row to ProductModel. Its SQL is
     * not checked at compile time.
     */
    @RawQuery
    fun getProductsByQuery(query: SupportSQLiteQuery): List<ProductModel>

}
