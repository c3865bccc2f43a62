/*
 * Checks the settings screen and the phone-number change flow. The settings test keeps a
 * MainActivity alive beside the settings screen. That lets logging out be seen clearing the user
 * tab and the stored preference, and each entry is checked by the intent it starts. The
 * phone-change tests type a new number and fetch a code that the fake server records. They then
 * expect either RESULT_OK carrying the new number, or a toast for each missing or wrong input.
 */
package com.belrotro.convenienceline

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.views.activity.ChangePhoneActivity
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.belrotro.convenienceline.views.activity.SettingsActivity
import com.belrotro.convenienceline.views.activity.UpdateAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Settings and changing the phone number. */
class SettingsAndPhoneTest : AppTest() {

    /**
     * Reads the next started intent right after the click, with no waiting, and asserts its target
     * class before returning it.
     */
    private fun Activity.opens(id: Int, activity: Class<*>) = findViewById<View>(id).performClick().let {
        shadowOf(this).nextStartedActivity.also { assertEquals(activity.name, it.component!!.className) }
    }

    @Test
    fun settings_versionLinksAndLogout() {
        val main = Host.start<MainActivity>("location" to AMapLocation(Host.LAT, Host.LON, null, null))
        val settings = Host.start<SettingsActivity>()
        Host.idleUntil { settings.findViewById<TextView>(R.id.version_tv).text == "升级版本至  1.1.0" }
        assertTrue(settings.findViewById<View>(R.id.updateApp).isEnabled)
        settings.opens(R.id.updateApp, UpdateAppActivity::class.java)
        assertEquals(1, settings.opens(R.id.yhxy, ProtocolActivity::class.java).getIntExtra("PROTOCOL_TYPE", 0))
        assertEquals(2, settings.opens(R.id.ysxy, ProtocolActivity::class.java).getIntExtra("PROTOCOL_TYPE", 0))
        // Before login the change-phone entry leads to the login screen; after Host.login it opens
        // ChangePhoneActivity.
        settings.opens(R.id.change_phone, LoginActivity::class.java)
        Host.login()
        settings.opens(R.id.change_phone, ChangePhoneActivity::class.java)
        Host.idleUntil { main.text(R.id.user_name) == APPDb.loginUser!!.nickName }
        settings.findViewById<View>(R.id.logout_btn).performClick()
        assertEquals(null, APPDb.loginUser)
        assertTrue(settings.isFinishing)
        // After logout both texts fall back to placeholders, and the "loginUser" entry in the
        // APPDb preferences is removed.
        assertEquals(listOf("- - -", "- - -|- - -"), listOf(main.text(R.id.user_name), main.text(R.id.user_area)))
        assertEquals(null, main.getSharedPreferences("APPDb", 0).getString("loginUser", null))
    }

    @Test
    fun changePhone_sendsACodeAndChangesTheNumber() {
        val user = Host.login()
        val screen = Host.start<ChangePhoneActivity>()
        assertEquals("当前手机号：" + user.phoneNumber, screen.findViewById<TextView>(R.id.phone_tv).text)
        // The new number keeps the current number's last eight digits behind a different prefix,
        // so it has the same length but differs from the old one.
        val phone = "135" + user.phoneNumber!!.takeLast(8)
        screen.type(R.id.phone_num, phone)
        val getCode = screen.findViewById<TextView>(R.id.getCode)
        getCode.performClick()
        // The countdown text reaching 59 shows that the code request succeeded and the timer
        // started.
        Host.idleUntil { Host.server.codes[phone] != null && getCode.text == "59" }
        screen.type(R.id.phone_code, Host.server.codes[phone]!!)
        screen.findViewById<View>(R.id.change_btn).performClick()
        Host.idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(phone, shadowOf(screen).resultIntent.getStringExtra("phone"))
        assertEquals(phone, APPDb.loginUser!!.phoneNumber)
        assertEquals(phone, Host.server.users[user.userId]!!["phoneNumber"].asString)
    }

    @Test
    fun changePhone_checksTheFieldsAndAWrongCode() {
        Host.login()
        val screen = Host.start<ChangePhoneActivity>()
        screen.tap(R.id.getCode, "请填写手机号")
        screen.type(R.id.phone_num, "1350000")
        screen.tap(R.id.change_btn, "手机号不正确")
        screen.type(R.id.phone_num, "13500001111")
        screen.tap(R.id.change_btn, "请填写验证码")
        screen.type(R.id.phone_code, "abcdef")
        screen.tap(R.id.change_btn, "验证码错误")
        // After a wrong code the button is enabled again and the screen stays open, so another
        // attempt is possible.
        assertTrue(screen.findViewById<View>(R.id.change_btn).isEnabled)
        assertFalse(screen.isFinishing)
    }
}
