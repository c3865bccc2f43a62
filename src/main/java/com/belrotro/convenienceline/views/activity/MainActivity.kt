/*
 * Hosts the app's three main pages in a view pager linked to a bottom navigation bar. Other code
 * can post a "CHANGE" event on WjEventBus to switch to the second page, and onDestroy removes that
 * subscription. On start it asks the server for the current version and shows an update dialog
 * when it differs from the installed one.
 */
package com.belrotro.convenienceline.views.activity

import android.view.View
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.views.adapter.HomeTabAdapter
import com.belrotro.convenienceline.views.dialog.UpdateDialog
import com.belrotro.convenienceline.views.fragment.HomeFragment
import com.belrotro.convenienceline.views.fragment.ServiceFragment
import com.belrotro.convenienceline.views.fragment.UserFragment
import com.next.easynavigation.view.EasyNavigationBar
import com.wj.eventbus.EventLister
import com.wj.eventbus.WjEventBus
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BmBaseActivity() {

    override fun getLayout() = R.layout.activity_main
    private lateinit var mUserFragment: UserFragment
    private lateinit var mHomeFragment: HomeFragment
    private lateinit var mServiceFragment: ServiceFragment

    override fun initData() {
        fullScreen()
        mHomeFragment = HomeFragment()
        mServiceFragment = ServiceFragment()
        mUserFragment = UserFragment()
        // The list order matches the tab titles and icons below, and index 1 is the page the
        // CHANGE event selects.
        val fragments = arrayListOf<androidx.fragment.app.Fragment>(mHomeFragment, mServiceFragment, mUserFragment)
        home_viewpager.adapter = HomeTabAdapter(this, fragments)
        // With the limit equal to the page count, all three pages stay created while the user
        // switches tabs.
        home_viewpager.offscreenPageLimit = fragments.size
        // Swiping is turned off, so pages change only through the navigation bar or the CHANGE
        // event.
        home_viewpager.isUserInputEnabled = false
        navigationBar.titleItems(arrayOf("首页", "服务", "我的"))
                .normalIconItems(intArrayOf(R.mipmap.home_tab1_, R.mipmap.home_tab2_, R.mipmap.home_tab3_))
                .selectIconItems(intArrayOf(R.mipmap.home_tab1, R.mipmap.home_tab2, R.mipmap.home_tab3))
                .setupWithViewPager(home_viewpager)
                .normalTextColor(resources.getColor(R.color.text))
                .selectTextColor(resources.getColor(R.color.tab_select))
                .tabTextTop(4)
                .build()

        navigationBar.setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
            override fun onTabSelectEvent(view: View, position: Int): Boolean {
                return false
            }

            override fun onTabReSelectEvent(view: View, position: Int): Boolean {
                return false
            }
        })

        // The posted value is ignored, so any CHANGE post moves the pager to index 1.
        WjEventBus.getInit().subscribe("CHANGE", Int::class.java, object : EventLister<Any?>() {
            override fun postResult(result: Any?) {
                home_viewpager.currentItem = 1
            }
        })
        val localVersion = packageManager.getPackageInfo(packageName,0)
        val versionName = localVersion.versionName


        httpRequest({ CarApi.get().version() },
                {
                    // The server's versionCode is compared as a string with the installed
                    // versionName, so any difference shows the dialog, even when the server value
                    // is the lower one. A versionType of "1" becomes the dialog's third argument.
                    if (it.versionCode != versionName) {
                        val dialog = UpdateDialog(this, R.style.transparent_dialog,it.versionType=="1")
                        dialog.show()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the subscription made in initData, so a CHANGE post after destruction no
        // longer reaches this activity's pager.
        WjEventBus.getInit().remove("CHANGE")
    }


}
