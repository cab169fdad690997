/*
 * Holds one UIState LiveData shared by the login view models; showLoading, hideLoading and
 * showMessage each replace it with a progress flag and an optional message, and showMessage always
 * turns progress off.
 */
package com.ixvatia.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    private val uiState = MutableLiveData<UIState>()
    fun getUiState(): LiveData<UIState> {
        return uiState
    }

    fun hideLoading() {
        emitUiState(false,null)
    }

    fun showLoading() {
        emitUiState(true, null)
    }

    fun showMessage(message: String?) {
        emitUiState(false, message)
    }

    private fun emitUiState(showProgress: Boolean, errorMessage: String?) {
        val state = UIState(showProgress, errorMessage)
        uiState.value = state
    }


}
