/*
 * Carries out the UPDATE assembled by UpdateQueryBuilder by handing the table, ContentValues and
 * where clause to SQLiteDatabase.update, returning the number of rows changed.
 */
package com.wj.ktutils.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import kotlin.Pair

class AndroidSdkDatabaseUpdateQueryBuilder(
    private val db: SQLiteDatabase,
    table: String,
    values: Array<Pair<String, Any?>>
) : UpdateQueryBuilder(table, values) {
    override fun execUpdate(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        db.update(table, values, whereClause, whereArgs)
}
