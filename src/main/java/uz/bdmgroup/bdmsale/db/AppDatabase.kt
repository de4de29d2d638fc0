package uz.bdmgroup.bdmsale.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.room.CategoriesDao
import uz.bdmgroup.bdmsale.room.ProductDao
import uz.bdmgroup.bdmsale.room.ProductDao_Impl

/**
 * The local catalogue: tables products and Categories, one instance per app.
 */
@Database(entities = [ProductModel::class, CategoryModel::class], version = 1, exportSchema = false)
@TypeConverters(DBBarcodeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    // room/ProductDao_Impl is the project's own ProductDao; a non-abstract getter keeps Room from
    // generating another one (Room writes DAOs only for the database's abstract getters).
    val productDao: ProductDao by lazy { ProductDao_Impl(this) }

    abstract val categoryDao: CategoriesDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /**
         * One database per application: built on the first call, and again only for another
         * application (a new Robolectric test's).
         */
        fun getDatabase(context: Context): AppDatabase? = synchronized(this) {
            val app = context.applicationContext
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "bdmsale.db").build()
                owner = app
            }
            instance
        }
    }
}
