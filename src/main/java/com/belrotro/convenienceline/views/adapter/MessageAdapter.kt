/*
 * Shows a paged list of messages, each with a title, content, time of day and read state. Rows are
 * matched by msgId and compared by equality. The adapter registers itself as the click listener
 * for every row.
 */
package com.belrotro.convenienceline.views.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BasePagingAdapter
import com.belrotro.convenienceline.model.MessageBean
import kotlinx.android.synthetic.main.adapter_message.view.*

class MessageAdapter: BasePagingAdapter<MessageBean>(diffCallback), BasePagingAdapter.OnItemClickListener<MessageBean> {

    init {
        setOnItemClickListener(this)
    }

    override fun onBindView(itemView: View, position: Int, data: MessageBean) {
        itemView.title_tv.text = data.msgTitle
        itemView.content_tv.text = data.content
        // Takes characters 11 to 15 ("HH:mm") as the time; a string under 16 characters throws here.
        itemView.time_tv.text = data.createTime?.substring(11, 16)
        // A readFlag of "0" shows only the red dot and "1" shows only the read label, while any
        // other value, including null, hides both.
        itemView.red_point.visibility = if (data.readFlag == "0") View.VISIBLE else View.GONE
        itemView.read_tv.visibility = if (data.readFlag == "1") View.VISIBLE else View.GONE
    }

    override val layoutId: Int = R.layout.adapter_message

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageBean>() {
            override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
                // msgId identifies a message across page loads, and equals then decides whether a
                // kept row needs rebinding.
                return oldItem.msgId == newItem.msgId
            }

            override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
                return oldItem == newItem
            }

        }
    }

    override fun onItemClick(adapter: BasePagingAdapter<*>, position: Int, data: MessageBean) {

    }

}
