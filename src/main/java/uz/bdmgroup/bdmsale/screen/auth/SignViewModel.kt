/*
 * Holds the three LiveData that SignActivity observes. It passes them, together with the
 * credentials, to AuthRepository.login, so results reach the screen through these holders.
 */
package uz.bdmgroup.bdmsale.screen.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import uz.bdmgroup.bdmsale.model.UserInfoModel
import uz.bdmgroup.bdmsale.repository.AuthRepository

class SignViewModel : ViewModel() {
    val authRepository = AuthRepository()
    val progress = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()
    val loginResponse = MutableLiveData<UserInfoModel?>()

    fun login(login: String, password: String) {
        authRepository.login(login, password, progress, error, loginResponse)
    }
}
