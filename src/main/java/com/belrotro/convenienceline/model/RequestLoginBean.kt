/*
 * phoneNumber and captchaCode have no defaults and must be passed; accessToken defaults to null.
 */
package com.belrotro.convenienceline.model

data class RequestLoginBean(var phoneNumber:String?,
                            var captchaCode:String?,
                            var accessToken:String? =null)
