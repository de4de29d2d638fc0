/*
 * Room data-access interface for the Categories table. Single and bulk inserts overwrite any row
 * with the same key. It also offers update, delete, a lookup by parent_id, a full read and a wipe
 * of the whole table.
 */
package uz.bdmgroup.bdmsale.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import uz.bdmgroup.bdmsale.model.CategoryModel

@Dao
interface CategoriesDao {

    // Insert category
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategory(category: CategoryModel)

    // Insert category set
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategories(list : List<CategoryModel>)

    // Update category
    @Update
    fun updateCategory(category: CategoryModel)

    // Delete category
    @Delete
    fun deleteCategory(category: CategoryModel)

    /**
     * Matches parent_id exactly, so a parent with no children yields an empty list.
     */
    @Query("SELECT * FROM Categories where parent_id=:parentId ")
    fun getCategoriesByParentId(parentId : String): List<CategoryModel>

    @Query("SELECT * FROM Categories ")
    fun getCategories() : List<CategoryModel>

    @Query("DELETE from Categories")
    fun deleteAll()
}
