/*
 * Publishes the Application instance through a companion field set in onCreate, so code without a
 * Context, such as showTip and CarApi's setup, can reach one.
 */
package com.belrotro.convenienceline

import android.app.Application
import com.abase.util.ToastUtil

class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Reading context before this assignment throws, because the field is lateinit.
        context = this
    }

    companion object {
        //this全局共享的context上下文
        lateinit var context: BaseApp

        /**
         * 封装的显示toast方法
         * @param msg 需要显示的内容
         */
        fun showTip(msg: String) {
            ToastUtil.showTip(context, msg)
        }
    }
}
