/*
 * Covers the profile screen: filling it from the fake server, changing sex and birthday through
 * dialogs, validating and saving, and uploading a local avatar. It also opens the phone-change and
 * avatar-preview screens. The helper open logs in, seeds area and birthday on the server's user
 * record, and waits for the phone number to appear, so each test starts from a loaded page. Saving
 * is checked on both sides: the server's stored user and APPDb.loginUser must carry the same new
 * values.
 */
package com.belrotro.convenienceline

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.views.activity.ChangePhoneActivity
import com.belrotro.convenienceline.views.activity.UserDetailActivity
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureExternalPreviewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The user's profile. */
class ProfileTest : AppTest() {

    private fun open(): UserDetailActivity {
        val user = Host.login()
        Host.server.users[user.userId]!!.apply {
            addProperty("area", "东城区")
            addProperty("birthday", "1990-05-01 00:00:00")
        }
        val screen = Host.start<UserDetailActivity>()
        // The phone text is used as the signal that the user data has arrived and the page is
        // filled.
        Host.idleUntil { screen.text(R.id.phone_tv) == user.phoneNumber }
        return screen
    }

    @Test
    fun profile_fillsPicksAndSaves() {
        val screen = open()
        assertEquals(listOf(APPDb.loginUser!!.nickName, "1990-05-01", "东城区"),
            listOf(screen.text(R.id.nick_name_tv), screen.text(R.id.birthday_tv), screen.text(R.id.area_tv)))
        screen.findViewById<View>(R.id.sex_cl).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ActionSheetDialog
        // The action sheet's options live in a ListView inside its window. Item 1 is expected to
        // pick "女", which later saves as sex "1".
        shadowOf(Host.find<ListView>(sheet.window!!.decorView)).performItemClick(1)
        assertEquals("女", screen.text(R.id.sex_tv))

        screen.findViewById<View>(R.id.birthday_cl).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(1990, picker.datePicker.year)
        // Months are zero-based in updateDate, so (2000, 0, 2) is expected to show as 2000-01-02.
        picker.updateDate(2000, 0, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idleUntil { screen.text(R.id.birthday_tv) == "2000-01-02" }

        screen.findViewById<EditText>(R.id.nick_name_tv).setText("小红")
        screen.tap(R.id.other_down, "修改个人资料成功")
        val stored = Host.server.users[APPDb.loginUser!!.userId]!!
        assertEquals(listOf("小红", "1", "2000-01-02"), listOf("nickName", "sex", "birthday").map { stored[it].asString })
        // No image is picked in this test, so the avatar is expected to keep the server's existing
        // URL.
        assertEquals(listOf("小红", "1", "http://api.example/api/files/avatar.png"), APPDb.loginUser!!.run { listOf(nickName, sex, avatar) })
    }

    @Test
    fun profile_checksUploadsALocalAvatarAndOpensItsScreens() {
        val screen = open()
        val nick = screen.findViewById<EditText>(R.id.nick_name_tv)
        val area = screen.findViewById<EditText>(R.id.area_tv)
        nick.setText("")
        screen.tap(R.id.other_down, "请输入昵称")
        nick.setText("小蓝")
        area.setText("")
        screen.tap(R.id.other_down, "请输入地区")
        area.setText("西城区")

        val avatar = screen.findViewById<View>(R.id.avatar_img)
        val file = File(Host.app.cacheDir, "head.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The avatar view's tag holds a local file path. Saving uploads those bytes and stores the
        // returned URL, whose last segment keys the server's uploads map.
        avatar.tag = file.absolutePath
        screen.tap(R.id.other_down, "修改个人资料成功")
        val url = APPDb.loginUser!!.avatar!!
        assertEquals(url, Host.server.users[APPDb.loginUser!!.userId]!!["avatar"].asString)
        assertArrayEquals(byteArrayOf(1, 2, 3), Host.server.uploads[url.substringAfterLast('/')])

        screen.findViewById<View>(R.id.phone_cl).performClick()
        val change = shadowOf(screen).nextStartedActivityForResult
        // The result below is delivered against request code 111, and the returned "phone" extra
        // must replace the displayed number.
        assertEquals(ChangePhoneActivity::class.java.name to 111, change.intent.component!!.className to change.requestCode)
        shadowOf(screen).receiveResult(change.intent, Activity.RESULT_OK, Intent().putExtra("phone", "13511112222"))
        assertEquals("13511112222", screen.text(R.id.phone_tv))

        avatar.performClick()
        assertEquals(PictureExternalPreviewActivity::class.java.name, Host.awaitStarted(screen).component!!.className)
    }
}
