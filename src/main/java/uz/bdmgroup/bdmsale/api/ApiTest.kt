/*
 * Retrofit interface with one GET endpoint returning store data wrapped in TestBaseResponse.
 */
package uz.bdmgroup.bdmsale.api

import io.reactivex.Observable

import retrofit2.http.GET

import uz.bdmgroup.bdmsale.model.StoreDataModel

interface ApiTest {

    @GET("Vinzer_USS")
    fun getData(): Observable<TestBaseResponse<StoreDataModel>>
}
