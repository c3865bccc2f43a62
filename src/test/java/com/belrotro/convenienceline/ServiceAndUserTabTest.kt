/*
 * Tests the main screen's service tab and user tab. On the service tab, a car-type grid, a usage
 * choice and contact fields make up an application. The user tab shows the logged-in user and
 * routes each entry either to login or to its own screen. Every test starts MainActivity through
 * the helper main, with a fixed location whose city and district feed the application's region.
 * The service tests check the validation order through toasts and the submitted fields through the
 * server's applications list. The user test logs in partway through and waits for the tab to pick
 * up the user before following each entry.
 */
package com.belrotro.convenienceline

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.views.activity.CooperationActivity
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.belrotro.convenienceline.views.activity.SettingsActivity
import com.belrotro.convenienceline.views.activity.UserDetailActivity
import com.belrotro.convenienceline.views.fragment.UserFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The service tab's application and the user tab. */
class ServiceAndUserTabTest : AppTest() {

    /**
     * The location's city and district are expected to be joined into the region sent with the
     * application, as asserted in the first test.
     */
    private fun main() = Host.start<MainActivity>("location" to AMapLocation(Host.LAT, Host.LON, "北京市", "东城区"))

    @Test
    fun service_sendsTheApplication() {
        val main = main()
        val types = main.findViewById<RecyclerView>(R.id.car_rv)
        Host.idleUntil { types.childCount == 4 }
        assertEquals(2, (types.layoutManager as GridLayoutManager).spanCount)
        // The second type tile is expected to send applyCarId 12, and the firm option a useType of
        // 0.
        types.getChildAt(1).performClick()
        main.findViewById<View>(R.id.firm_rb).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.firm_ll).visibility)
        main.type(R.id.firm_et, "便民科技")
        main.type(R.id.name_et, "张三")
        main.type(R.id.phone_et, "13800138000")
        main.tap(R.id.submit_btn, "提交成功")
        val sent = Host.server.applications.last()
        assertEquals(12, sent["applyCarId"].asInt)
        assertEquals(0, sent["useType"].asInt)
        assertEquals("便民科技", sent["companyName"].asString)
        assertEquals("北京市东城区", sent["region"].asString)
    }

    @Test
    fun service_checksEachFieldBeforeSending() {
        val main = main()
        val types = main.findViewById<RecyclerView>(R.id.car_rv)
        Host.idleUntil { types.childCount == 4 }
        main.tap(R.id.submit_btn, "请选择车辆类型")
        types.getChildAt(0).performClick()
        main.tap(R.id.submit_btn, "请选择车辆使用方式")
        main.findViewById<View>(R.id.firm_rb).performClick()
        main.tap(R.id.submit_btn, "请输入单位名称")
        // Switching back to the personal option hides the company block, so the company name is no
        // longer required and the next check moves on to the contact name.
        main.findViewById<View>(R.id.personal_rb).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.firm_ll).visibility)
        main.tap(R.id.submit_btn, "请输入联系人姓名")
        main.type(R.id.name_et, "张三")
        main.tap(R.id.submit_btn, "请输入联系电话")
        main.type(R.id.phone_et, "123456")
        main.tap(R.id.submit_btn, "电话号码不正确")
        // No record with this name and useType 1 reached the server, so each failed check stopped
        // the send.
        assertEquals(0, Host.server.applications.count { it["name"].asString == "张三" && it["useType"].asInt == 1 })
    }

    /**
     * Clicks a view and waits for the started intent, failing if it targets any other activity.
     * The intent is returned so callers can check its extras.
     */
    private fun MainActivity.opens(id: Int, activity: Class<*>): Intent {
        findViewById<View>(id).performClick()
        return Host.awaitStarted(this).also { assertEquals(activity.name, it.component!!.className) }
    }

    @Test
    fun user_showsTheLoginAndItsScreens() {
        val main = main()
        val name = main.findViewById<TextView>(R.id.user_name)
        // Before login the name shows a placeholder, and the message and info entries both lead to
        // LoginActivity.
        assertEquals("- - -", name.text)
        main.opens(R.id.user_message, LoginActivity::class.java)
        main.opens(R.id.user_info, LoginActivity::class.java)

        val user = Host.login()
        Host.server.users[user.userId]!!.addProperty("area", "东城区")
        val area = main.findViewById<TextView>(R.id.user_area)
        Host.idleUntil { name.text == user.nickName && area.text == "东城区" }
        main.opens(R.id.user_message, MessageActivity::class.java)
        main.opens(R.id.user_info, UserDetailActivity::class.java)
        main.opens(R.id.user_cooperation, CooperationActivity::class.java)
        main.opens(R.id.settings, SettingsActivity::class.java)
        assertEquals(3, main.opens(R.id.about, ProtocolActivity::class.java).getIntExtra("PROTOCOL_TYPE", 0))
        main.findViewById<View>(R.id.call_service).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:4008001234", dial.action to dial.data.toString())

        // The nickname is changed only on the server, so it can appear only after the tab's
        // pull-to-refresh reloads the user.
        Host.server.users[user.userId]!!.addProperty("nickName", "小明")
        val tab = main.supportFragmentManager.fragments.first { it is UserFragment }.requireView()
        Host.settle()
        tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        Host.idleUntil { name.text == "小明" }
    }
}
