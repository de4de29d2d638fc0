/*
 * Runs one login request off the main thread and reports its outcome through the three LiveData
 * that the caller passes in, updating them on the main thread.
 */
package uz.bdmgroup.bdmsale.repository

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.api.Api
import uz.bdmgroup.bdmsale.api.BaseResponse
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.model.request.LoginRequest

/**
 * Sign-in against the sales server. progress is true while the request runs; the server's error
 * message (or the failure's) goes to error, the signed-in user to loginResponse.
 */
class AuthRepository {

    fun login(
        login: String,
        password: String,
        progress: MutableLiveData<Boolean>,
        error: MutableLiveData<String>,
        loginResponse: MutableLiveData<UserInfoModel?>
    ) {
        progress.value = true
        // The Api is created from Client on each call. The request runs on the io scheduler and
        // its callbacks on the main thread, which setting LiveData.value requires.
        Client.getInstance(App.app).create(Api::class.java)
            .login(LoginRequest(login, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<BaseResponse<UserInfoModel>>() {
                // A reply with error set puts its message into error and leaves loginResponse
                // untouched; otherwise its data goes to loginResponse.
                override fun onNext(t: BaseResponse<UserInfoModel>) {
                    progress.value = false
                    if (t.error) {
                        error.value = t.message
                    } else {
                        loginResponse.value = t.data
                    }
                }

                // Network and parsing failures clear progress too, so the spinner ends on both
                // paths; the failure's localized message can be null.
                override fun onError(e: Throwable) {
                    progress.value = false
                    error.value = e.localizedMessage
                }

                override fun onComplete() {
                }
            })
    }
}
