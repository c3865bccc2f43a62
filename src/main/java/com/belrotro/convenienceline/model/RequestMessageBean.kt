/*
 * Paging fields for a nullable userId: pageNum is required, and pageSize defaults to 10.
 */
package com.belrotro.convenienceline.model

data class RequestMessageBean(var userId:Long?,
                              var pageNum:Int,
                              var pageSize:Int=10)
