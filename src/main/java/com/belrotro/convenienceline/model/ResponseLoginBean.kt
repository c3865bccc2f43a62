/*
 * Mutable holder for an access token and user profile fields; strings default to null, while age
 * and userId start at zero.
 */
package com.belrotro.convenienceline.model

data class ResponseLoginBean(
    var accessToken: String? = null,
    var age: Int = 0,
    var avatar: String? = null,
    var nickName: String? = null,
    var phoneNumber: String? = null,
    var sex: String? = null,
    var userId: Long = 0L
)
