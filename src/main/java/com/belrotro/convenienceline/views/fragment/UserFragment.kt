/*
 * Shows the user's profile on a pull-to-refresh screen and sends taps on its entries to other
 * screens. initData attaches the click and refresh listeners, paints the cached login user and
 * subscribes to the "REFRESH_USER_INFO" bus event, which repaints from the user it carries. Every
 * repaint ends by calling onRefresh, which reloads the profile by userId and fills icon, name and
 * area. onDestroy drops the bus subscription by the same key.
 */
package com.belrotro.convenienceline.views.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import com.bumptech.glide.Glide
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseFragment
import com.belrotro.convenienceline.model.ResponseLoginBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.GlideOptions
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.views.activity.CooperationActivity
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.MessageActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.belrotro.convenienceline.views.activity.SettingsActivity
import com.belrotro.convenienceline.views.activity.UserDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.wj.eventbus.EventLister
import com.wj.eventbus.WjEventBus
import com.wj.ktutils.startActivity

import kotlinx.android.synthetic.main.fragment_user.view.*

class UserFragment : BmBaseFragment(), View.OnClickListener, OnRefreshListener {
    override fun initData() {
        view!!.about.setOnClickListener(this)
        view!!.user_cooperation.setOnClickListener(this)
        view!!.user_message.setOnClickListener(this)
        view!!.user_info.setOnClickListener(this)
        view!!.settings.setOnClickListener(this)
        view!!.call_service.setOnClickListener(this)
        view!!.refreshLayout.setOnRefreshListener(this)
        // Paints the cached user at once; because refreshUserInfo ends in onRefresh, opening the
        // screen also starts a server fetch when someone is logged in.
        refreshUserInfo(APPDb.loginUser)
        // The subscription is keyed by this string, and onDestroy removes it with the same key.
        WjEventBus.getInit().subscribe("REFRESH_USER_INFO", ResponseLoginBean::class.java,
            EventLister<ResponseLoginBean> {
                refreshUserInfo(it)
            })
    }

    private fun refreshUserInfo(user: ResponseLoginBean?) {
        if (user == null) {
            view!!.user_name.text = "- - -"
            // The area is only reset here; with a user present it keeps its old text until the
            // server reply sets it.
            view!!.user_area.text = "- - -|- - -"
        }else{
            Glide.with(view!!.user_icon).load(user.avatar)
                .into(view!!.user_icon)
            view!!.user_name.text = user.nickName
        }
        // Whatever user was painted, the server copy then overwrites it, or the refresh simply
        // closes when nobody is logged in.
        onRefresh(view!!.refreshLayout)

    }

    override fun onDestroy() {
        super.onDestroy()
        WjEventBus.getInit().remove("REFRESH_USER_INFO")
    }

    override fun getLayout(): Int {
        return R.layout.fragment_user
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.user_message -> {
                activity?.let {
                    // APPDb.loginUser is read at tap time, so a logged-out user gets LoginActivity
                    // instead; the profile and cooperation entries below follow the same rule.
                    it.startActivity(if (APPDb.loginUser != null) Intent(it, MessageActivity::class.java) else Intent(it, LoginActivity::class.java))
                }
            }
            R.id.user_info -> {
                activity?.let {
                    it.startActivity(if (APPDb.loginUser != null) Intent(it, UserDetailActivity::class.java) else Intent(it, LoginActivity::class.java))
                }
            }
            R.id.settings -> {
                activity?.startActivity<SettingsActivity>()
            }
            R.id.user_cooperation -> {
                activity?.let {
                    it.startActivity(if (APPDb.loginUser != null) Intent(it, CooperationActivity::class.java) else Intent(it, LoginActivity::class.java))
                }
            }
            R.id.about -> {
                startActivity<ProtocolActivity>(
                    "PROTOCOL_TYPE" to 3
                )
            }
            R.id.call_service -> {
                val intent = Intent(Intent.ACTION_DIAL)
                // Builds a tel: URI from whatever text the service_phone view shows; ACTION_DIAL
                // only opens the dialer with it filled in and does not place the call.
                intent.data = Uri.parse("tel:" + view!!.service_phone.text)
                startActivity(intent)
            }

        }
    }

    override fun onRefresh(rl: RefreshLayout) {
        if(APPDb.loginUser != null){
            // Reload the profile from the server; a failed request ends the refresh as unsuccessful
            httpRequest({
                CarApi.get().personal(APPDb.loginUser?.userId)
            }, {
                // Unlike the cached load, the server avatar is loaded with GlideOptions.pro
                // applied.
                Glide.with(view!!.user_icon).load(it.avatar).apply(GlideOptions.pro).into(view!!.user_icon)
                view!!.user_name.text = it.nickName
                view!!.user_area.text = it.area
                rl.finishRefresh()
            }){
                rl.finishRefresh(false)
            }
        }else{
            // Nobody is logged in, so there is nothing to fetch; the refresh is closed right away
            // as a success.
            view!!.refreshLayout.finishRefresh()
        }
    }
}
