/*
 * Holds one car type read-only, where only applyCarId is non-null and no field has a default.
 */
package com.belrotro.convenienceline.model

data class CarTypeBean(
    val applyCarId: Int,
    val carType: String?,
    val img: String?,
    val introduction: String?
)
