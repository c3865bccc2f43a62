/*
 * Carries one provider entry and makes it Parcelable by hand. writeToParcel writes the eleven
 * fields in constructor order, and CREATOR reads them back in that same order.
 */
package com.belrotro.convenienceline.model

import android.os.Parcel
import android.os.Parcelable

/**
 * isRecommend is the only parameter without a default, so every constructor call must supply it.
 */
data class RecommendProviderBean(
    var zId:Int = 0,
    var areaInfo:String? = null,
    var carNum:Int = 0,
    var distance:Double = 0.0,
    var lat:Double = 0.0,
    var lon:Double = 0.0,
    var name:String? = null,
    var pic:String? = null,
    var price:Int = 0,
    var priceContent:String? = null,
    var isRecommend:Int
):Parcelable{

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(zId)
        parcel.writeString(areaInfo)
        parcel.writeInt(carNum)
        parcel.writeDouble(distance)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(name)
        parcel.writeString(pic)
        parcel.writeInt(price)
        parcel.writeString(priceContent)
        parcel.writeInt(isRecommend)
    }


    companion object CREATOR : Parcelable.Creator<RecommendProviderBean> {
        override fun createFromParcel(parcel: Parcel): RecommendProviderBean {
            // The reads must match writeToParcel's order and types exactly, because a single
            // reordering shifts every later value into the wrong field.
            return RecommendProviderBean(parcel.readInt(),parcel.readString(),parcel.readInt(),parcel.readDouble(),parcel.readDouble(),parcel.readDouble(),parcel.readString(),parcel.readString(),parcel.readInt(),parcel.readString(),parcel.readInt())
        }

        override fun newArray(size: Int): Array<RecommendProviderBean?> {
            return arrayOfNulls(size)
        }
    }
}
