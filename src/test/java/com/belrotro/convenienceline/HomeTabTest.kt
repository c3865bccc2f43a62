/*
 * Drives the home tab after a full Host.launch, with the permissions granted and the fix at
 * Host.LAT, Host.LON. Each test starts from home(), which waits for the server's answers. The
 * tests then check the provider rows, the banner and the pull-to-refresh, and that rows, entries
 * and banner pages start the expected screens with their extras.
 */
package com.belrotro.convenienceline

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.views.activity.CooperationActivity
import com.belrotro.convenienceline.views.activity.MainActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.belrotro.convenienceline.views.activity.NearCardActivity
import com.belrotro.convenienceline.views.activity.StoreActivity
import com.belrotro.convenienceline.views.activity.WebActivity
import com.belrotro.convenienceline.views.dialog.InDevelopmentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The home tab, filled from the server with the launch fix. */
class HomeTabTest : AppTest() {

    /**
     * Answers arrive on other threads, so this idles until the list has two rows and the marquee
     * has three children before any test reads them.
     */
    private fun home(): Pair<MainActivity, RecyclerView> {
        val main = Host.launch()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        Host.idleUntil { rows.childCount >= 2 && main.findViewById<ViewGroup>(R.id.marqueeView).childCount == 3 }
        return main to rows
    }

    /**
     * Waits for the next started intent, checks its target class and returns the intent so the
     * extras can be checked.
     */
    private fun started(main: MainActivity, activity: Class<*>) =
        Host.awaitStarted(main).also { assertEquals(activity.name, it.component!!.className) }

    @Test
    fun home_showsProvidersByDistanceAndRefreshesAll() {
        val (main, rows) = home()
        // Row 0 is the nearer provider, at 893m, ahead of the 2.7km one in row 1. texts reads
        // visible TextViews depth first, so this is also their order on screen.
        assertEquals(listOf("东城便民租车", "日租99元起", "距我893m", "闲置5辆", "￥99", "去看车"), Host.texts(rows.getChildAt(0)))
        assertTrue(Host.texts(rows.getChildAt(1)).contains("距我2.7km"))
        assertEquals(2, main.findViewById<BannerViewPager<*, *>>(R.id.banner_view).data.size)

        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Settles first so the launch's own requests end before the list is cleared; otherwise
        // they could satisfy the wait below.
        Host.settle()
        Host.server.requests.clear()
        refresh.autoRefresh()
        // The refresh must request both paths again and return to RefreshState.None.
        Host.idleUntil { Host.server.requests.containsAll(listOf("home", "car/recommendProviderList")) && refresh.state == RefreshState.None }
    }

    @Test
    fun home_rowsAndEntriesOpenTheirScreens() {
        val (main, rows) = home()
        rows.getChildAt(0).performClick()
        val store = started(main, StoreActivity::class.java)
        assertEquals(1, store.getIntExtra("id", 0))
        rows.getChildAt(0).findViewById<View>(R.id.go_btn).performClick()
        val near = started(main, NearCardActivity::class.java)
        assertEquals("东城便民租车", near.getParcelableExtra<RecommendProviderBean>("detail")!!.name)

        // started() takes each tap's intent before the next tap, so every check sees only its own
        // screen.
        main.findViewById<View>(R.id.message_btn).performClick()
        started(main, MessageActivity::class.java)
        main.findViewById<View>(R.id.cooperation).performClick()
        started(main, CooperationActivity::class.java)
        main.findViewById<View>(R.id.userCar).performClick()
        started(main, NearCardActivity::class.java)
        main.findViewById<View>(R.id.power).performClick()
        // The power entry opens an InDevelopmentDialog rather than a screen.
        Host.idleUntil { ShadowDialog.getLatestDialog() is InDevelopmentDialog }
        assertEquals("数据正在努力的开发当中！", Host.texts(ShadowDialog.getLatestDialog().window!!.decorView).last())
    }

    @Test
    fun home_bannerTapsOpenTheWebPageOrTheStore() {
        val (main, _) = home()
        // BannerViewPager's first child is a ViewPager2, and that pager's first child is the
        // RecyclerView holding the pages.
        val pages = (main.findViewById<ViewGroup>(R.id.banner_view).getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("http://api.example/api/files/event.html", started(main, WebActivity::class.java).getStringExtra("url"))
        (pages.parent as ViewPager2).setCurrentItem(1, false)
        // Jumps to page 1 without animation, then waits until that page has a view holder to tap.
        Host.idleUntil { pages.findViewHolderForAdapterPosition(1) != null }
        pages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, started(main, StoreActivity::class.java).getIntExtra("id", 0))
    }
}
