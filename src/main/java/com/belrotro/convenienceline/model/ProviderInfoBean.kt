package com.belrotro.convenienceline.model

/**
 * One provider's page; carModel is a comma-separated list of models.
 */
data class ProviderInfoBean(
    var pic: String? = null,
    var content: String? = null,
    var price: Int = 0,
    var priceContent: String? = null,
    var workTime: String? = null,
    var areaInfo: String? = null,
    var agentTel: String? = null,
    var carModel: String? = null
)
