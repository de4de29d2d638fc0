package uz.bdmgroup.bdmsale.api

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

import uz.bdmgroup.bdmsale.model.ISTIBaseResponse
import uz.bdmgroup.bdmsale.model.ISTICheckModel

/**
 * The config server, reached through ISTClient; the secret path is the request's path.
 */
interface ISTIService {

    @GET("{path}")
    fun getConfig(@Path("path", encoded = true) path: String): Observable<ISTIBaseResponse<ISTICheckModel>>
}
