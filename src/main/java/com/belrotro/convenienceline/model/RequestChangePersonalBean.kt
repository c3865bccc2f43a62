/*
 * userId must be passed but may be null, and the other profile fields default to null.
 */
package com.belrotro.convenienceline.model

data class RequestChangePersonalBean(
    var userId: Long?,
    var nickName: String? = null,
    var avatar: String? = null,
    var area: String? = null,
    var sex: String? = null,
    var birthday: String? = null
)
