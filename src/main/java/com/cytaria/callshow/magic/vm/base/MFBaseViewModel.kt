/*
 * Base ViewModel whose launchUI runs a suspend block in viewModelScope on the main dispatcher, so
 * the returned Job is cancelled when the ViewModel is cleared.
 */
package com.cytaria.callshow.magic.vm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MFBaseViewModel : ViewModel(), LifecycleObserver {
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        block()
    }
}
