/*
 * Runs a phone-number login screen in which the user requests an SMS code and then signs in with
 * it. Both actions first check the phone and code fields, then call httpRequest with a request
 * lambda, a success lambda and a failure lambda. A successful code send starts the countdown in
 * timer, and a successful login saves the returned user and closes the screen. The time field is
 * shared by initData and timer and holds 60 whenever no countdown is running.
 */
package com.belrotro.convenienceline.views.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.abase.util.AbStrUtil
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.RequestLoginBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.setRule
import kotlinx.android.synthetic.main.activity_login_other.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginOtherActivity : BmBaseActivity(), View.OnClickListener {
    override fun getLayout() = R.layout.activity_login_other

    /**
     * Seconds left before another code can be requested; timer lowers it by one per step and sets
     * it back to 60 when it runs out.
     */
    var time = 60

    override fun initData() {
        fullScreen()
        login_rule.setRule()
        // A value below 60 means a countdown was under way, so it continues from there; one
        // already below 1 is just reset to 60.
        if (time < 60) {
            if (time < 1) {
                time = 60
            } else {
                timer()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> login()
            R.id.getCode -> getCode()
        }
    }

    private fun getCode() {
        if (AbStrUtil.isEmpty(phone_num.text.toString())) {
            ToastUtil.showTip(this, "请填写手机号")
            return
        }
        // Only lengths under 11 are rejected, so a 10-digit entry stops here while a 12-digit one
        // passes.
        if (phone_num.text.length < 11) {
            ToastUtil.showTip(this, "手机号不正确")
            return
        }

        // The button is off while the code is sent, so a second tap sends no second code; the
        // countdown starts only after the send request succeeds, and a failed send turns the button
        // back on.
        getCode.isEnabled = false
        httpRequest({ CarApi.get().sendLoginMessage(phone_num.text.toString()) },
                {
                    phone_code.requestFocus()
                    timer()
                },
                { getCode.isEnabled = true }
        )

    }


    private fun login() {
        if (AbStrUtil.isEmpty(phone_num.text.toString())) {
            ToastUtil.showTip(this, "请填写手机号")
            return
        }
        if (phone_num.text.length < 11) {
            ToastUtil.showTip(this, "手机号不正确")
            return
        }
        if (AbStrUtil.isEmpty(phone_code.text.toString())) {
            ToastUtil.showTip(this, "请填写验证码")
            return
        }

        val bean = RequestLoginBean(
                phone_num.text.toString(),
                phone_code.text.toString()
        )

        // The login button stays off until the request ends; the failure lambda turns it back on,
        // and on success the screen closes.
        login.isEnabled = false
        httpRequest(
                { CarApi.get().login(bean) },
                {
                    // The returned user is stored in APPDb.loginUser before finish closes this
                    // screen.
                    APPDb.loginUser = it
                    finish()
                },
                { login.isEnabled = true }
        )
    }

    // Counts down one second per call and re-enables the code button when it reaches zero
    fun timer() {
        // launchWhenStarted holds the body while the activity is stopped, so the countdown pauses
        // off screen; each step waits one second and then calls timer again as a new coroutine.
        // From 60 the first step shows 59, and the step that takes time from 1 to 0 resets it to
        // 60 and restores the label.
        lifecycleScope.launchWhenStarted {
            time--
            if (time < 1) {
                time = 60
                getCode.text = "获取验证码"
                getCode.isEnabled = true
            } else {
                launch(Dispatchers.Main) {
                    getCode.isEnabled = false
                    getCode.text = "$time"
                }
                delay(1000)
                timer()
            }
        }
    }

}
