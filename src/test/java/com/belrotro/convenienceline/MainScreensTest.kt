/*
 * Covers LaunchActivity's permission step and MainActivity's tabs, version check and "CHANGE"
 * event. The launch test builds LaunchActivity directly and answers its permission request. The
 * main-screen tests start MainActivity with a ready AMapLocation, which skips the launch. The
 * version answer comes from Host.server.version, which the forced-update test edits and then
 * restores.
 */
package com.belrotro.convenienceline

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.views.activity.LaunchActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.convenienceline.views.activity.UpdateAppActivity
import com.belrotro.convenienceline.views.dialog.UpdateDialog
import com.wj.eventbus.WjEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launch and the main screen's tabs, version check and "CHANGE" event. */
class MainScreensTest : AppTest() {

    @Test
    fun launch_asksForPermissionsThenOpensMainWithTheFixOrCloses() {
        Host.fix()
        // Marks fine location as one whose rationale should be shown, before the request is
        // denied.
        shadowOf(Host.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        val denied = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val asked = setOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // All four permissions are asked for in one request; after the denial the screen finishes
        // and starts nothing.
        assertEquals(asked, Host.answerPermissions(denied, grant = false).toSet())
        Host.idleUntil { denied.isFinishing }
        assertEquals(null, shadowOf(denied).nextStartedActivity)

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        Host.answerPermissions(launch, grant = true)
        // After the grant, the started intent carries the fix as an AMapLocation under "location",
        // equal to Host.LAT and Host.LON within 1e-9.
        val location = Host.awaitStarted(launch).getParcelableExtra<AMapLocation>("location")!!
        assertTrue(launch.isFinishing)
        assertEquals(Host.LAT, location.latitude, 1e-9)
        assertEquals(Host.LON, location.longitude, 1e-9)
    }

    private fun main() = Host.start<MainActivity>("location" to AMapLocation(Host.LAT, Host.LON, "北京市", "东城区"))

    /**
     * The dialog appears only after the version answer arrives, so it is awaited.
     */
    private fun updateDialog(): UpdateDialog {
        Host.idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        return ShadowDialog.getLatestDialog() as UpdateDialog
    }

    @Test
    fun main_tabsUpdateDialogAndChangeEvent() {
        val main = main()
        val dialog = updateDialog()
        // With a normal update the cancel button is visible, and confirming opens
        // UpdateAppActivity.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.cancel)!!.visibility)
        dialog.findViewById<View>(R.id.confim)!!.performClick()
        assertEquals(UpdateAppActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val pager = main.findViewById<ViewPager2>(R.id.home_viewpager)
        val tabs = main.findViewById<ViewGroup>(R.id.navigationBar)
        (tabs.getChildAt(2) as ViewGroup).performClick()
        Host.idleUntil { pager.currentItem == 2 }
        val selected = ((tabs.getChildAt(2) as ViewGroup).getChildAt(1) as TextView).currentTextColor
        assertEquals(ContextCompat.getColor(main, R.color.tab_select), selected)

        // Posting 1 under "CHANGE" on the shared bus moves the pager to item 1.
        WjEventBus.getInit().post("CHANGE", 1)
        Host.idleUntil { pager.currentItem == 1 }
        assertEquals("服务", ((tabs.getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text)
    }

    @Test
    fun main_forcedUpdateCannotBeClosedAndSameVersionAsksNothing() {
        // versionType "1" gives a forced update, whose dialog hides both close and cancel.
        Host.server.version.addProperty("versionType", "1")
        try {
            main()
            val dialog = updateDialog()
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.close)!!.visibility)
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel)!!.visibility)
            dialog.dismiss()
            // With versionCode "1.0.0" the check is still requested but opens no dialog, so the
            // latest dialog is still the dismissed one.
            Host.server.version.addProperty("versionCode", "1.0.0")
            Host.server.requests.clear()
            main()
            Host.idleUntil { "common/version/1" in Host.server.requests }
            // Settles so the version answer has time to arrive before the no-dialog check.
            Host.settle()
            assertTrue(ShadowDialog.getLatestDialog() === dialog)
        } finally {
            // Host.server is created once and kept by Host, so its defaults are restored even when
            // an assertion fails.
            Host.server.version.addProperty("versionType", "0")
            Host.server.version.addProperty("versionCode", "1.1.0")
        }
    }
}
