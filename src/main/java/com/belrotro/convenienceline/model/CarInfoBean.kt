/*
 * Holds one car's details and coordinates, with a default for every field.
 */
package com.belrotro.convenienceline.model

data class CarInfoBean(
    var areaInfo: String? = null,
    var battery: String? = null,
    var carModel: String? = null,
    var carName: String? = null,
    var distance: String? = null,
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var pic: String? = null,
    var status: String? = null
    )
