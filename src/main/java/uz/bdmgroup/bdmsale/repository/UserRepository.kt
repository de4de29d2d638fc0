/*
 * Each public method builds its Api request and hands it to call, which subscribes on the io
 * scheduler, delivers on the main thread and routes the reply. The methods differ only in the
 * request and in what they do with the data. getProductsByIDS is the one that reworks the reply,
 * merging the cart lines from Prefs before posting.
 */
package uz.bdmgroup.bdmsale.repository

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.api.Api
import uz.bdmgroup.bdmsale.api.BaseResponse
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.api.request.GetProductByRequest
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.ClientModel
import uz.bdmgroup.bdmsale.model.OrderModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.ReportModel
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.model.request.GetProductsByIDsRequest
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.utils.Prefs

/**
 * The sales server's calls. Each sets progress true while it runs (when given one), posts the
 * server's error message (or the failure's) into error, and the reply's data into the result.
 */
class UserRepository {

    /**
     * This is a getter, so every access calls Client.getInstance and create again; nothing is
     * cached in this class.
     */
    private val api: Api
        get() = Client.getInstance(App.app).create(Api::class.java)

    fun getProductById(
        id: String,
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<ProductModel>>
    ) = call(api.getProductById(GetProductByRequest(id)), progress, error) { data.value = it }

    /**
     * The server's products carry the stock; the active cart's count, price and tartib are laid
     * over them as ProductDBRepository does, so the caller can compare counts with stock.
     */
    fun getProductsByIDS(
        request: GetProductsByIDsRequest,
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<ProductModel>>
    ) = call(api.getProductByIDS(request), progress, error) { list ->
        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                // Matching is by id; if two cart lines share an id, the later one wins. Example:
                // server product p2 with cart line p2, count 4.0, price 19000.0, tartib 5 takes
                // those three values.
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.cartPrice = cartItem.price
                    product.tartib = cartItem.tartib
                }
            }
        }
        // Products without a cart line keep whatever cartCount, cartPrice and tartib the server
        // reply gave them.
        data.value = list
    }

    /**
     * Passes no progress, so this call runs without a spinner.
     */
    fun getUserInfo(error: MutableLiveData<String>, data: MutableLiveData<UserInfoModel>) =
        call(api.getUserInfo(), null, error) { data.value = it }

    fun getCategories(
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<CategoryModel>>
    ) = call(api.getCategories(), progress, error) { data.value = it }

    fun getProducts(
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<ProductModel>>
    ) = call(api.getProducts(), progress, error) { data.value = it }

    /**
     * The reply's data is ignored; a non-error reply just sets data to true.
     */
    fun makeOrder(
        request: MakeOrderModel,
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<Boolean>
    ) = call(api.makeOrder(request), progress, error) { data.value = true }

    fun getOrders(
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<OrderModel>>
    ) = call(api.getOrders(), progress, error) { data.value = it }

    fun getClients(
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<List<ClientModel>>
    ) = call(api.getClients(), progress, error) { data.value = it }

    fun getReport(
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        data: MutableLiveData<ReportModel>
    ) = call(api.getReport(), progress, error) { data.value = it }

    /**
     * Shared plumbing: progress may be null, and then only error and onData are touched.
     */
    private fun <T> call(
        request: Observable<BaseResponse<T>>,
        progress: MutableLiveData<Boolean>?,
        error: MutableLiveData<String>,
        onData: (T) -> Unit
    ) {
        // This is set before subscribing, on the caller's thread, so every method here must be
        // called from the main thread.
        progress?.value = true
        request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<BaseResponse<T>>() {
                override fun onNext(t: BaseResponse<T>) {
                    progress?.value = false
                    // An error reply never reaches onData, so the result LiveData change only on
                    // success.
                    if (t.error) {
                        error.value = t.message
                    } else {
                        onData(t.data)
                    }
                }

                // Transport and parse failures clear progress as well, so the spinner is hidden on
                // every outcome.
                override fun onError(e: Throwable) {
                    progress?.value = false
                    error.value = e.localizedMessage
                }

                // Retrofit's Observable emits at most one reply, and onNext has handled it fully.
                override fun onComplete() {
                }
            })
    }
}
