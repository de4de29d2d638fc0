/*
 * Supplies the main screen's data through MutableLiveData objects that views observe; each public
 * method fills one of them. Local work queries the product and category database on
 * Dispatchers.IO. Network work hands progress, error and a target LiveData to UserRepository. Most
 * methods share the one progress flag. Cart and favourite lists start from IDs kept in Prefs.
 * Downloaded products and categories are saved by insertAllProducts and insertAllCategories, each
 * of which empties its table before inserting.
 */
package uz.bdmgroup.bdmsale.screen.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.db.AppDatabase
import uz.bdmgroup.bdmsale.model.AdsModel
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.ClientModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.OrderModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.ReportModel
import uz.bdmgroup.bdmsale.model.TestProductModel
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.model.request.GetProductsByIDsRequest
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.model.request.ProductIDModel
import uz.bdmgroup.bdmsale.repository.CategoriesDBRepository
import uz.bdmgroup.bdmsale.repository.ProductDBRepository
import uz.bdmgroup.bdmsale.repository.UserRepository
import uz.bdmgroup.bdmsale.utils.Coroutines
import uz.bdmgroup.bdmsale.utils.Prefs

class MainViewModel(application: Application) : ViewModel() {
    /**
     * Holds the latest search started by getProductsByCodeOrWords so that the next call can cancel
     * it; null until the first search.
     */
    var searchJob : Job?=null

    val userRepository = UserRepository()
    /**
     * Both database repositories are assigned once in init from the same AppDatabase; the !! there
     * makes construction throw if either DAO is null.
     */
    val productRepository: ProductDBRepository
    val categoriesRepository: CategoriesDBRepository

    val error = MutableLiveData<String>()
    /**
     * Shared by most local queries and repository calls, so its value at any moment is whatever
     * the last finishing load set.
     */
    val progress = MutableLiveData<Boolean>()
    /**
     * Used only by getProducts, so the product download is tracked apart from every other load.
     */
    val progressSaveProducts = MutableLiveData<Boolean>()

    val productsData = MutableLiveData<List<ProductModel>>()
    val adsData = MutableLiveData<AdsModel>()
    /**
     * Receives the results of all four local product searches, so observers see the search that
     * finished last.
     */
    var dbProductsData = MutableLiveData<List<ProductModel>>()
    var dbSimilarProductsData = MutableLiveData<List<ProductModel>>()
    var favouriteProductsData = MutableLiveData<List<ProductModel>>()
    val cartProductData = MutableLiveData<List<ProductModel>>()
    val cartCheckProductData = MutableLiveData<List<ProductModel>>()
    val productData = MutableLiveData<TestProductModel>()
    val userData = MutableLiveData<UserInfoModel>()
    val categoriesData = MutableLiveData<List<CategoryModel>>()
    val dbCategoriesData = MutableLiveData<List<CategoryModel>>()
    val childCategoriesData = MutableLiveData<List<CategoryModel>>()
    val makeOrderData = MutableLiveData<Boolean>()
    val ordersData = MutableLiveData<List<OrderModel>>()
    val clientsData = MutableLiveData<List<ClientModel>>()
    val productDetailData = MutableLiveData<List<ProductModel>>()
    val reportData = MutableLiveData<ReportModel>()

    /**
     * Kept apart from viewModelScope and used only for searches; onCleared cancels it.
     */
    private val mainScope: CoroutineScope = MainScope()

    init {
        productRepository = ProductDBRepository(
            AppDatabase.getDatabase(application)?.productDao!!
        )

        categoriesRepository = CategoriesDBRepository(
            AppDatabase.getDatabase(application)?.categoryDao!!
        )
    }

    fun getProductsByKeywordAndCategory(keyword: String,category:String){
        Coroutines.main {
            progress.value = true
            // withContext suspends until the query on Dispatchers.IO returns, and the result is
            // assigned only after that, outside the IO context.
            dbProductsData.value = withContext(Dispatchers.IO){
                productRepository.getProductsBySubCategoryId(keyword,category)
            }
            progress.value = false
        }
    }

    fun getProductsByKeyword(keyword: String){
        Coroutines.main {
            progress.value = true
            dbProductsData.value = withContext(Dispatchers.IO){
                productRepository.getProductsByKeyword(keyword)
            }
            progress.value = false
        }
    }

    fun getProductByBarcode(barcode: String){
        Coroutines.main {
            progress.value = true
            dbProductsData.value = withContext(Dispatchers.IO){
                productRepository.getProductByBarcode(barcode)
            }
            progress.value = false
        }
    }

    fun getCartProducts(){
        Coroutines.main {
            cartProductData.value = withContext(Dispatchers.IO){
                // Only the ID of each saved cart entry reaches the query, so the cart's products
                // are read fresh from the database.
                productRepository.getProductsByIDS(Prefs.getCartList().map { it.id })
            }
        }
    }

    fun getProductById(id: String){
        userRepository.getProductById(id,progress,error,productDetailData)
    }

    fun checkCart(){
        // Sends the same cart IDs to the server, each wrapped in ProductIDModel; the answer goes
        // to cartCheckProductData, kept apart from the local cartProductData.
        userRepository.getProductsByIDS(
            GetProductsByIDsRequest(Prefs.getCartList() .map {ProductIDModel(it.id)}),
            progress,
            error,
            cartCheckProductData
        )
    }

    /**
     * The default empty id is passed to getCategoriesByParentId unchanged; unlike
     * getChildCategories this does not touch progress.
     */
    fun getDBCategories(id: String = ""){
        Coroutines.main {
            dbCategoriesData.value = withContext(Dispatchers.IO){
                categoriesRepository.getCategoriesByParentId(id)
            }
        }
    }

    fun getChildCategories(id: String){
        Coroutines.main {
            progress.value = true
            childCategoriesData.value = withContext(Dispatchers.IO){
                categoriesRepository.getCategoriesByParentId(id)
            }
            progress.value = false
        }
    }

    fun getSimilarProductsByCategory(id: String){
        Coroutines.main {
            progress.value = true
            dbSimilarProductsData.value = withContext(Dispatchers.IO){
                productRepository.getSimilarProductsByCategory(id)
            }
            progress.value = false
        }
    }

    fun getFavouriteProducts(){
        Coroutines.main {
            progress.value = true
            favouriteProductsData.value = withContext(Dispatchers.IO){
                productRepository.getProductsByIDS(Prefs.favourites)
            }
            progress.value = false
        }
    }

    fun getProductsByCodeOrWords(keyword: String){
        // Cancelling first means only the newest keyword's results are kept: a cancelled job is
        // stopped when its withContext returns, so it never assigns dbProductsData or clears
        // progress.
        searchJob?.cancel()

        searchJob = mainScope.launch {
            progress.value = true

            // The search type setting picks a code search or a search by separate words
            if(!Prefs.searchType){
                dbProductsData.value = withContext(Dispatchers.IO){
                    productRepository.getProductsByCodes(keyword)
                }
            }
            else {
                dbProductsData.value = withContext(Dispatchers.IO){
                    // Splits on single spaces, so "red pen" becomes ["red", "pen"] and each word
                    // is passed to the word search.
                    productRepository.getProductsByWords(keyword.split(" "))
                }
            }

            progress.value = false
        }

    }

    override fun onCleared() {
        // Stops any search still running in mainScope; jobs in viewModelScope are cancelled by
        // ViewModel itself.
        mainScope.cancel()
    }

    fun getUserInfo() = userRepository.getUserInfo(error, userData)
    fun getCategories() = userRepository.getCategories(progress, error, categoriesData)
    /**
     * Reports through progressSaveProducts rather than the shared progress flag.
     */
    fun getProducts() = userRepository.getProducts(progressSaveProducts, error, productsData)

    fun insertAllProducts(items: List<ProductModel>) = viewModelScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
           // Clearing the table before inserting replaces all stored products with the downloaded
           // list; both steps run in one withContext block, so they happen in that order.
           productRepository.deleteAll()
            productRepository.insertAll(items)
            Coroutines.main {
                // Posted only after both writes have returned, so any subscriber reading the
                // database sees the new products.
                EventBus.getDefault().post(EventModel(3, 0))
            }
        }
    }

    fun insertAllCategories(items: List<CategoryModel>) = viewModelScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            // Replaces every stored category the same way, but no event is posted afterwards.
            categoriesRepository.deleteAll()
            categoriesRepository.insertAll(items)
        }
    }

    /**
     * The order outcome arrives in makeOrderData, while progress and error are shared with the
     * other calls.
     */
    fun makeOrder(request: MakeOrderModel) = userRepository.makeOrder(
        request,
        progress,
        error,
        makeOrderData
    )

    fun getOrders() = userRepository.getOrders(progress, error, ordersData)

    fun getClients() = userRepository.getClients(progress, error, clientsData)

    fun getReport() = userRepository.getReport(progress, error, reportData)
}
