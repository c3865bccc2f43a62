/*
 * Shows the URL passed in the "url" extra in an AgentWeb view that fills the root layout, and sets
 * the title from the "title" extra when it is not empty. The back key first steps back through the
 * page history.
 */
package com.belrotro.convenienceline.views.activity

import android.view.ViewGroup
import android.widget.LinearLayout
import com.abase.util.AbStrUtil
import com.just.agentweb.AgentWeb
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BmBaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BmBaseActivity() {

    override fun getLayout(): Int = R.layout.activity_web

    override fun initData() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        if(!AbStrUtil.isEmpty(title)) {
            title_content.text = title
        }

        web = AgentWeb.with(this)
                .setAgentWebParent(root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
    }

    override fun onBackPressed() {
        // back() returns false when the page has no history left; only then does the activity
        // close.
        if (!web.back()){
            super.onBackPressed()
        }
    }

    // Assigned in initData, which must run before onBackPressed uses it.
    private lateinit var web: AgentWeb
}
