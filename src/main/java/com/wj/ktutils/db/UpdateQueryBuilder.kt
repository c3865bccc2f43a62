/*
 * Turns an array of column-to-value pairs into ContentValues and passes them to execUpdate, which
 * a subclass binds to a database. exec gives no where clause and returns execUpdate's count of
 * changed rows.
 */
package com.wj.ktutils.db

import android.content.ContentValues

/**
 * An update of one table with the given column values; exec() runs it through execUpdate.
 */
abstract class UpdateQueryBuilder(
    private val table: String,
    private val values: Array<Pair<String, Any?>>
) {

    protected abstract fun execUpdate(
        table: String,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int

    /** Updates every row and returns how many were changed. */
    fun exec(): Int {
        val contentValues = ContentValues()
        for ((key, value) in values) {
            // Each value goes through its own typed put. For "seats" to 7 and "name" to null this
            // gives seats=7 and name=NULL. An unsupported type throws here, before execUpdate
            // runs, so nothing is written.
            when (value) {
                null -> contentValues.putNull(key)
                is Boolean -> contentValues.put(key, value)
                is Byte -> contentValues.put(key, value)
                is ByteArray -> contentValues.put(key, value)
                is Double -> contentValues.put(key, value)
                is Float -> contentValues.put(key, value)
                is Int -> contentValues.put(key, value)
                is Long -> contentValues.put(key, value)
                is Short -> contentValues.put(key, value)
                is String -> contentValues.put(key, value)
                else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.name}")
            }
        }
        return execUpdate(table, contentValues, null, null)
    }
}
