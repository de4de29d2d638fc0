/*
 * Application class that, on process start, publishes itself statically, installs multidex,
 * initialises preferences, logs the first app signature, then initialises the API client.
 */
package uz.bdmgroup.bdmsale

import android.content.Context
import android.util.Log

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import uz.bdmgroup.bdmsale.api.ISTClient
import uz.bdmgroup.bdmsale.sms.AppSignatureHelper
import uz.bdmgroup.bdmsale.utils.Prefs

class App : MultiDexApplication() {

    override fun onCreate() {

        super.onCreate()
        app = this
        MultiDex.install(this)
        Prefs.init(this)

        Log.d("JW", AppSignatureHelper(this).appSignatures[0])
        ISTClient.initClient(this)

    }

    companion object {
        /**
         * Assigned first thing in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App
        var imageBaseUrl: String = ""

    }
}
