/*
 * Runs the home screen: a banner carousel and message ticker filled from CarApi home(), and a car
 * list fed by CarViewMode.cars through carListAdapter. initData wires the views, loads the home
 * data and seeds the view model's request with the location from the host activity's intent. It
 * then hooks pull-to-refresh to reload both the home data and the car list. The banner is told
 * about the fragment's pause and resume, and the shortcut buttons open other activities or a
 * dialog with a fixed message.
 */
package com.belrotro.convenienceline.views.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseFragment
import com.belrotro.convenienceline.model.BannerBean
import com.belrotro.convenienceline.utils.bindLifecycleScope
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.setBannerStyle
import com.belrotro.convenienceline.viewmode.CarViewMode
import com.belrotro.convenienceline.views.activity.CooperationActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.belrotro.convenienceline.views.activity.NearCardActivity
import com.belrotro.convenienceline.views.adapter.BannerAdapter
import com.belrotro.convenienceline.views.adapter.CarListAdapter
import com.belrotro.convenienceline.views.dialog.InDevelopmentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sunfusheng.marqueeview.MarqueeView
import com.wj.ktutils.startActivity
import com.zhpan.bannerview.BannerViewPager

class HomeFragment: BmBaseFragment(), View.OnClickListener {

    override fun getLayout() = R.layout.fragment_home

    override fun initData() {
        // carListAdapter is a property initialised when the fragment is constructed, so it already
        // exists here even though it is declared at the end of the class.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = carListAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<BannerViewPager<BannerBean, BannerAdapter.BannerViewHolder>>(R.id.banner_view).setAdapter(BannerAdapter())
        setBannerStyle(requireView().findViewById<BannerViewPager<BannerBean, BannerAdapter.BannerViewHolder>>(R.id.banner_view), lifecycle)

        refreshHome()

        // The view model comes from viewModels(), so it is scoped to this fragment, and the
        // coordinates set below land on the same instance whose cars flow is bound afterwards.
        val carViewMode: CarViewMode by viewModels()
        val location = requireActivity().intent.getParcelableExtra<AMapLocation>("location")
        // A missing location extra falls back to 0.0 for both coordinates, so the request carries
        // lat 0.0 and lon 0.0.
        carViewMode.requestBean.lat = location?.latitude ?: 0.0
        carViewMode.requestBean.lon = location?.longitude ?: 0.0
        bindLifecycleScope(this, carViewMode.cars, carListAdapter, requireView().findViewById(R.id.refreshLayout))
        // One pull reloads both sources: refreshHome rebuilds the banner and ticker, and
        // carListAdapter.refresh() reloads the car list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshHome()
            carListAdapter.refresh()
        }

        requireView().findViewById<ImageView>(R.id.message_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.cooperation).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.userCar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.power).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.service).setOnClickListener(this)
    }
    override fun onPause() {
        super.onPause()
        // Forwards the fragment's pause to the banner view, and onResume below forwards the
        // resume, so the banner follows the fragment's visibility.
        requireView().findViewById<BannerViewPager<BannerBean, BannerAdapter.BannerViewHolder>>(R.id.banner_view).onPause()
    }
    override fun onResume() {
        super.onResume()
        requireView().findViewById<BannerViewPager<BannerBean, BannerAdapter.BannerViewHolder>>(R.id.banner_view).onResume()
    }
    private fun refreshHome() {
        // On success the banner is rebuilt from it.banner and the ticker is refilled from
        // it.message. message is non-null-asserted, so a response without it throws inside this
        // callback.
        httpRequest({ CarApi.get().home() }, {
            requireView().findViewById<BannerViewPager<BannerBean, BannerAdapter.BannerViewHolder>>(R.id.banner_view).create(it.banner)
            val list = ArrayList<String>()
            it.message!!.forEach {
                list.add(it)
            }
            // The ticker's animation is cleared before startWithList, so a refresh restarts it
            // with the new list instead of leaving the old run going.
            requireView().findViewById<MarqueeView<String>>(R.id.marqueeView).clearAnimation()
            requireView().findViewById<MarqueeView<String>>(R.id.marqueeView).startWithList(list)
        })
    }
    /**
     * Opens a new dialog on each tap, styled with the transparent_dialog theme and showing the
     * given text.
     */
    private fun showInDevelopmentDialog(text: String) {
        InDevelopmentDialog(requireContext(), R.style.transparent_dialog, text).show()
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.message_btn -> {
                startActivity<MessageActivity>()
            }
            R.id.cooperation -> {
                startActivity<CooperationActivity>()
            }
            R.id.userCar -> {
                startActivity<NearCardActivity>()
            }
            R.id.power -> {
                showInDevelopmentDialog("数据正在努力的开发当中！")
            }
            R.id.service -> {
                showInDevelopmentDialog("汽车保险，售后服务程序员正在努力的开发当中，敬请期待！")
            }
        }
    }
    /**
     * This single adapter is shared by the RecyclerView, the cars binding and the refresh
     * listener, so a refresh goes to the same list that is on screen.
     */
    private val carListAdapter = CarListAdapter()
}
