/*
 * Fragment base that takes its layout from getLayout and runs initData when the parent class calls
 * init.
 */
package com.belrotro.convenienceline.base

import com.wj.ui.base.BaseFragment

abstract class BmBaseFragment : BaseFragment() {
    override fun init() {
        initData()
    }

    override fun setContentView(): Int {
        return getLayout()
    }

    abstract fun getLayout(): Int
    abstract fun initData()
}
