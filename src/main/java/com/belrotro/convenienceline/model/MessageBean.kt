/*
 * Holds one message, with msgId defaulting to zero and every other field to null.
 */
package com.belrotro.convenienceline.model

data class MessageBean (
    var content: String? = null,
    var createTime: String? = null,
    var msgId: Int = 0,
    var msgTitle: String? = null,
    var msgType: String? = null,
    var readFlag: String? = null,
)
