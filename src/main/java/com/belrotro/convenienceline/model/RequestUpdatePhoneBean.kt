/*
 * Old and new phone numbers and captchaCode are required and non-null; only userId accepts null.
 */
package com.belrotro.convenienceline.model

data class RequestUpdatePhoneBean(var userId:Long?,
                                  var oldPhoneNumber:String,
                                  var newPhoneNumber:String,
                                  var captchaCode:String)
