/*
 * Mutable holder for car-use fields; companyName may be null, useType starts at -1 and applyCarId
 * at 0.
 */
package com.belrotro.convenienceline.model

data class UseCarBean(
    var applyCarId: Int = 0,
    var companyName: String? = null,
    var name: String = "",
    var phoneNumber: String = "",
    var region: String = "",
    var useType: Int = -1
)
