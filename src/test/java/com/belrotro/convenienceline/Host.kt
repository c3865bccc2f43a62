package com.belrotro.convenienceline

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belrotro.convenienceline.views.activity.LaunchActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.model.RequestLoginBean
import com.belrotro.convenienceline.model.ResponseLoginBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.server.ApiServer
import com.wj.ktutils.AnkoInternals
import kotlinx.coroutines.runBlocking
import android.util.Log
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowLog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.random.Random
import com.wj.eventbus.WjEventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app under Robolectric against the server stand-in, the way its users start it. */
object Host {
    /**
     * Started on first use; each helper touches server first so it is up before the app's first
     * request.
     */
    val server: ApiServer by lazy { ApiServer.start().useProxy() }
    const val LAT = 39.9087
    const val LON = 116.3975

    /**
     * Each test gets a new application, so it is read every time, never kept.
     */
    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    /** Runs the main looper, its clock going on, until done() holds (requests answer on other threads). */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        // Wall clock: idling moves the looper's clock forward, not real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each round moves the looper's clock 50 ms, so delayed posts such as a countdown's
            // ticks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // A short sleep lets network threads hand their answers to the looper.
            Thread.sleep(5)
        }
    }

    /** Idles for a while, so answers on their way arrive. */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        idleUntil { System.currentTimeMillis() > end }
    }

    /** Idles until the latest toast says text. */
    fun awaitToast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Idles until activity starts another, which is returned. */
    fun awaitStarted(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes what it returns, so the first non-null intent is kept.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    inline fun <reified A : Activity> start(vararg extras: Pair<String, Any?>): A {
        // Touching server starts it before the activity makes its first request.
        server
        val intent = AnkoInternals.createIntent(app, A::class.java, extras)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** A user registered with the server by SMS code, stored as the logged-in user. */
    fun login(phone: String = "139" + (10000000 + Random.nextInt(89999999))): ResponseLoginBean = runBlocking {
        server
        CarApi.get().sendLoginMessage(phone)
        // server.codes holds the code the server sent for that phone.
        CarApi.get().login(RequestLoginBean(phone, server.codes[phone])).getData()!!
    }.also { APPDb.loginUser = it }

    fun grantPermissions() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** A fix from the device's GPS. */
    fun fix(lat: Double = LAT, lon: Double = LON) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
        })
    }

    /** Answers the activity's latest permission request as the user would; returns what it asked for. */
    fun answerPermissions(activity: Activity, grant: Boolean): List<String> {
        val request = shadowOf(activity).lastRequestedPermission!!
        // Dropping the permission screen's intent lets awaitStarted see the activity the app
        // starts next.
        shadowOf(activity).nextStartedActivity // the system's permission screen
        val asked = request.requestedPermissions
        // Granted before the callback, so a permission check inside it sees the grant.
        if (grant) shadowOf(app).grantPermissions(*asked)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every permission asked for gets the same answer.
        activity.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { result })
        return asked.toList()
    }

    /** Launcher start: a fix, LaunchActivity, its permissions allowed, then the MainActivity it starts. */
    fun launch(): MainActivity {
        server
        fix()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        answerPermissions(launch, grant = true)
        // LaunchActivity only starts MainActivity; building it here from that intent makes it run.
        return Robolectric.buildActivity(MainActivity::class.java, awaitStarted(launch)).setup().get()
    }

    /** The texts on the screen in view, depth first. */
    fun texts(view: View): List<String> = when {
        // A hidden view, or one outside the visible area, adds nothing, since a user would not see
        // its text.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The first view of type V in view, depth first. */
    inline fun <reified V : View> find(view: View): V? = views(view).filterIsInstance<V>().firstOrNull()

    /**
     * Lazy, so find stops at the first match.
     */
    fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    /** Lets the requests still under way end and their answers reach the app, before the next test. */
    fun drainRequests() {
        // CarApi.get() is a Retrofit proxy; its handler's Retrofit field leads to the OkHttp
        // dispatcher that runs the calls.
        val handler = java.lang.reflect.Proxy.getInvocationHandler(CarApi.get())
        val retrofit = handler.javaClass.declaredFields.first { it.type == retrofit2.Retrofit::class.java }
            .apply { isAccessible = true }.get(handler) as retrofit2.Retrofit
        val calls = (retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher
        // Both must hold: no call in flight and no answer still queued on the main looper.
        idleUntil { calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    /** Subscriptions of screens that a test left open. */
    fun clearEvents() {
        // The bus is one per process, so listers of a finished test's screens would otherwise get
        // the next test's posts.
        WjEventBus.getInit().remove("REFRESH_USER_INFO")
        WjEventBus.getInit().remove("CHANGE")
    }
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Taps the view and waits for the toast it brings. */
fun Activity.tap(id: Int, toast: String) {
    findViewById<View>(id).performClick()
    Host.awaitToast(toast)
}

/** A test of the app under Robolectric; it lets requests end and closes the event subscriptions that screens left. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Only assert-level Paging logs are printed.
     */
    @Before
    fun quietPaging() = ShadowLog.setLoggable("Paging", Log.ASSERT)

    @After
    fun drainRequests() = Host.drainRequests()

    @After
    fun closeEvents() = Host.clearEvents()
}
