/*
 * Gives ViewModelProvider a SplashViewModel built with the Application.
 */
package uz.bdmgroup.bdmsale.screen.splash

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SplashViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; ask only for SplashViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashViewModel(application) as T
}
