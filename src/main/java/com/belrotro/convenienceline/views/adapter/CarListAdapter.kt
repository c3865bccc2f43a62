/*
 * Shows a paged list of recommended providers, where each row has a picture, name, price text,
 * distance, idle car count and price. Rows are matched by zId and compared by equality. The
 * adapter registers itself both as the row click listener and as the go button's click listener. A
 * row tap opens StoreActivity with the provider's id and bean. The go button carries its row's
 * bean in its tag and opens NearCardActivity with it.
 */
package com.belrotro.convenienceline.views.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BasePagingAdapter
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.utils.GlideOptions
import com.belrotro.convenienceline.views.activity.NearCardActivity
import com.belrotro.convenienceline.views.activity.StoreActivity
import com.wj.ktutils.startActivity
import kotlinx.android.synthetic.main.adapter_carlist.view.*

class CarListAdapter: BasePagingAdapter<RecommendProviderBean>(diffCallback), BasePagingAdapter.OnItemClickListener<RecommendProviderBean>, View.OnClickListener {

    companion object {
        /**
         * Two beans with the same zId count as the same provider, and the row is rebound only when
         * equals reports a difference.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<RecommendProviderBean>() {
            override fun areItemsTheSame(oldItem: RecommendProviderBean, newItem: RecommendProviderBean): Boolean {
                return oldItem.zId == newItem.zId
            }

            override fun areContentsTheSame(oldItem: RecommendProviderBean, newItem: RecommendProviderBean): Boolean {
                return oldItem == newItem
            }

        }
    }

    init {
        setOnItemClickListener(this)
    }

    override fun onBindView(itemView: View, position: Int, data: RecommendProviderBean) {
        Glide.with(mContext!!)
                .load(data.pic)
                .apply(GlideOptions.pro)
                .into(itemView.image)
        itemView.name_tv.text = data.name
        itemView.content_tv.text = data.priceContent
        // Distances under 1000 are shown in whole metres and larger ones in kilometres with one
        // decimal. For example, 1500 gives "距我1.5km". Rounding can reach the boundary, so 999.6 is
        // shown as "距我1000m".
        if (data.distance < 1000)
            itemView.distance_tv.text = "距我${String.format("%.0f", data.distance)}m"
        else
            itemView.distance_tv.text = "距我${String.format("%.1f", data.distance/1000.0)}km"
        itemView.num_tv.text = "闲置${data.carNum}辆"
        itemView.price_tv.text = "￥${data.price}"
        // The tag is reset on every bind, so the shared click handler reads the bean of whichever
        // row the reused button now belongs to.
        itemView.go_btn.setOnClickListener(this)
        itemView.go_btn.tag = data
    }

    override val layoutId: Int = R.layout.adapter_carlist

    override fun onItemClick(adapter: BasePagingAdapter<*>, position: Int, data: RecommendProviderBean) {
        mContext?.startActivity<StoreActivity>("id" to data.zId, "detail" to data)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.go_btn -> {
                // v.tag holds the bean stored on the button when its row was last bound.
                mContext?.startActivity<NearCardActivity>("detail" to v.tag)
            }
        }
    }
}
