/*
 * Settings screen. initData fetches the server version and enables the update entry only when it
 * differs from the installed version name. onClick routes the update, protocol, phone-change and
 * logout entries. Phone change and logout both read APPDb.loginUser, the shared login state, so a
 * signed-out user is sent to LoginActivity instead of the phone-change screen.
 */
package com.belrotro.convenienceline.views.activity

import android.content.Intent
import android.view.View
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.httpRequest
import com.wj.ktutils.startActivity
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BmBaseActivity(), View.OnClickListener {

    override fun getLayout(): Int {
        return R.layout.activity_settings
    }


    override fun initData() {
        title_content.text = "设置"
        // The local versionName is compared as a string against the server's versionCode field.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        httpRequest({ CarApi.get().version() }, {
            // The check is plain inequality, not an ordering. For example, server "1.2" against
            // local "1.3" still enables the button and shows the upgrade text.
            updateApp.isEnabled = it.versionCode != versionName
            version_tv.text = "${if (it.versionCode != versionName) "升级版本至 " else "已是最新版本 "} ${it.versionCode}"
        })
    }

    override fun onClick(v: View?) {
        // Clicks on ids not listed in this when fall through and do nothing.
        when (v!!.id) {
            R.id.updateApp -> {
                startActivity<UpdateAppActivity>()
            }
            R.id.yhxy -> {
                startActivity<ProtocolActivity>(
                    ProtocolActivity.PROTOCOL_TYPE to ProtocolActivity.TYPE_USER
                )
            }
            R.id.ysxy -> {

                startActivity<ProtocolActivity>(
                    ProtocolActivity.PROTOCOL_TYPE to ProtocolActivity.TYPE_PRIVACY
                )
            }
            R.id.change_phone -> {
                if (APPDb.loginUser != null) {
                    startActivity(
                        Intent(
                            this,
                            ChangePhoneActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            LoginActivity::class.java
                        )
                    )
                }

            }
            R.id.logout_btn -> {
                if (APPDb.loginUser != null) {
                    // Clearing loginUser is the whole logout step here. The activity then closes
                    // whether or not anyone was signed in.
                    APPDb.loginUser = null
                }
                finish()
            }

        }

    }
}
