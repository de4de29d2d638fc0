package uz.bdmgroup.bdmsale.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * A row of the Categories table; top-level categories have an empty parent_id.
 */
@Entity(tableName = "Categories")
data class CategoryModel(
    @PrimaryKey
    val id: String,
    val title: String,
    val image: String,
    val parent_id: String
) : Serializable
