/*
 * Pairs a map position with the user's own latitude and longitude.
 */
package com.belrotro.convenienceline.model

data class RequestCarInfoBean(
    var mapLat:Double,
    var mapLon:Double,
    var userLat:Double,
    var userLon:Double
)
