/*
 * Shows cars near the user or near the map centre on an AMap map view. initData sets up location
 * tracking and the listeners. Each location fix or finished camera move updates localLatLng, and
 * carInfoList sends it together with userLatLng to fetch cars. The response replaces the car
 * markers and markerMap, which links each marker to its CarInfoBean, and tapping a car marker
 * fills the detail panel from that bean. Each fix or camera move also starts an async reverse
 * geocode whose success callback redraws a marker at the view's midpoint. With a "detail" extra,
 * one marker is built from it and opened at once, and the automatic fetches are skipped.
 */
package com.belrotro.convenienceline.views.activity

import android.graphics.BitmapFactory
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMap.OnCameraChangeListener
import com.amap.api.maps.AMap.OnMarkerClickListener
import com.amap.api.maps.AMap.OnMyLocationChangeListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.makeramen.roundedimageview.RoundedImageView
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.CarInfoBean
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.model.RequestCarInfoBean
import com.belrotro.convenienceline.utils.GlideOptions
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.views.adapter.MyInfoWindowAdapter
import kotlinx.android.synthetic.main.activity_nearcard.*

class NearCardActivity : BmBaseActivity(), View.OnClickListener, OnGeocodeSearchListener {
    // The point cars are searched around: the latest fix at first, then the camera target after
    // each finished move. userLatLng below holds only the device's last fix.
    private var localLatLng: LatLng? = null
    private var userLatLng: LatLng? = null
    private var addressName: String? = null
    private var geocoderSearch: GeocodeSearch? = null
    // setMarker removes the previous marker before adding a new one, so this field refers to at
    // most one marker on the map; markOptions is created once and reused for every redraw.
    private var mGPSMarker: Marker? = null
    private var markOptions: MarkerOptions? = null

    // Assigned in initData; any use before that throws UninitializedPropertyAccessException.
    private lateinit var aMap: AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        map.onCreate(savedInstanceState)
    }

    // Holds only the car markers now on the map. carInfoList empties and refills it on every
    // response, and the midpoint marker is never added, so a lookup for any other marker returns
    // null.
    val markerMap = HashMap<Marker, CarInfoBean>()
    override fun initData() {
        title_content.text = "附近车辆"
        findViewById<ImageView>(R.id.store_detail).setOnClickListener(this)
        aMap = map.map
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.showMyLocation(false)
        myLocationStyle.radiusFillColor(resources.getColor(android.R.color.transparent))
        myLocationStyle.strokeColor(resources.getColor(android.R.color.transparent))
        // Type 1 locates once and moves the view to the fix. It is set again on the map below.
        myLocationStyle.myLocationType(1)

        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_dinwei
                    )
                )
            )

        myLocationStyle.interval(2000) //默认执行此方法一次，2秒一次
        aMap .myLocationStyle = myLocationStyle //设置自定义定位蓝点图标
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap .uiSettings.isZoomControlsEnabled = false
        // Turning location on starts the fixes that drive onMyLocationChange below.
        aMap.isMyLocationEnabled = true
        aMap.setMyLocationType(1)
        aMap.setInfoWindowAdapter(MyInfoWindowAdapter(this))
        val onMarkerClickListener: OnMarkerClickListener = object : OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // Only car markers carry a snippet, so the centre marker added by setMarker never
                // opens the panel. A marker missing from markerMap returns false and leaves the
                // default handling to the map.
                if (!TextUtils.isEmpty(marker.snippet)) {
                    val carInfoBean = markerMap[marker] ?: return false
                    findViewById<View>(R.id.car_detail).visibility = View.VISIBLE
                    glide.load(carInfoBean.pic).apply(GlideOptions.pro).into(
                        findViewById<RoundedImageView>(
                            R.id.image
                        )
                    )
                    findViewById<TextView>(R.id.name_tv).text = carInfoBean.carName
                    findViewById<TextView>(R.id.line1_tv).text =
                        carInfoBean.carModel + "|续航" + carInfoBean.battery + "km"
                    findViewById<TextView>(R.id.line2_tv).text =
                        carInfoBean.distance + "km|" + carInfoBean.areaInfo
                    findViewById<TextView>(R.id.status_tv).text =
                        getStatusText(carInfoBean.status)
                    // The click listener is set again on every tap, so the panel always recentres
                    // on the car tapped last, at zoom 18, tilt 30 and bearing 0.
                    findViewById<View>(R.id.car_detail)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                aMap.moveCamera(
                                        CameraUpdateFactory
                                            .newCameraPosition(
                                                CameraPosition(
                                                    LatLng(
                                                        carInfoBean.lat,
                                                        carInfoBean.lon
                                                    ), 18f, 30f, 0f
                                                )
                                            )
                                    )
                            }
                        })
                }
                // Returning true tells the map the tap is handled, for car markers and for
                // snippet-less markers alike.
                return true
            }
        }
        aMap.setOnMarkerClickListener(onMarkerClickListener)

        // Recentres on the last fix; before the first fix userLatLng is null and the tap does
        // nothing.
        findViewById<ImageView>(R.id.imageView3).setOnClickListener()
        {
            userLatLng?.let {
                aMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(CameraPosition(userLatLng, 18f, 30f, 0f)))
            }

        }
        // Its presence chooses the single-car mode: the camera then stays on that car and the list
        // is never fetched.
        val detail = intent.getParcelableExtra<RecommendProviderBean>("detail")
        aMap.addOnMyLocationChangeListener(object : OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                localLatLng = LatLng(location.latitude, location.longitude)
                userLatLng = localLatLng
                // Only in list mode does each fix pull the camera back to the user and refetch.
                if (detail == null) {
                    aMap.moveCamera(
                        CameraUpdateFactory.newCameraPosition(CameraPosition(localLatLng, 18f, 30f, 0f)))
                    carInfoList()
                }
                // The reverse geocode runs in both modes, so the midpoint marker is redrawn after
                // every fix.
                getAddressByLatlng(localLatLng!!)
            }
        })
        aMap.addOnCameraChangeListener(object : OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {}
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                // The camera target becomes the search centre while userLatLng keeps the fix, so a
                // request after panning carries two different points.
                localLatLng = cameraPosition!!.target
                if (detail == null) {
                    carInfoList()
                }
                getAddressByLatlng(localLatLng!!)
            }
        })
        detail?.let {
            val carInfoBean = CarInfoBean()
            carInfoBean.pic = it.pic
            carInfoBean.carName = it.name
            // The bean and the marker both add 0.001 to lat and lon, as carInfoList does, so the
            // panel's camera jump lands on the marker itself.
            carInfoBean.lat = it.lat +0.001
            carInfoBean.lon = it.lon+0.001
            // The distance is converted from metres to km for the panel. For example, 2500 becomes
            // "2.5", while any value under 1000, such as 300, becomes "1.0". The snippet keeps the
            // raw metre value.
            carInfoBean.distance = ((if (it.distance < 1000) 1.0 else it.distance / 1000.0).toString())
            carInfoBean.areaInfo = it.areaInfo
            val carLatLng = LatLng(it.lat+0.001, it.lon+0.001)
            val markOptions = MarkerOptions().position(carLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.chongdianz)))
                .title(it.name)
                .snippet("距您约${it.distance}米")
            val marker = aMap.addMarker(markOptions)
            aMap .moveCamera(CameraUpdateFactory
                    .newCameraPosition(CameraPosition(carLatLng, 18f, 30f, 0f)))
            markerMap[marker] = carInfoBean
            // Calling the listener directly opens the panel for this car without a tap.
            onMarkerClickListener.onMarkerClick(marker)
        }
    }

    // Maps the four known codes to labels; any other value, including null, gives the fallback
    // label.
    fun getStatusText(status: String?): String {
        when (status) {
            "1" -> return "行驶中"
            "2" -> return "休息中"
            "3" -> return "充电中"
            "4" -> return "异常中"
            else -> return "未知"
        }
    }

    private fun carInfoList() {
        // Both points are required, so camera moves before the first fix trigger no request.
        if (localLatLng == null || userLatLng == null) return
        val bean = RequestCarInfoBean(
                localLatLng!!.latitude, localLatLng!!.longitude,
            userLatLng!!.latitude, userLatLng!!.longitude
        )
        httpRequest ({
            CarApi.get().carInfoList(bean)
        }, {
                // Old markers are removed only once the new list has arrived, so they stay visible
                // while the request is pending.
                for (entry in markerMap.entries) {
                    val marker = entry.key
                    marker.remove()
                }
                markerMap.clear()
                for (carInfoBean in it) {
                    // Each car is drawn 0.001 degrees north and east of its reported position,
                    // with its distance in metres as the snippet; the non-empty snippet is what
                    // lets the click listener open the panel.
                    val markOptions = MarkerOptions()
                        .position(LatLng(carInfoBean.lat+0.001, carInfoBean.lon+0.001))
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(
                                    resources, R.mipmap.chongdianz
                                )
                            )
                        )
                        .title(carInfoBean.carName)
                        .snippet("距您约${carInfoBean.distance}米")
                    val marker = aMap.addMarker(markOptions)
                    markerMap[marker] = carInfoBean
                }
            })

    }

    /**
     * 获取地图中心点经纬度
     */
    private val mapCenterPoint: LatLng?
        get() {
            // Half the view's width and height, offset by its x and y, gives its midpoint in
            // pixels. For example, a 1080-wide view at x 0 gives centerX 540.
            val left = map.left
            val top = map.top
            val right = map.right
            val bottom = map.bottom
            val centerX = (map.x + (right - left) / 2).toInt()
            val centerY = (map.y + (bottom - top) / 2).toInt()
            val projection = aMap.projection
            // Converts that screen pixel into the geographic point currently drawn there.
            return projection.fromScreenLocation(Point(centerX, centerY))
        }



    /**
     * 设置中心点Marker
     */
     private fun setMarker(latLng: LatLng?, address: String) {
        // A null centre, for example if the projection cannot resolve the point, leaves any
        // existing marker in place.
        if (null == latLng) {
            return
        }
        // The pixel target is half the display width and half the height minus 80. For example, a
        // 1080×1920 display gives (540, 880).
        val wm = windowManager
        val width: Int
        val height: Int
        val display = wm.defaultDisplay //为获取屏幕宽、高
        width = display.width / 2
        height = display.height / 2 - 40 - 40
        if (null == markOptions) {
            markOptions = MarkerOptions()
        }
        markOptions!!.draggable(true)
        // An anchor of (0.5, 0.7) puts the icon's horizontal middle, 70% of the way down, on the
        // marker position.
        markOptions!!.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.dinwei
                )
            )
        )
            .anchor(0.5f, 0.7f)
        // Removing first keeps only one such marker on the map after repeated geocode results.
        mGPSMarker?.remove()
        mGPSMarker = aMap.addMarker(markOptions) //利用地图工具类添加一个默认的位置
        mGPSMarker!!.setPosition(latLng) //设置marker的可视化坐标，参照系坐标系是整个地图容器
        // Pinning the marker to a screen pixel makes it stay put on screen while the map pans
        // under it, overriding the position set just before.
        mGPSMarker!!.setPositionByPixels(width, height) //将坐标系转换成像素位置坐标，参照系坐标系是屏幕像素
        map.invalidate()
    }

    /**
     * 逆地理编码（异步）
     */
    private fun getAddressByLatlng(latLng: LatLng) {
        //latLonPoint参数表示一个Latlng(第一个参数表示纬度，第二个参数代表经度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        val query =
            RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 500f, "autonavi")
        // The query is asynchronous; the result arrives in onRegeocodeSearched on this activity,
        // registered as listener in initData.
        geocoderSearch!!.getFromLocationAsyn(query)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        map.onSaveInstanceState(outState)
    }

    // Forward geocoding is never requested here, so this callback has no work.
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {}
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
        // Only result code 1000 redraws the marker; any other code, a null result or a missing
        // formatAddress leaves the current marker as is.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.regeocodeAddress != null && regeocodeResult.regeocodeAddress.formatAddress != null) {
                addressName = regeocodeResult.regeocodeAddress.formatAddress
                // The marker goes at the view's midpoint rather than at the point that was
                // geocoded, which in list mode after a fix is the user's position.
                val latLng = mapCenterPoint
                setMarker(latLng, addressName!!)
            }
        }
    }

    // The base class inflates this layout, and the synthetic view accessors such as map and
    // title_content resolve from it.
    override fun getLayout(): Int = R.layout.activity_nearcard
}
