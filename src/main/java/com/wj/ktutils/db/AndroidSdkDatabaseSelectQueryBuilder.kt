/*
 * Runs the SELECT assembled by SelectQueryBuilder on the given SQLiteDatabase, passing every
 * clause straight to SQLiteDatabase.query and returning its Cursor, which the caller must close.
 */
package com.wj.ktutils.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class AndroidSdkDatabaseSelectQueryBuilder(
    private val db: SQLiteDatabase,
    tableName: String
) : SelectQueryBuilder(tableName) {
    override fun execQuery(
        distinct: Boolean,
        tableName: String,
        columns: Array<String>,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String,
        having: String?,
        orderBy: String,
        limit: String?
    ): Cursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit)
}
