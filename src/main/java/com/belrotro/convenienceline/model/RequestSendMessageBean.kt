/*
 * Pairs a nullable userId with a phoneNumber that cannot be null.
 */
package com.belrotro.convenienceline.model

data class RequestSendMessageBean(var userId:Long?,
                                  var phoneNumber: String)
