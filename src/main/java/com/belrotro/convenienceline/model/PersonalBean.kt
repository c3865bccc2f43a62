/*
 * Holds a user's profile as nullable strings, plus a userId that defaults to zero.
 */
package com.belrotro.convenienceline.model

data class PersonalBean(
    var area : String?  = null,
    var avatar:String? = null,
    var birthday:String? = null,
    var certificationStatus:String? = null,
    var customerCenter:String? = null,
    var nickName:String? = null,
    var sex:String? = null,
    var tel:String? = null,
    var userId : Long = 0
)
