package uz.bdmgroup.bdmsale.api

import android.content.Context

import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the config server, built like Client's. Its address is the system property
 * "ist.host" (read on each initClient), else DEFAULT_HOST.
 */
object ISTClient {
    const val HOST_PROPERTY = "ist.host"
    const val DEFAULT_HOST = "http://config.example/"

    lateinit var retrofit: Retrofit

    fun initClient(context: Context) {
        val gson = GsonBuilder()
                .setLenient()
                .create()
        retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty(HOST_PROPERTY, DEFAULT_HOST))
                .client(Client.getOkHttpClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }
}
