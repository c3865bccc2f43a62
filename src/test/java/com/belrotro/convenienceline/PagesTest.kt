/*
 * Exercises several simpler screens: the protocol page for each type value, the update screen
 * against the fake server's version record, the web page's back handling, and the titles of two
 * more screens. Each test starts an activity through Host and reads its title, its WebView's
 * Robolectric shadow or the intent it starts. The second update test changes the server's shared
 * version record and restores it in a finally block. That way later tests still see version 1.1.0
 * and the default APK file.
 */
package com.belrotro.convenienceline

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.belrotro.convenienceline.views.activity.AboutActivity
import com.belrotro.convenienceline.views.activity.NearFlashPowerActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.belrotro.convenienceline.views.activity.UpdateAppActivity
import com.belrotro.convenienceline.views.activity.WebActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Protocol texts, app update, the web page, about and charging. */
class PagesTest : AppTest() {

    @Test
    fun protocol_typesSetTheTitleAndLoadTheText() {
        // Types 1 to 3 each map to a title, and the loaded HTML must contain that title as an h3
        // heading. The out-of-range type 9 afterwards is expected to toast a parameter error.
        for ((type, title) in listOf(1 to "用户协议", 2 to "隐私协议", 3 to "关于便民行")) {
            val page = Host.start<ProtocolActivity>("PROTOCOL_TYPE" to type)
            assertEquals(title, page.title_content.text)
            val web = shadowOf(page.findViewById<WebView>(R.id.content))
            Host.idleUntil { web.lastLoadDataWithBaseURL?.data?.contains("<h3>$title</h3>") == true }
        }
        Host.start<ProtocolActivity>("PROTOCOL_TYPE" to 9)
        Host.awaitToast("参数错误")
    }

    @Test
    fun updateApp_downloadsAndOpensTheInstaller() {
        val screen = Host.start<UpdateAppActivity>()
        val button = screen.findViewById<Button>(R.id.update_btn)
        Host.idleUntil { button.isEnabled }
        assertEquals("升级到新版本 1.1.0", button.text)
        assertTrue(screen.findViewById<TextView>(R.id.log_tv).text.contains("新增附近车辆"))
        button.performClick()
        val install = Host.awaitStarted(screen)
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        assertEquals("com.belrotro.convenienceline.fileProvider", install.data!!.authority)
        // The installer intent's URI comes from the app's file provider, so its last path segment
        // names the downloaded file in the external cache. That file's bytes must match the
        // server's stub APK.
        val apk = File(Host.app.externalCacheDir, install.data!!.lastPathSegment!!)
        assertArrayEquals(File("stubs/server/files/convenienceline-1.1.0.apk").readBytes(), apk.readBytes())
    }

    @Test
    fun updateApp_sameVersionClosesAndAForcedFailedDownloadStays() {
        try {
            // With the server reporting 1.0.0, the screen is expected to toast that it is already
            // up to date and finish itself.
            Host.server.version.addProperty("versionCode", "1.0.0")
            val same = Host.start<UpdateAppActivity>()
            Host.awaitToast("已经是最新版本")
            assertTrue(same.isFinishing)

            Host.server.version.addProperty("versionCode", "1.2.0")
            // versionType 1 with a missing file sets up a forced update whose download fails.
            // Calling finish() on that screen afterwards must leave it open.
            Host.server.version.addProperty("versionType", "1")
            Host.server.version.addProperty("file", "missing.apk")
            val forced = Host.start<UpdateAppActivity>()
            val button = forced.findViewById<Button>(R.id.update_btn)
            Host.idleUntil { button.isEnabled }
            button.performClick()
            Host.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("下载文件失败") == true }
            forced.finish()
            assertFalse(forced.isFinishing)
        } finally {
            Host.server.version.addProperty("versionCode", "1.1.0")
            Host.server.version.addProperty("versionType", "0")
            Host.server.version.addProperty("file", "convenienceline-1.1.0.apk")
        }
    }

    @Test
    fun web_loadsTheUrlUnderRootAndGoesBackFirst() {
        val url = "http://api.example/api/files/event.html"
        val page = Host.start<WebActivity>("url" to url, "title" to "便民出行周")
        assertEquals("便民出行周", page.title_content.text)
        val web = Host.find<WebView>(page.findViewById<ViewGroup>(R.id.root))!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The shadow's back-history flag decides the branch. With history, back calls goBack
        // exactly once and keeps the page; without it, back finishes the activity.
        shadowOf(web).setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(web).setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aboutAndCharging_openWithTheirTitles() {
        assertEquals("关于便民行", Host.start<AboutActivity>().title_content.text)
        assertEquals("附近充电桩", Host.start<NearFlashPowerActivity>().title_content.text)
    }
}
