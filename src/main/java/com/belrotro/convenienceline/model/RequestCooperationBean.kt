/*
 * Five mutable fields, all defaulted, so a no-argument instance builds; only organName accepts
 * null.
 */
package com.belrotro.convenienceline.model

data class RequestCooperationBean(
    var type: Int = 1,
    var tel: String = "",
    var areaInfo: String = "",
    var organName: String? = null,
    var userName: String = ""
)
