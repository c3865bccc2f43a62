/*
 * Holds one banner entry, and every field has a default, so an empty instance can be built.
 */
package com.belrotro.convenienceline.model

data class BannerBean (
    var adUrl : String? = null,
    var agreId : Int = 0,
    var imgAddr : String? = null,
    var jumpPosition : String? = null,
    var objId : String? = null,
    var title : String? = null,
)
