/*
 * Retrofit service interface declaring the sales backend endpoints, each returning an RxJava
 * Observable of a BaseResponse envelope. Relative paths resolve against the Retrofit base URL.
 * Catalogue calls default their store_id query to the logged-in user's store from Prefs. That
 * default is evaluated on every call and falls back to an empty string when no user info is
 * stored.
 */
package uz.bdmgroup.bdmsale.api

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import uz.bdmgroup.bdmsale.api.request.GetProductByRequest
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.ClientModel
import uz.bdmgroup.bdmsale.model.OrderModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.model.ReportModel
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.model.request.GetProductsByIDsRequest
import uz.bdmgroup.bdmsale.model.request.LoginRequest
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.utils.Prefs

interface Api {


    @POST("Login")
    fun login(@Body request: LoginRequest): Observable<BaseResponse<UserInfoModel>>

    @GET("getUser")
    fun getUserInfo(): Observable<BaseResponse<UserInfoModel>>

    @GET("getClients")
    fun getClients(): Observable<BaseResponse<List<ClientModel>>>

    @GET("getCategories")
    fun getCategories(@Query("store_id") storeId: String = Prefs.userInfo?.store_id
            ?: "")
            : Observable<BaseResponse<List<CategoryModel>>>

    /**
     * Sends the ID list in the POST body while store_id still travels as a query parameter.
     */
    @POST("getProductsByIds")
    fun getProductByIDS(@Body request: GetProductsByIDsRequest, @Query("store_id") storeId: String = Prefs.userInfo?.store_id ?: ""): Observable<BaseResponse<List<ProductModel>>>

    @POST("getProductsById")
    fun getProductById(@Body request: GetProductByRequest): Observable<BaseResponse<List<ProductModel>>>

    @GET("getProducts")
    fun getProducts(@Query("store_id") storeId: String = Prefs.userInfo?.store_id ?: ""): Observable<BaseResponse<List<ProductModel>>>

    /**
     * The payload is typed Any, so Gson yields generic maps, lists or primitives rather than a
     * model.
     */
    @POST("makeOrder")
    fun makeOrder(@Body request: MakeOrderModel): Observable<BaseResponse<Any>>

    @GET("getReport")
    fun getReport(): Observable<BaseResponse<ReportModel>>

    /**
     * The path keeps the server's own mixed-case name; Retrofit sends it exactly as written.
     */
    @GET("GetBronListKlient")
    fun getOrders(): Observable<BaseResponse<List<OrderModel>>>

}
