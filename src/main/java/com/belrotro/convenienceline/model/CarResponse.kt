/*
 * Wraps a reply with a code, message, total and a payload that sits in either data or rows.
 */
package com.belrotro.convenienceline.model

data class CarResponse<T>(
    var code: Int,
    var msg: String?,
    var total : Int = 0,
    private var data: T?,
    private var rows: T?
) {
    /**
     * Prefers data when it is non-null and otherwise falls back to rows, which may itself be null.
     */
    fun getData(): T? {
        return if (data != null) {
            data
        } else {
            rows
        }
    }
}
