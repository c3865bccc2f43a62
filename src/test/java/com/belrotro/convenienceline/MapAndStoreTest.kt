/*
 * Drives the nearby-cars map screen and a provider's store page through the shared Host helpers,
 * then checks what they render and which activities they start. The map tests grant permissions
 * and feed location fixes. They then poll the screen's markerMap until marker views are attached
 * to the map view group. The provider bean below serves two roles: it is the "detail" extra that
 * narrows the map to one car, and it is the store page's input. The store tests read the page's
 * texts in order and catch the intents its buttons fire.
 */
package com.belrotro.convenienceline

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import com.amap.api.services.geocoder.GeocodeSearch
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.views.activity.NearCardActivity
import com.belrotro.convenienceline.views.activity.StoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/** Nearby cars on the map and a provider's page. */
class MapAndStoreTest : AppTest() {
    /**
     * Shared fixture passed as the "detail" extra in two tests and compared back after the store
     * page forwards it. Its distance of 2700.0 is expected to show as "2.7km" in the detail card.
     */
    private val provider = RecommendProviderBean(zId = 2, name = "西城新能源车行", lat = 39.912, lon = 116.366,
        distance = 2700.0, areaInfo = "北京市西城区", isRecommend = 1)

    @Test
    fun nearCards_eachFixListsCarsAndATapShowsOne() {
        Host.grantPermissions()
        Host.fix()
        val screen = Host.start<NearCardActivity>()
        // Reached by reflection through the screen's GeocodeSearch so the Robolectric shadow can
        // be given a fixed address. It has to be set before the next fix, which is the one whose
        // markers and detail texts are checked.
        val search = ReflectionHelpers.getField<GeocodeSearch>(screen, "geocoderSearch")
        shadowOf(ReflectionHelpers.getField<Geocoder>(search, "geocoder"))
            .setFromLocation(listOf(Address(Locale.CHINA).apply { setAddressLine(0, "北京市东城区东长安街") }))
        Host.fix()
        val map = screen.findViewById<ViewGroup>(R.id.map)
        // A lambda rather than a value, so each poll re-reads the markers whose view currently has
        // a parent.
        val cars = { screen.markerMap.keys.filter { it.view.parent != null } }
        Host.idleUntil { cars().size == 4 && map.childCount > 4 }
        assertEquals(setOf("京A·E1001", "京A·E1002", "京A·E1003", "京A·E1004"), cars().map { it.title }.toSet())
        // Settling before counting makes the totals below final rather than a snapshot taken while
        // markers may still be added.
        Host.settle()
        assertEquals(4, screen.markerMap.size)
        assertEquals(5, map.childCount) // the cars and one centre marker

        cars().first { it.title == "京A·E1001" }.view.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.car_detail).visibility)
        assertEquals("轿车|续航320km", screen.text(R.id.line1_tv))
        assertEquals("0.2km|东城区", screen.text(R.id.line2_tv))
        assertEquals("休息中", screen.text(R.id.status_tv))
    }

    @Test
    fun nearCards_withADetailShowOnlyThatCar() {
        Host.grantPermissions()
        // Clearing the recorded requests lets the last assertion prove the car list is not
        // requested at all when a detail is given.
        Host.server.requests.clear()
        val screen = Host.start<NearCardActivity>("detail" to provider)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.car_detail).visibility)
        assertEquals("西城新能源车行", screen.text(R.id.name_tv))
        assertEquals("2.7km|北京市西城区", screen.text(R.id.line2_tv))
        Host.fix()
        Host.settle()
        assertEquals(1, screen.markerMap.size)
        assertTrue("car/carInfoList" !in Host.server.requests)
    }

    @Test
    fun store_fillsThePageDialsAndShowsTheCars() {
        val store = Host.start<StoreActivity>("id" to 2, "detail" to provider)
        val chips = store.findViewById<ViewGroup>(R.id.mode_fl)
        Host.idleUntil { chips.childCount == 3 }
        assertEquals(listOf("西城新能源汽车租赁", "¥129起", "日租129元起", "09:00-21:00", "北京市西城区", "轿车", "MPV", "电动车"),
            Host.texts(store).take(8))
        store.findViewById<View>(R.id.call_btn).performClick()
        val dial = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:01065550002", dial.action to dial.data.toString())
        store.findViewById<View>(R.id.nearcard_btn).performClick()
        val near = shadowOf(store).nextStartedActivity
        assertEquals(provider, near.getParcelableExtra<RecommendProviderBean>("detail"))
    }

    @Test
    fun store_needsAKnownId() {
        val missing = Host.start<StoreActivity>()
        Host.awaitToast("参数错误")
        assertTrue(missing.isFinishing)
        val unknown = Host.start<StoreActivity>("id" to 99)
        Host.awaitToast("商家不存在")
        unknown.findViewById<View>(R.id.call_btn).performClick()
        Host.awaitToast("未能获取到电话号码")
    }
}
