/*
 * Builds and posts Android notifications from options stored in this object's fields. The
 * chainable setters only record values and return this. The get and send methods read those fields
 * at build time, so options must be set before the build call, and they carry over to every later
 * notification from the same instance. On API 26 and above, construction registers one channel and
 * building goes through the platform Notification.Builder; below that, NotificationCompat.Builder
 * is used. Flags given to setFlags are OR-ed into the built notification before it is returned or
 * posted through the lazily fetched NotificationManager.
 */
package com.wj.ktutils.comm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

/**
 * Notification 类工具封装
 *
 * 兼容版本：Android 8.0
 *
 * 无渠道：通过 NotificationCompat 创建通知
 *
 * 有渠道：通过 Notification 创建通知
 *
 */
class NotificationUtils(base: Context) : ContextWrapper(base) {

    companion object {
        private const val CHANNEL_NAME = "Default_Channel"
        /**
         * Used both to register the channel in init and by every builder on API 26+, so those
         * notifications land in that channel.
         */
        val CHANNEL_ID = "default"
    }

    /**
     * Null until the first getManager call, then reused for the life of this instance.
     */
    private var mManager: NotificationManager? = null
    private var ongoing = false
    private var remoteViews: RemoteViews? = null
    private var intent: PendingIntent? = null
    /**
     * An empty string means no ticker: both builders skip setTicker while it is empty.
     */
    private var ticker = ""
    /**
     * Applied to both builders unconditionally, so the default 0 always reaches them; in
     * getNotificationCompat this also overrides the PRIORITY_DEFAULT set on the pre-O branch.
     */
    private var priority = 0
    private var onlyAlertOnce = false
    /**
     * Zero means unset: builders call setWhen only for non-zero values, so the builder keeps its
     * own default time.
     */
    private var `when` = 0L
    private var sound: Uri? = null
    /**
     * Zero means unset: setDefaults is called only when this is non-zero.
     */
    private var defaults = 0
    /**
     * Read only by getChannelNotification; the compat path never applies it.
     */
    private var pattern: LongArray? = null
    /**
     * Null or empty leaves the built notification's flags as they are.
     */
    private var flags: IntArray? = null

    init {
        // The channel must exist before any API 26+ builder posts with CHANNEL_ID, so it is
        // registered as soon as the object is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    /**
     * 消息管理类
     */
    private fun getManager(): NotificationManager {
        if (null == mManager) {
            mManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
        }
        return mManager!!
    }

    /**
     * 创建渠道信息
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        //注册消息渠道
        val channel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        //是否绕过免打扰
        channel.canBypassDnd()
        //闪光
        channel.enableLights(true)
        //锁屏隐藏通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
        //指定闪光是的灯光颜色
        channel.lightColor = Color.RED
        //桌面launcher消息角标
        channel.canShowBadge()
        //是否允许震动
        channel.enableVibration(true)
        //获取(通知)消息铃声
        channel.audioAttributes
        //获取通知渠道组
        channel.group
        //设置可以绕过，请勿打断模式
        channel.setBypassDnd(true)
        //设置震动模式
        channel.vibrationPattern = longArrayOf(100, 100, 200)
        //是否会闪光
        channel.shouldShowLights()

        //创建渠道
        getManager().createNotificationChannel(channel)
    }

    /**
     * 清除所有通知
     */
    fun clearNotification() {
        // Cancels every notification this app has shown, not only those sent through this
        // instance.
        getManager().cancelAll()
    }

    /**
     * 获取通知
     * @param notifyId      编号
     * @param title         标题
     * @param content       内容
     * @param icon          大图标
     * @param smallIcon     小图标
     */
    fun getNotification(
        notifyId: Int,
        title: String,
        content: String,
        icon: Int,
        smallIcon: Int
    ): Notification {
        // On API 26+ notifyId is not used, because the channel builder takes no id.
        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getChannelNotification(title, content, icon, smallIcon).build()
        } else {
            getNotificationCompat(notifyId, title, content, icon, smallIcon).build()
        }
        // OR only adds bits and never clears them. For example, if the built flags are 16
        // (FLAG_AUTO_CANCEL from setAutoCancel(true)) and setFlags(2, 32) was called, the result
        // is 50.
        flags
            ?.takeIf { it.isNotEmpty() }
            ?.forEach { notification.flags = notification.flags or it }
        return notification
    }

    /**
     * 发送通知
     * @param notifyId      编号
     * @param title         标题
     * @param content       内容
     * @param icon          大图标
     * @param smallIcon     小图标
     */
    fun sendNotification(notifyId: Int, title: String, content: String, icon: Int, smallIcon: Int) {
        // Builds the same way as getNotification, then posts under notifyId; a later post with the
        // same id replaces this one.
        val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getChannelNotification(title, content, icon, smallIcon).build()
        } else {
            val builder = getNotificationCompat(notifyId, title, content, icon, smallIcon)
            builder.build()
        }
        flags
            ?.takeIf { it.isNotEmpty() }
            ?.forEach { notification.flags = notification.flags or it }
        getManager().notify(notifyId, notification)
    }

    /**
     * 发送通知 兼容低版本
     * @param notifyId      编号
     * @param title         标题
     * @param content       内容
     * @param icon          大图标
     * @param smallIcon     小图标
     */
    fun sendNotificationCompat(
        notifyId: Int,
        title: String,
        content: String,
        icon: Int,
        smallIcon: Int
    ) {
        // Always goes through NotificationCompat, even on API 26+, so any pattern set with
        // setVibrate is not applied here.
        val notification = getNotificationCompat(notifyId, title, content, icon, smallIcon).build()
        flags
            ?.takeIf { it.isNotEmpty() }
            ?.forEach { notification.flags = notification.flags or it }
        getManager().notify(notifyId, notification)
    }

    /**
     * Returns a builder with every stored option applied; callers only need to call build. Below
     * API 26 the id string is passed as the channel id, which that platform level does not use.
     */
    private fun getNotificationCompat(
        id: Int,
        title: String,
        content: String,
        largeIcon: Int,
        smallIcon: Int
    ): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(applicationContext, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(applicationContext, id.toString())
                .setPriority(Notification.PRIORITY_DEFAULT)
        }
        // The large icon is decoded from its resource again on every build.
        builder.setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, largeIcon)) // 大图标
            .setPriority(priority)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setOngoing(ongoing)
        // A custom RemoteViews layout replaces the standard title and text layout when present.
        remoteViews?.let {
            builder.setContent(it)
        }
        intent?.let {
            builder.setContentIntent(it)
        }
        if (ticker.isNotEmpty()) {
            builder.setTicker(ticker)
        }
        if (`when` != 0L) {
            builder.setWhen(`when`)
        }
        sound?.let {
            builder.setSound(it)
        }
        if (0 != defaults) {
            builder.setDefaults(defaults)
        }
        // Always set, so tapping the notification removes it. It also gives the built notification
        // FLAG_AUTO_CANCEL before setFlags runs.
        builder.setAutoCancel(true)
        return builder
    }

    /**
     * Mirrors getNotificationCompat's option handling, but also applies the vibration pattern.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getChannelNotification(
        title: String,
        content: String,
        largeIcon: Int,
        smallIcon: Int
    ): Notification.Builder {
        val builder: Notification.Builder = Notification.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setLargeIcon(BitmapFactory.decodeResource(resources, largeIcon)) // 大图标
            .setSmallIcon(smallIcon)
            .setOngoing(ongoing)
            .setPriority(priority)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setAutoCancel(true)
        remoteViews?.let {
            builder.setContent(it)
        }
        intent?.let {
            builder.setContentIntent(it)
        }
        if (ticker.isNotEmpty()) {
            builder.setTicker(ticker)
        }
        if (`when` != 0L) {
            builder.setWhen(`when`)
        }
        sound?.let {
            builder.setSound(it)
        }
        if (0 != defaults) {
            builder.setDefaults(defaults)
        }
        // The channel registered in init carries its own vibration pattern of 100, 100, 200.
        pattern?.let {
            builder.setVibrate(it)
        }
        return builder
    }

    /**
     * 设置是否常驻
     * @param ongoing       是否常驻
     */
    fun setOngoing(ongoing: Boolean): NotificationUtils {
        this.ongoing = ongoing
        return this
    }

    /**
     * 设置自定义通知布局
     * @param remoteViews   自定义通知布局
     */
    fun setContent(remoteViews: RemoteViews): NotificationUtils {
        this.remoteViews = remoteViews
        return this
    }

    /**
     * 设置 启动Activity 的 Intent
     * @param intent        启动Activity 的 Intent
     */
    fun setContentIntent(intent: PendingIntent): NotificationUtils {
        this.intent = intent
        return this
    }

    /**
     * 设置
     * @param ticker        该通知要显示的文本
     */
    fun setTicker(ticker: String): NotificationUtils {
        // Passing an empty string clears the ticker, since both builders skip empty values.
        this.ticker = ticker
        return this
    }

    /**
     * 设置 Priority 属性，优先级
     * @param priority      优先级
     */
    fun setPriority(priority: Int): NotificationUtils {
        this.priority = priority
        return this
    }

    /**
     * 设置 OnlyAlertOnce 属性，
     * @param onlyAlertOnce  仅提示一次
     */
    fun setOnlyAlertOnce(onlyAlertOnce: Boolean): NotificationUtils {
        this.onlyAlertOnce = onlyAlertOnce
        return this
    }

    /**
     * 指定 When ，排序
     * @param `when`        （排序）
     */
    fun setWhen(`when`: Long): NotificationUtils {
        // Passing 0 restores the builder's default time, since 0 is treated as unset.
        this.`when` = `when`
        return this
    }

    /**
     * 指定要播放的铃声
     * @param sound         铃声
     */
    fun setSound(sound: Uri): NotificationUtils {
        this.sound = sound
        return this
    }

    /**
     * 指定默认值
     * @param defaults   默认值
     */
    fun setDefaults(defaults: Int): NotificationUtils {
        this.defaults = defaults
        return this
    }

    /**
     * 长震动
     * @param pattern   长震动（仅在渠道通知中使用）
     */
    fun setVibrate(pattern: LongArray): NotificationUtils {
        // Takes effect only through the channel builder used by getNotification and
        // sendNotification on API 26+.
        this.pattern = pattern
        return this
    }

    /**
     * Notification.flags       通知标识
     */
    fun setFlags(vararg flags: Int): NotificationUtils {
        // Replaces any earlier flags. Calling with no arguments stores an empty array, which the
        // build methods skip.
        this.flags = flags
        return this
    }

}
