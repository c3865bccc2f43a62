/*
 * Shows one service provider's details. initData needs a positive "id" extra, loads the provider
 * from CarApi and fills the image and text views. It adds one chip per car model and keeps the
 * agent phone in tel. onClick later reads tel for the dial button, so a tap before the response
 * arrives finds null and only shows a toast.
 */
package com.belrotro.convenienceline.views.activity

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.utils.GlideOptions
import com.belrotro.convenienceline.utils.httpRequest
import com.wj.ktutils.startActivity
import kotlinx.android.synthetic.main.activity_store.*

class StoreActivity : BmBaseActivity(), View.OnClickListener {

    override fun getLayout(): Int {
        return R.layout.activity_store
    }

    private var tel: String? = null

    override fun initData() {
        fullScreen()
        val providerId = intent.getIntExtra("id", 0)
        // A missing extra yields 0 and ends here. finish only schedules the close, so the toast
        // and the return still run.
        if (providerId < 1) {
            finish()
            ToastUtil.showTip(this, "参数错误")
            return
        }
        httpRequest({ CarApi.get().providerInfo(providerId) }, {
            glide.load(it.pic).apply(GlideOptions.pro).into(image)
            name_tv.text = it.content
            price_tv.text = "¥${it.price}起"
            price_content_tv.text = it.priceContent
            work_time_tv.text = it.workTime
            area_tv.text = it.areaInfo
            tel = it.agentTel
            // carModel is split on commas, so "A,B" inflates two chips, and a null carModel adds
            // none. Inflating with attachToRoot false keeps mode_fl's layout params, and addView
            // then attaches the chip.
            it.carModel?.split(",")?.forEach {
                val root =
                    inflater.inflate(R.layout.adapter_car_mode, mode_fl, false)
                val tv = root.findViewById<TextView>(R.id.text_tv)
                tv.text = it
                mode_fl.addView(root)
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.nearcard_btn -> {
                // Forwards this activity's own "detail" extra unchanged. It is null when the
                // starter set none.
                startActivity<NearCardActivity>(
                    "detail" to intent.getParcelableExtra<Parcelable>("detail")
                )
            }
            R.id.call_btn -> {
                if (tel == null) {
                    ToastUtil.showTip(this, "未能获取到电话号码")
                    return
                }
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call,
                // so no call permission is needed.
                Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$tel")
                }.let {

                    startActivity(it)
                }
            }
        }
    }
}
