/*
 * Shows one of three text pages, chosen by an int extra. initData sets the title that matches the
 * type, then requests that type's protocol content from CarApi. It renders the returned HTML into
 * the content view.
 */
package com.belrotro.convenienceline.views.activity

import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.loadImageHtml
import kotlinx.android.synthetic.main.activity_protocol.*

class ProtocolActivity : BmBaseActivity() {

    companion object {
        /**
         * Intent extra key; SettingsActivity pairs it with TYPE_USER or TYPE_PRIVACY.
         */
        const val PROTOCOL_TYPE = "PROTOCOL_TYPE"
        const val TYPE_USER = 1
        const val TYPE_PRIVACY = 2
        const val TYPE_ABOUT_US = 3
    }

    override fun getLayout(): Int {
        return R.layout.activity_protocol
    }


    override fun initData() {
        // A missing extra falls back to TYPE_USER. An unknown value such as 4 shows a toast and
        // returns before any request, so the page stays empty.
        val type = intent.getIntExtra(PROTOCOL_TYPE, TYPE_USER)
        when (type) {
            TYPE_USER -> title_content.text = "用户协议"
            TYPE_PRIVACY -> title_content.text = "隐私协议"
            TYPE_ABOUT_US -> title_content.text = "关于便民行"
            else -> {
                ToastUtil.showTip(this, "参数错误")
                return
            }
        }
        httpRequest({ CarApi.get().protocol(type) }, {
            content.loadImageHtml(it)
        })
    }
}
