/*
 * Tests top-level helpers used across screens: the httpRequest wrapper, the mapping to paging
 * results, checkLogin, file upload and download, the protocol-link text, and APPDb's stored login.
 * Each test calls the helper directly, usually against the fake server behind Host, and waits with
 * Host.idleUntil for asynchronous callbacks. The APPDb test rebuilds BaseApp on the same base
 * context to show that the login user and token are restored. It also shows that clearing the user
 * empties the token and posts null to REFRESH_USER_INFO subscribers.
 */
package com.belrotro.convenienceline

import android.app.Application
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.paging.PagingSource
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.model.CarResponse
import com.belrotro.convenienceline.model.ResponseLoginBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.checkLogin
import com.belrotro.convenienceline.utils.downloadFile
import com.belrotro.convenienceline.utils.getBodyOrError
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.setRule
import com.belrotro.convenienceline.utils.uploadFiles
import com.belrotro.convenienceline.viewmode.PowerViewMode
import com.belrotro.convenienceline.views.activity.AboutActivity
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.wj.eventbus.EventLister
import com.wj.eventbus.WjEventBus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.IOException

/** httpRequest, paging, checkLogin, files, the rule text and APPDb. */
class SharedCodeTest : AppTest() {

    @Test
    fun httpRequest_successNoDataServerFailureAndThrow() {
        val got = mutableListOf<Any?>()
        // Code 0 counts as success: data is passed through, and missing data arrives as an empty
        // string for the String type.
        httpRequest({ CarResponse(0, null, 0, "d", null) }, { got.add(it) })
        httpRequest<String>({ CarResponse(0, null, 0, null, null) }, { got.add(it) })
        Host.idleUntil { got == listOf<Any?>("d", "") }

        // Starts as a non-null marker, so the null asserted below proves no toast had been shown
        // yet when fail ran.
        var tipAtFail: String? = "none"
        httpRequest<String>({ CarResponse(7, "不能这样", 0, null, null) }, { got.add(it) },
            { got.add(it); tipAtFail = ShadowToast.getTextOfLatestToast() })
        Host.awaitToast("不能这样")
        assertEquals(null, tipAtFail)
        // An empty message falls back to the generic network-error toast, while fail still
        // receives the server code 8.
        httpRequest<String>({ CarResponse(8, "", 0, null, null) }, fail = { got.add(it) })
        Host.awaitToast("网络错误")
        // Resetting toasts stops the earlier network-error toast from satisfying the next wait.
        ShadowToast.reset()
        httpRequest<String>({ throw IOException("断网") }, fail = { got.add(it) })
        Host.awaitToast("网络错误")
        // A personal request without a user id is expected to open LoginActivity. Here fail
        // receives -2, as it did for the thrown IOException.
        httpRequest({ Host.server; CarApi.get().personal(null) }, fail = { got.add(it) })
        Host.idleUntil { shadowOf(Host.app).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertEquals(listOf<Any?>("d", "", 7, 8, -2, -2), got)
    }

    @Test
    fun paging_nextPageWhileMoreRemainAndErrors() {
        // With a total of 21, page 2 gets nextKey 3; with a total of exactly 20, paging ends with
        // a null nextKey.
        val page = getBodyOrError(2, CarResponse(0, null, 21, arrayListOf("a"), null)) as PagingSource.LoadResult.Page
        assertEquals(3, page.nextKey)
        assertEquals(null, (getBodyOrError(2, CarResponse(0, null, 20, arrayListOf("a"), null)) as PagingSource.LoadResult.Page).nextKey)
        // A non-zero code becomes LoadResult.Error whose throwable carries the server message.
        val error = getBodyOrError(1, CarResponse<ArrayList<String>>(5, "坏了", 0, null, null)) as PagingSource.LoadResult.Error
        assertEquals("坏了", error.throwable.message)
        // A refresh load on PowerPagingSource is expected to end in an Error with a fixed message.
        val power = runBlocking {
            PowerViewMode().PowerPagingSource<String>(CarApi.get()).load(PagingSource.LoadParams.Refresh(null, 10, false))
        }
        assertEquals("未开发", (power as PagingSource.LoadResult.Error).throwable.message)
    }

    @Test
    fun checkLogin_opensTheLoginWithTheSameExtrasUntilLoggedIn() {
        val screen = Host.start<AboutActivity>()
        // Before login, checkLogin goes to LoginActivity but still forwards the given extras;
        // after login it starts the requested activity with them.
        screen.checkLogin<MessageActivity>("page" to 2)
        val login = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name to 2, login.component!!.className to login.getIntExtra("page", 0))
        Host.login()
        screen.checkLogin<MessageActivity>("page" to 3)
        val message = shadowOf(screen).nextStartedActivity
        assertEquals(MessageActivity::class.java.name to 3, message.component!!.className to message.getIntExtra("page", 0))
    }

    @Test
    fun files_uploadAndDownload() {
        Host.server
        // An empty path list is rejected with a toast, so this callback must never run.
        uploadFiles(arrayListOf()) { throw AssertionError("sent") }
        assertEquals("上传参数错误", ShadowToast.getTextOfLatestToast())
        val file = File(Host.app.cacheDir, "a.txt").apply { writeText("上传内容") }
        var url: String? = null
        uploadFiles(arrayListOf(file.absolutePath)) { url = it }
        Host.idleUntil { url != null }
        assertArrayEquals(file.readBytes(), Host.server.uploads[url!!.substringAfterLast('/')])

        var path: String? = null
        var error: Throwable? = null
        // The uploaded file downloads to a readable path, while a missing server file and an
        // unreachable port must each reach the error callback.
        downloadFile(url!!, { path = it }, { _, _ -> }, {})
        downloadFile("http://api.example/api/files/none.txt", {}, { _, _ -> }, { error = it })
        Host.idleUntil { path != null && error != null }
        error = null
        // error is cleared first, so this wait can only end on the unreachable-host failure.
        downloadFile("http://localhost:1/none.txt", {}, { _, _ -> }, { error = it })
        Host.idleUntil { error != null }
        assertEquals("上传内容", File(path!!).readText())
    }

    @Test
    fun rule_linksOpenTheTwoProtocols() {
        val screen = Host.start<AboutActivity>()
        val rule = TextView(screen).apply { setRule() }
        // The rule text holds two ClickableSpans, which open protocol types 1 and 2 in span order.
        val links = (rule.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals("登录即表明同意《用户协议和隐私政策》", rule.text.toString())
        val types = links.map {
            it.onClick(rule)
            shadowOf(screen).nextStartedActivity.also { intent -> assertEquals(ProtocolActivity::class.java.name, intent.component!!.className) }
                .getIntExtra("PROTOCOL_TYPE", 0)
        }
        assertEquals(listOf(1, 2), types)
    }

    @Test
    fun appDb_userSurvivesARestartCarriesItsTokenAndIsPosted() {
        val posted = mutableListOf<ResponseLoginBean?>()
        WjEventBus.getInit().subscribe("REFRESH_USER_INFO", ResponseLoginBean::class.java, EventLister<ResponseLoginBean?> { posted.add(it) })
        val user = Host.login()
        assertEquals(listOf(user), posted)

        val restarted = BaseApp()
        // A fresh BaseApp is attached to the existing base context by reflection and created
        // again. The assertion then shows that APPDb restores the user and token stored at login.
        ReflectionHelpers.callInstanceMethod<Any>(Application::class.java, restarted, "attach",
            ReflectionHelpers.ClassParameter.from(Context::class.java, Host.app.baseContext))
        restarted.onCreate()
        assertEquals(user.userId to user.accessToken, APPDb.loginUser!!.userId to APPDb.token)

        var name: String? = null
        httpRequest({ CarApi.get().personal(user.userId) }, { name = it.nickName })
        Host.idleUntil { name == user.nickName }
        // Clearing loginUser also clears the token and posts null, so the request afterwards gets
        // the please-log-in toast.
        APPDb.loginUser = null
        assertEquals(listOf(user, null), posted)
        assertEquals("", APPDb.token)
        httpRequest({ CarApi.get().personal(user.userId) })
        Host.awaitToast("请先登录")
    }
}
