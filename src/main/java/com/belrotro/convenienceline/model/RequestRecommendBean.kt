/*
 * lon, lat and pageNum are required; sortType defaults to null and pageSize to 10.
 */
package com.belrotro.convenienceline.model

data class RequestRecommendBean(
    var lon:Double,
    var lat:Double,
    var pageNum:Int,
    var sortType:Int? =null,
    var pageSize:Int = 10)
