package com.belrotro.convenienceline

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belrotro.convenienceline.views.activity.LaunchActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.server.ApiServer
import com.wj.eventbus.WjEventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app under Robolectric against the server stand-in, the way its users start it. */
object Host {
    val server: ApiServer by lazy { ApiServer.start().useProxy() }
    const val LAT = 39.9087
    const val LON = 116.3975

    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    /** Runs the main looper until done() holds (requests answer on other threads). */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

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

    /** Launcher start: permissions, a fix, LaunchActivity, then the MainActivity it starts. */
    fun launch(): MainActivity {
        server
        grantPermissions()
        fix()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var intent: android.content.Intent? = null
        idleUntil { shadowOf(launch).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The texts on the screen in view, depth first. */
    fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Subscriptions of screens that a test left open. */
    fun clearEvents() {
        WjEventBus.getInit().remove("REFRESH_USER_INFO")
        WjEventBus.getInit().remove("CHANGE")
    }
}
