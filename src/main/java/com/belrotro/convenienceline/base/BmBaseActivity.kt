/*
 * Activity base that gives the title bar a white theme with black title text and dark status-bar
 * icons, then hands control to the subclass's initData. The layout comes from getLayout.
 */
package com.belrotro.convenienceline.base

import android.annotation.SuppressLint
import android.view.View
import com.abase.view.parent.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.belrotro.convenienceline.R

abstract class BmBaseActivity : BaseActivity() {
    override fun setContentView(): Int {
        return getLayout()
    }

    @SuppressLint("ResourceAsColor")
    override fun init() {
        setThemeColor(R.color.white)
        title_content.setTextColor(resources.getColor(R.color.black))
        // Dark status-bar icons keep them visible against the white theme.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        backto_img.setImageResource(R.mipmap.back)
        initData()
    }

    /**
     * 全屏
     */
    fun fullScreen() {
        title_systembar.visibility = View.GONE
        title.visibility = View.GONE
    }

    abstract fun getLayout(): Int
    abstract fun initData()
}
