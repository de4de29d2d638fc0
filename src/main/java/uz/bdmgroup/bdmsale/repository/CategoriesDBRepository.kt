/*
 * Hands category reads and writes straight to the DAO; each call suspends, so callers run it in a
 * coroutine.
 */
package uz.bdmgroup.bdmsale.repository

import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.room.CategoriesDao

/**
 * Wraps CategoriesDao as ProductDBRepository wraps ProductDao.
 */
class CategoriesDBRepository(val dao: CategoriesDao) {

    suspend fun deleteAll() = dao.deleteAll()

    suspend fun insertAll(items: List<CategoryModel>) {
        dao.insertCategories(items)
    }

    /**
     * Returns the children of one category; pass an empty id for the top level.
     */
    suspend fun getCategoriesByParentId(parentId: String): List<CategoryModel> {
        return dao.getCategoriesByParentId(parentId)
    }
}
