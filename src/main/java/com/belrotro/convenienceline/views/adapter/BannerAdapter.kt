/*
 * Feeds banner pages from BannerBean items. Each page uses the banner_item_layout layout and is
 * wrapped in a BannerViewHolder. onBind hands the bean to that holder, which uses Glide to load
 * the bean's imgAddr into the page's rounded image view.
 */
package com.belrotro.convenienceline.views.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.model.BannerBean
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerAdapter: BaseBannerAdapter<BannerBean, BannerAdapter.BannerViewHolder>() {

    override fun createViewHolder(itemView: View, viewType: Int): BannerViewHolder {
        return BannerViewHolder(itemView)
    }

    override fun onBind(holder: BannerViewHolder?, data: BannerBean, position: Int, pageSize: Int) {
        // The override declares holder as nullable, but it is dereferenced with !!, so a null
        // holder throws here.
        holder!!.bindData(data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.banner_item_layout
    }

    class BannerViewHolder(itemView: View): BaseViewHolder<BannerBean>(itemView) {

        override fun bindData(data: BannerBean?, position: Int, pageSize: Int) {
            // A null bean leaves the image view untouched, so a reused page keeps the image it
            // showed before.
            data?.let {
                Glide.with(itemView.context)
                        .load(data.imgAddr)
                        .into(itemView.findViewById<RoundedImageView>(R.id.banner_image))

            }
        }

    }

}
