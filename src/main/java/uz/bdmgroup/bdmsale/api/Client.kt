/*
 * Holds a lazily built Retrofit instance configured with lenient Gson, RxJava2 call adapters and
 * an OkHttp client. initClient builds the shared instance for a given host and replaces any
 * earlier one. getInstance returns that instance, building it on first use from the host stored in
 * Prefs.serverData. Every request passes through AppInterceptor, which adds JSON, language,
 * platform, basic-auth and token headers read from Prefs at send time. On API 16 to 21 the OkHttp
 * client gets an explicit SSL socket factory.
 */
package uz.bdmgroup.bdmsale.api

import android.content.Context
import android.os.Build

import com.google.gson.GsonBuilder

import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import uz.bdmgroup.bdmsale.utils.Prefs

object Client {
    /**
     * Shared, unsynchronised state; each initClient call replaces it, and later getInstance calls
     * return the new instance.
     */
    var retrofit: Retrofit? = null

    fun initClient(context: Context, host: String) {
        val gson = GsonBuilder()
                .setLenient()
                .create()
        retrofit = Retrofit.Builder()
                .baseUrl(host)
                .client(getOkHttpClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }

    fun getInstance(context: Context): Retrofit {
        return if (retrofit != null) {
            retrofit!!
        } else {
            // Throws NullPointerException if no server data has been saved in Prefs yet.
            initClient(context, Prefs.serverData!!.serverHost)
            retrofit!!
        }
    }

    fun getOkHttpClient(context: Context): OkHttpClient {

        val builder = OkHttpClient().newBuilder()
        // Failed connections are not retried; with the 120-second timeouts a dead server can hold
        // a call for minutes.
        builder.retryOnConnectionFailure(false)
        builder.connectTimeout(120, TimeUnit.SECONDS)
        builder.writeTimeout(120, TimeUnit.SECONDS)
        builder.readTimeout(120, TimeUnit.SECONDS)
        builder.addInterceptor(AppInterceptor())
        enableTls12OnPreLollipop(builder)
        return builder.build()
    }

    // On API 16..21 sets an explicit socket factory backed by the platform's default trust manager.
    private fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.LOLLIPOP) {
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers
                // Requires exactly one X509 trust manager; otherwise the exception is caught below
                // and the builder is returned unchanged.
                if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                    throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
                }
                val x509TrustManager = trustManagers[0] as X509TrustManager

                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, arrayOf<TrustManager>(x509TrustManager), null)
                return client
                        .sslSocketFactory(sslContext.socketFactory, x509TrustManager)
            } catch (exc: Exception) {
            }

        }
        return client
    }

    class AppInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = getRequest(chain.request())
            return chain.proceed(request)
        }

        fun getRequest(original: Request): Request {
            val requestBuilder = original.newBuilder()
            // addHeader appends alongside any existing value, whereas header replaces it.
            requestBuilder.addHeader("Content-Type", "application/json")
            // Asks for each connection to be closed after the response instead of being reused
            // from the pool.
            requestBuilder.header("Connection", "close")
            requestBuilder.header("X-MobileLang", Prefs.lang)
            requestBuilder.header("X-Mobile-Type", "android")

            requestBuilder.addHeader("Authorization", Credentials.basic(
                    Prefs.serverData?.username ?: "",
                    Prefs.serverData?.password ?: ""))
            requestBuilder.addHeader("token", Prefs.token)
            // Keeps the original method and body, so only the headers differ from the incoming
            // request.
            requestBuilder.method(original.method, original.body)
            return requestBuilder.build()
        }
    }
}
