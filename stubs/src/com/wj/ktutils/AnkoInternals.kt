/*
 * Stand-in for the wj ktutils library's activity starters (not served by any registry): the pairs
 * become the started Intent's extras.
 */
package com.wj.ktutils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Each pair becomes an extra chosen by the value's runtime type, tried in the order of the when
 * branches; a type matching none of them throws IllegalArgumentException, and a null value is
 * stored as a null Serializable.
 */
object AnkoInternals {

    fun createIntent(ctx: Context, clazz: Class<out Any>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    fun internalStartActivityForResult(act: Activity, activity: Class<out Activity>, requestCode: Int, params: Array<out Pair<String, Any?>>) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode)
    }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)
