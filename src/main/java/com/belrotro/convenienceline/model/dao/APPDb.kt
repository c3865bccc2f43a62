package com.belrotro.convenienceline.model.dao

import android.content.Context
import com.belrotro.convenienceline.BaseApp
import com.belrotro.convenienceline.model.ResponseLoginBean
import com.google.gson.Gson
import com.wj.eventbus.WjEventBus

/**
 * The logged-in user, kept in the app's SharedPreferences so it survives a restart. Every change
 * of the user is posted as "REFRESH_USER_INFO".
 */
object APPDb {
    private const val PREFS = "APPDb"
    private const val KEY_USER = "loginUser"
    private val gson = Gson()

    private var user: ResponseLoginBean? = null
    // The application whose stored user is held in [user]; a new one (a restart) reads it again.
    private var loadedFor: Context? = null

    /** Setting it stores the user (null logs out) and tells the subscribers of "REFRESH_USER_INFO". */
    var loginUser: ResponseLoginBean?
        get() {
            val app = BaseApp.context
            // Compared by identity: a different application object means the cached user belongs
            // to an earlier process, so the stored JSON is read again.
            if (loadedFor !== app) {
                val json = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null)
                user = json?.let { gson.fromJson(it, ResponseLoginBean::class.java) }
                loadedFor = app
            }
            return user
        }
        set(value) {
            val app = BaseApp.context
            // apply() writes in the background; the cache is set right after, so reads in this
            // process see the new user at once.
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, value?.let { gson.toJson(it) })
                .apply()
            user = value
            loadedFor = app
            // Posted after the cache is set, so a subscriber that reads loginUser gets the new
            // value.
            WjEventBus.getInit().post("REFRESH_USER_INFO", value)
        }

    /** The logged-in user's accessToken, "" when nobody is logged in. */
    val token: String
        get() = loginUser?.accessToken ?: ""
}
