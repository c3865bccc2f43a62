/*
 * Adds the current APPDb token as the accessToken header to each outgoing request before passing
 * it down the OkHttp chain.
 */
package com.belrotro.convenienceline.api

import com.belrotro.convenienceline.model.dao.APPDb

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class RetrofitNetworkInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()   //拿到原始的网络请求对象，就是没有设置headers的对象
        // header() replaces an existing accessToken value rather than adding a second one.
        val request = original.newBuilder()  //得到网络请求的Builder对象
            .header("accessToken", APPDb.token)
            .build()
        return chain.proceed(request)  //用带有accessToken的新请求继续执行
    }
}
