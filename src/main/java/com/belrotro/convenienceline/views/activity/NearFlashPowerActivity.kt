/*
 * Screen that only supplies its layout and sets a fixed title; it loads no data and handles no
 * clicks.
 */
package com.belrotro.convenienceline.views.activity

import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BmBaseActivity

class NearFlashPowerActivity : BmBaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_nearflashpower
    }


    override fun initData() {
        title_content.text = "附近充电桩"
    }
}
