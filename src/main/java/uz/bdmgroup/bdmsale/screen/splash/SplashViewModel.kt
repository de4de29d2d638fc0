/*
 * Wraps the product table for the splash screen through a ProductDBRepository built from
 * AppDatabase when the ViewModel is created. insertAll replaces every stored product and reports
 * its stage through progressValue, set on the main thread.
 */
package uz.bdmgroup.bdmsale.screen.splash

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.repository.ProductDBRepository

class SplashViewModel(
    app: Application,
) : ViewModel() {
    val error = MutableLiveData<String>()
    /**
     * 1-Products are being replaced
     * 2-Products was inserted
     */
    val progressValue = MutableLiveData<Int>()

    val productRepository: ProductDBRepository

    init {
        val productDao = AppDatabase.getDatabase(app)?.productDao

        // The !! makes creation throw if the database or its productDao is null.
        productRepository = ProductDBRepository(productDao!!)
    }

    fun insertAll(items: List<ProductModel>): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            progressValue.value = 1
            // Delete and insert run together off the main thread, so 1 is posted before both and 2
            // only after both. If either throws, 2 is never posted.
            withContext(Dispatchers.IO) {
                productRepository.deleteAll()
                productRepository.insertAll(items)
            }
            progressValue.value = 2

        }

    }

    fun getProducts(): Job {
        return viewModelScope.launch {

        }

    }

}
