/*
 * Serves as the launch screen that obtains a first location fix before opening MainActivity. It
 * hides the base title bars and requests location and storage permissions, asking again whenever a
 * rationale is shown. If the permissions are granted, an AMap client is started in high-accuracy
 * mode with a 2000 ms interval. The first update starts MainActivity with the fix as the
 * "location" extra, then stops updates and finishes. A denial closes the screen without locating,
 * and onDestroy releases the client.
 */
package com.belrotro.convenienceline.views.activity

import android.Manifest
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BmBaseActivity
import com.wj.ktutils.startActivity
import com.wj.permission.PermissionUtils
import java.util.ArrayList

class LaunchActivity : BmBaseActivity() ,AMapLocationListener {
    /**
     * The first location update starts MainActivity with the fix and closes this screen; an update
     * that arrives while it is finishing starts nothing.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if (isFinishing) return
        startActivity<MainActivity>("location" to location)
        // Stops updates so the 2000 ms interval does not keep delivering fixes while the activity
        // closes.
        mLocationClient?.stopLocation()
        finish()
    }

    private var mLocationOption: AMapLocationClientOption? = null
    private var mLocationClient: AMapLocationClient? = null

    override fun getLayout(): Int {
        return R.layout.activity_launch
    }

    override fun initData() {
        // The launch screen shows no title bar or system bar area from the base activity.
        title.visibility = View.GONE
        title_systembar.visibility = View.GONE
        //初始化定位
        PermissionUtils.permission(this,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        ).rationale(object : PermissionUtils.OnRationaleListener{
            override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                // Every rationale prompt is answered with again(true).
                shouldRequest.again(true)
            }
        }).callback(object : PermissionUtils.FullCallback{
            override fun onGranted(permissionsGranted: ArrayList<String>) {
                initLocation()
            }

            // Any denial, whether or not it is permanent, ends the screen, so no location client
            // is created.
            override fun onDenied(permissionsDeniedForever: ArrayList<String>?, permissionsDenied: ArrayList<String>) {
                finish()
            }

        }).request()


    }


    /**
     * 初始化定位
     */
    private fun initLocation() {

        //初始化client
        mLocationClient = AMapLocationClient(this)
        // This activity is the listener, so each fix arrives in onLocationChanged.
        mLocationClient?.setLocationListener(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mLocationOption?.interval = 2000
        // The options are applied before startLocation, so locating begins in high-accuracy mode
        // at 2000 ms.
        mLocationClient?.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // mLocationClient is still null if permission was never granted, and the call is then
        // skipped.
        mLocationClient?.onDestroy()
    }

}
