/*
 * Shows a list of messages that can be refreshed by pulling it down. initData attaches a
 * MessageAdapter to the RecyclerView. It then passes this activity, the view model's messages, the
 * adapter and the swipe-refresh layout to bindLifecycleScope. A pull on the refresh layout calls
 * adapter.refresh().
 */
package com.belrotro.convenienceline.views.activity

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.utils.bindLifecycleScope
import com.belrotro.convenienceline.viewmode.MessageViewMode
import com.belrotro.convenienceline.views.adapter.MessageAdapter
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BmBaseActivity() {

    private val adapter = MessageAdapter()
    override fun getLayout(): Int {
        return R.layout.activity_message
    }


    override fun initData() {
        title_content.text = "消息列表"
        message_rv.run {
            // The this@MessageActivity qualifier is needed because inside run a bare adapter would
            // name the RecyclerView's own adapter property.
            adapter = this@MessageActivity.adapter
            layoutManager = LinearLayoutManager(this@MessageActivity.activity)
        }
        val viewModel by viewModels<MessageViewMode>()
        bindLifecycleScope(
            this,
            viewModel.messages,
            adapter,
            message_srl
        )
        message_srl.setOnRefreshListener { adapter.refresh() }
    }
}
