/*
 * Shows the about screen by setting the title and supplying the activity_about layout.
 */
package com.belrotro.convenienceline.views.activity

import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BmBaseActivity

class AboutActivity : BmBaseActivity(){
    override fun initData() {
        title_content.text="关于便民行"
    }
    override fun getLayout(): Int {
        return R.layout.activity_about
    }
}
