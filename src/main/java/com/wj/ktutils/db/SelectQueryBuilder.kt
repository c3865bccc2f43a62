package com.wj.ktutils.db

import android.database.Cursor

/**
 * A select on one table; exec() runs it through execQuery.
 */
abstract class SelectQueryBuilder(private val tableName: String) {

    /**
     * groupBy and orderBy are non-null, and exec passes "" for none; an empty columns array
     * selects every column.
     */
    protected abstract fun execQuery(
        distinct: Boolean,
        tableName: String,
        columns: Array<String>,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String,
        having: String?,
        orderBy: String,
        limit: String?
    ): Cursor

    /** Every column of every row: no distinct and no clause. */
    fun exec(): Cursor = execQuery(false, tableName, emptyArray(), null, null, "", null, "", null)
}
