/*
 * Exercises library code directly, without launching the app. NotificationUtils runs against
 * Robolectric's NotificationManager, and the update and select builders run against an in-memory
 * SQLite table. The last two tests cover WjEventBus delivery by type and the AIDL bus through a
 * binder that forces parcelling. Both bus tests remove their own keys, because WjEventBus is one
 * instance shared by every test.
 */
package com.belrotro.convenienceline

import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Binder
import android.os.Parcel
import com.wj.eventbus.EventLister
import com.wj.eventbus.WjEventBus
import com.wj.eventbus.aidl.methons.AidlClientEventBus
import com.wj.eventbus.mylibrary.IEventAidlInterface
import com.wj.eventbus.mylibrary.IEventListener
import com.wj.eventbus.mylibrary.IEventMsgType
import com.wj.ktutils.comm.NotificationUtils
import com.wj.ktutils.db.AndroidSdkDatabaseSelectQueryBuilder
import com.wj.ktutils.db.AndroidSdkDatabaseUpdateQueryBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Notifications, the database query builders and the event buses. */
class LibraryTest : AppTest() {

    @Test
    fun notifications_channelSendCompatGetFlagsAndClear() {
        val manager = Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val utils = NotificationUtils(Host.app).setFlags(Notification.FLAG_NO_CLEAR).setTicker("新消息")
        // The channel under CHANNEL_ID already exists right after construction, before anything is
        // sent.
        assertEquals("Default_Channel", manager.getNotificationChannel(NotificationUtils.CHANNEL_ID).name)
        utils.sendNotification(1, "标题", "内容", R.mipmap.dinwei, R.mipmap.dinwei)
        utils.sendNotificationCompat(2, "标题二", "内容二", R.mipmap.dinwei, R.mipmap.dinwei)
        // getNotification only builds a notification, so it is not among the two shown ones
        // checked next.
        val got = utils.getNotification(3, "标题三", "内容三", R.mipmap.dinwei, R.mipmap.dinwei)
        val shown = shadowOf(manager).allNotifications
        assertEquals(listOf("标题", "标题二"), shown.map { it.extras.getString(Notification.EXTRA_TITLE) })
        // Masks both flags, so each notification must carry FLAG_AUTO_CANCEL as well as the
        // FLAG_NO_CLEAR given to setFlags, whatever its other bits are.
        for (n in shown + got) assertEquals(Notification.FLAG_NO_CLEAR or Notification.FLAG_AUTO_CANCEL, n.flags and (Notification.FLAG_NO_CLEAR or Notification.FLAG_AUTO_CANCEL))
        assertEquals(listOf("default", "default", "default"), (shown + got).map { it.channelId })
        assertEquals("新消息", shown[0].tickerText)
        utils.clearNotification()
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun db_updateCountsTheRowsAndSelectReadsThem() {
        // A null path gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE car (name TEXT, seats INTEGER)")
        for (name in listOf("轿车", "SUV")) db.insert("car", null, ContentValues().apply { put("name", name); put("seats", 5) })
        // With no where clause both rows change, so exec returns 2, and "name" to null stores
        // NULL.
        assertEquals(2, AndroidSdkDatabaseUpdateQueryBuilder(db, "car", arrayOf("seats" to 7, "name" to null)).exec())
        // An empty columns array selects every column, here name and seats.
        AndroidSdkDatabaseSelectQueryBuilder(db, "car").exec().use {
            assertEquals(listOf("name", "seats"), it.columnNames.toList())
            assertEquals(2, it.count)
            while (it.moveToNext()) assertTrue(it.isNull(0) && it.getInt(1) == 7)
        }
    }

    @Test
    fun eventBus_deliversByTypeIncludingNullUntilRemoved() {
        val got = mutableListOf<Any?>()
        WjEventBus.getInit().subscribe("bus", Int::class.java, EventLister<Any?> { got.add(it) })
        WjEventBus.getInit().subscribe("bus", String::class.java, EventLister<Any?> { got.add("text $it") })
        // Int::class.java is primitive int and is matched by its boxed Integer. So 5 reaches only
        // the first lister and "x" only the second. null reaches both, in subscription order. The
        // post to "other" and the post after remove reach no lister.
        WjEventBus.getInit().post("bus", 5)
        WjEventBus.getInit().post("bus", "x")
        WjEventBus.getInit().post("bus", null)
        WjEventBus.getInit().post("other", 6)
        WjEventBus.getInit().remove("bus")
        WjEventBus.getInit().post("bus", 7)
        assertEquals(listOf<Any?>(5, "text x", null, "text null"), got)
    }

    /**
     * A binder stub that records each string delivered to it, so the proxy can call it.
     */
    private class Listener : IEventListener.Stub() {
        val got = mutableListOf<String>()
        override fun postResult(result: String) {
            got.add(result)
        }
    }

    @Test
    fun aidlBus_forwardsAcrossTheBinderToTheSubscribedListenerOnly() {
        val service = AidlClientEventBus()
        // A binder that is not local to the caller, so calls go through the proxy and parcels.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = service.onTransact(code, data, reply, flags)
        }
        val bus = IEventAidlInterface.Stub.asInterface(remote)
        val mine = Listener()
        val other = Listener()
        // Registered but never subscribed, so it must receive nothing.
        bus.registerCallBack(other)
        bus.subscribe("aidl", IEventMsgType(String::class.java, mine, null))
        // The posted message carries only data; delivery is decided by the "aidl" key.
        bus.post("aidl", IEventMsgType(null, null, "你好"))
        assertEquals(listOf("你好"), mine.got)
        assertEquals(emptyList<String>(), other.got)
        // Clears the "aidl" key of the shared WjEventBus, because AppTest's clearEvents does not
        // cover it.
        WjEventBus.getInit().remove("aidl")
    }
}
