package com.belrotro.convenienceline

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.LoginOtherActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** One-tap login and SMS login. */
class LoginTest : AppTest() {

    @Test
    fun oneTap_tokenLogsInAndNoCarrierShowsTheTip() {
        // Host.login stores the new user, so the first LoginActivity offers that phone number on
        // its button.
        val user = Host.login()
        val saved = Host.start<LoginActivity>()
        assertEquals(user.phoneNumber + " 登录 ", saved.findViewById<Button>(R.id.self_phone_num).text)
        // Logs out, so the next screen starts without a saved user.
        APPDb.loginUser = null

        val login = Host.start<LoginActivity>()
        PhoneNumberAuthHelper.setNextResult("600000", user.accessToken)
        login.findViewById<View>(R.id.self_phone_num).performClick()
        Host.idleUntil { login.isFinishing }
        assertEquals(user.userId, APPDb.loginUser!!.userId)

        val again = Host.start<LoginActivity>()
        // The earlier queued result is used up, so this tap gets the toast and the screen stays
        // open.
        again.findViewById<View>(R.id.self_phone_num).performClick()
        Host.awaitToast("一键登录不可用：没有运营商网络")
        assertFalse(again.isFinishing)
        PhoneNumberAuthHelper.setNextResult("600000", user.accessToken)
        again.findViewById<View>(R.id.self_phone_num).performClick()
        Host.idleUntil { again.isFinishing }
    }

    @Test
    fun oneTap_cancelClosesAndAnUnknownTokenFails() {
        val cancel = Host.start<LoginActivity>()
        // The result 700000 with no token closes the screen as well.
        PhoneNumberAuthHelper.setNextResult("700000", null)
        cancel.findViewById<View>(R.id.self_phone_num).performClick()
        Host.idleUntil { cancel.isFinishing }

        val login = Host.start<LoginActivity>()
        PhoneNumberAuthHelper.setNextResult("600000", "not-a-token")
        val button = login.findViewById<Button>(R.id.self_phone_num)
        button.performClick()
        Host.awaitToast("登录已失效，请重新登录")
        // After a failed login the button is enabled again and no user is stored.
        assertTrue(button.isEnabled)
        assertEquals(null, APPDb.loginUser)
        login.tap(R.id.self_phone_num, "一键登录不可用：没有运营商网络")

        login.findViewById<View>(R.id.other_phone_num).performClick()
        // The other-phone button opens the SMS screen and finishes this one.
        assertEquals(LoginOtherActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun sms_codeCountdownLoginAndTheUserTab() {
        // MainActivity is opened first, so its user tab is already on screen when APPDb's setter
        // stores the login and posts REFRESH_USER_INFO.
        val main = Host.start<MainActivity>("location" to AMapLocation(Host.LAT, Host.LON, null, null))
        val screen = Host.start<LoginOtherActivity>()
        val phone = "13700001234"
        screen.type(R.id.phone_num, phone)
        val getCode = screen.findViewById<TextView>(R.id.getCode)
        getCode.performClick()
        // The button shows 59 once the server holds a code. Each idleUntil round moves the looper
        // clock on by 50 ms, so the tick to 58 arrives after about 20 rounds.
        Host.idleUntil { Host.server.codes[phone] != null && getCode.text == "59" }
        assertFalse(getCode.isEnabled)
        Host.idleUntil { getCode.text == "58" }

        screen.type(R.id.phone_code, Host.server.codes[phone]!!)
        screen.findViewById<View>(R.id.login).performClick()
        Host.idleUntil { screen.isFinishing }
        assertEquals(phone, APPDb.loginUser!!.phoneNumber)
        assertTrue("login" in Host.server.secureRequests)
        Host.idleUntil { main.findViewById<TextView>(R.id.user_name).text == "用户1234" }
    }

    @Test
    fun sms_checksTheFieldsAndAWrongCode() {
        val screen = Host.start<LoginOtherActivity>()
        // The checks run in order: an empty phone, a seven-digit phone, a missing code, then a
        // code the server never sent. Each tap's toast is awaited.
        screen.tap(R.id.getCode, "请填写手机号")
        screen.type(R.id.phone_num, "1370000")
        screen.tap(R.id.login, "手机号不正确")
        screen.type(R.id.phone_num, "13700005678")
        screen.tap(R.id.login, "请填写验证码")
        screen.type(R.id.phone_code, "abcdef")
        screen.tap(R.id.login, "验证码错误")
        assertTrue(screen.findViewById<View>(R.id.login).isEnabled)
        assertEquals(null, APPDb.loginUser)
    }
}
