/*
 * Supplies the info window for map markers. A single view inflated from amap_info_window is reused
 * for every marker. Its text is set from the marker's snippet, and its background switches between
 * a bubble shape and transparent depending on whether that snippet is empty.
 */
package com.belrotro.convenienceline.views.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.belrotro.convenienceline.R

class MyInfoWindowAdapter(private var context: Context?) : AMap.InfoWindowAdapter {

    /**
     * Created on the first getInfoWindow call and then kept, so every marker shares this one view
     * and only the latest marker's text shows.
     */
    var infoWindow: View? = null

    override fun getInfoWindow(marker: Marker?): View {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(R.layout.amap_info_window, null)
        }
        // An empty snippet clears the old text and shows a transparent background; a null marker
        // throws.
        if (TextUtils.isEmpty(marker!!.snippet)) {
            render(marker, infoWindow!!)
            infoWindow!!.findViewById<View>(R.id.info_window_layout).setBackgroundResource(android.R.color.transparent)
        } else {
            render(marker, infoWindow!!)
            infoWindow!!.findViewById<View>(R.id.info_window_layout).setBackgroundResource(R.drawable.shape_info_window)
        }
        return infoWindow!!
    }

    override fun getInfoContents(marker: Marker?): View {
        // Returns the view built by getInfoWindow, and throws if it is called before getInfoWindow
        // has run once.
        return infoWindow!!
    }

    private fun render(marker: Marker, infoWindow: View) {
        infoWindow.findViewById<TextView>(R.id.info_window_content).text = marker.snippet
    }
}
