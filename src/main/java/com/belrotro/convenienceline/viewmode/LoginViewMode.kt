/*
 * Holds the login screen's agreement text and a phone number as `LiveData`. The phone value starts
 * from a fixed preset the first time it is read, and `phoneNum` exposes it as read-only
 * `LiveData`.
 */
package com.belrotro.convenienceline.viewmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginViewMode : ViewModel() {

    val loginRule: String = "登录即表明同意《用户协议和隐私政策》"

    val phone: MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply {
            value = "1522222222222"
        }
    }

    fun phoneNum(): LiveData<String> {
        return phone
    }

}
