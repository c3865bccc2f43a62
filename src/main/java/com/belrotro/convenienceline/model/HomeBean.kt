/*
 * Groups banner entries with message strings, and either list may be null, as both start null.
 */
package com.belrotro.convenienceline.model

data class HomeBean(
    var banner: ArrayList<BannerBean>? = null,
    var message: ArrayList<String>? = null,
)
