/*
 * Mutable holder for version details; all fields but versionId are nullable strings, and versionId
 * starts at zero.
 */
package com.belrotro.convenienceline.model

data class VersionBean(
    var downloadUrl: String? = null,
    var updateLog: String? = null,
    var updateTime: String? = null,
    var versionCode: String? = null,
    var versionId: Int = 0,
    var versionType: String? = null
)
