/*
 * Checks the message list and the cooperation form by driving them through Host and reading back
 * what the fake server recorded. The message test logs in and waits for three rows. It compares
 * each row's texts and its unread red point, then triggers a pull-to-refresh and waits for both
 * the "message" request and the refresh layout returning to idle. The cooperation tests fill
 * fields one at a time and tap submit. Each missing or malformed field is expected to raise its
 * own toast in a fixed order before the request is sent, with a type value matching the chosen
 * kind.
 */
package com.belrotro.convenienceline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belrotro.convenienceline.views.activity.CooperationActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The message list and the cooperation request. */
class MessageAndCooperationTest : AppTest() {

    @Test
    fun messages_showTimeAndReadStateAndRefresh() {
        Host.login()
        val screen = Host.start<MessageActivity>()
        val rows = screen.findViewById<RecyclerView>(R.id.message_rv)
        Host.idleUntil { rows.childCount == 3 }
        assertEquals(listOf("欢迎使用便民行", "09:30", "注册成功，欢迎使用便民行。", "已读"), Host.texts(rows.getChildAt(0)))
        val unread = rows.getChildAt(2)
        assertEquals(listOf("车辆到店提醒", "23:05", "您预约的车辆已到店。"), Host.texts(unread))
        assertEquals(View.VISIBLE, unread.findViewById<View>(R.id.red_point).visibility)

        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.message_srl)
        Host.settle()
        // Settling before clearing keeps the first load's request out of the list, so a "message"
        // entry seen afterwards can only come from the refresh.
        Host.server.requests.clear()
        refresh.autoRefresh()
        Host.idleUntil { "message" in Host.server.requests && refresh.state == RefreshState.None }
    }

    @Test
    fun cooperation_governmentIsSelectedAndSent() {
        val screen = Host.start<CooperationActivity>()
        screen.type(R.id.name_et, "李四")
        screen.type(R.id.phone_et, "13600001111")
        screen.type(R.id.area_et, "北京市东城区")
        screen.tap(R.id.cooperation_submit, "请输入机构名称")
        screen.type(R.id.tv_cooperation_name, "东城区交通委")
        screen.tap(R.id.cooperation_submit, "申请信息已提交")
        assertTrue(screen.isFinishing)
        val sent = Host.server.cooperations.last()
        assertEquals(1, sent["type"].asInt)
        assertEquals("东城区交通委", sent["organName"].asString)
    }

    @Test
    fun cooperation_personHidesTheOrganisationAndChecksEachField() {
        val screen = Host.start<CooperationActivity>()
        screen.findViewById<View>(R.id.cooperation_gr).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_cooperation_name).visibility)
        screen.tap(R.id.cooperation_submit, "请输入联系人姓名")
        screen.type(R.id.name_et, "王五")
        screen.tap(R.id.cooperation_submit, "请输入联系电话")
        screen.type(R.id.phone_et, "1360000")
        screen.tap(R.id.cooperation_submit, "联系电话输入错误")
        screen.type(R.id.phone_et, "13600002222")
        screen.tap(R.id.cooperation_submit, "请输入城市地区")
        screen.type(R.id.area_et, "北京市西城区")
        screen.tap(R.id.cooperation_submit, "申请信息已提交")
        // Filtering by contact name picks this test's record out of the server's list. The person
        // option is expected to send type 3, against type 1 for the organisation case in the test
        // above.
        assertEquals(3, Host.server.cooperations.last { it["userName"].asString == "王五" }["type"].asInt)
    }
}
