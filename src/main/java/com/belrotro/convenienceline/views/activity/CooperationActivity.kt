/*
 * Collects a cooperation application on one screen and submits it. Three option TextViews act as a
 * single-choice group: the chosen one gets a larger text size and a non-null tag, and picking 个人
 * hides the organisation-name fields. On the submit click, the form is read into a
 * RequestCooperationBean. Each field is checked in order, stopping at the first problem with a tip
 * and focus on that field. The bean is then sent through CarApi with httpRequest, which shows a
 * submitted tip and closes the screen.
 */
package com.belrotro.convenienceline.views.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.abase.util.AbStrUtil
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.RequestCooperationBean
import com.belrotro.convenienceline.utils.httpRequest
import java.util.ArrayList

class CooperationActivity:BmBaseActivity(),View.OnClickListener{
    /**
     * The three option views in 政府, 企业, 个人 order; each click handler resets every entry in this
     * list.
     */
    private val views = ArrayList<TextView>()
    private val requestBean = RequestCooperationBean()
    override fun getLayout(): Int {
        return R.layout.activity_cooperation
    }

    override fun initData() {
        title_content.text = "合作申请"
        views.add(findViewById(R.id.cooperation_zf))
        views.add(findViewById(R.id.cooperation_qy))
        views.add(findViewById(R.id.cooperation_gr))
        // 政府 starts selected: the larger text and the selected tag that submit reads.
        val zf = findViewById<TextView>(R.id.cooperation_zf)
        zf.textSize = 17f
        zf.tag = "selected"

        views.forEach { option ->
            option.setOnClickListener {

                // Clears the tag and size on all three options first, so only the clicked one
                // keeps a tag; submit depends on that.
                views.forEach { item ->
                    item.textSize = 14f
                    item.tag = null
                }
                option.textSize = 17f
                option.tag = "selected"
                // 个人 hides the organisation label and input, matching submit, which skips the
                // organisation name for type 3.
                if (option.id == R.id.cooperation_gr){
                    findViewById<TextView>(R.id.cooperation_name).visibility = View.GONE
                    findViewById<EditText>(R.id.tv_cooperation_name).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.cooperation_name).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.tv_cooperation_name).visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Type comes from tag order: 政府's tag is checked first, then 企业's, otherwise 3. With 企业
     * selected, 政府's tag is null and 企业's is set, so type is 2.
     */
    private  fun cooperationSubmit(){
        //1:政府；2:企业；3:个人
        this.requestBean.type = if (findViewById<TextView>(R.id.cooperation_zf).tag !=null) 1 else if (findViewById<TextView>(R.id.cooperation_qy).tag!= null) 2 else 3
        // An organisation name is required only for types 1 and 2.
        if (requestBean.type != 3){
            requestBean.organName = findViewById<EditText>( R.id.tv_cooperation_name).text.toString().trim()
            if (AbStrUtil.isEmpty(requestBean.organName.toString())){
                findViewById<EditText>( R.id.tv_cooperation_name).requestFocus()
                ToastUtil.showTip(this,"请输入机构名称")
                return
            }
        }
        requestBean.userName = findViewById<EditText>( R.id.name_et).text.toString().trim()
        if (AbStrUtil.isEmpty(requestBean.userName.toString())){
            findViewById<EditText>( R.id.name_et).requestFocus()
            ToastUtil.showTip(this,"请输入联系人姓名")
            return
        }
        requestBean.tel = findViewById<EditText>( R.id.phone_et).text.toString().trim()
        if (AbStrUtil.isEmpty(requestBean.tel.toString())){
            findViewById<EditText>( R.id.phone_et).requestFocus()
            ToastUtil.showTip(this,"请输入联系电话")
            return
        }
        // Only the length is checked here: a 10-character number is rejected, while 11 or more
        // characters pass.
        if (requestBean.tel.length < 11){
            findViewById<EditText>( R.id.phone_et).requestFocus()
            ToastUtil.showTip(this,"联系电话输入错误")
            return
        }

        requestBean.areaInfo = findViewById<EditText>( R.id.area_et).text.toString().trim()
        if (AbStrUtil.isEmpty(requestBean.areaInfo.toString())){
            findViewById<EditText>( R.id.area_et).requestFocus()
            ToastUtil.showTip(this,"请输入城市地区")
            return
        }

        // The first block builds the CarApi call from the filled bean; the second shows 申请信息已提交
        // and finishes the activity.
        httpRequest({
            CarApi.get().cooperationSubmit(requestBean)
        },{
            ToastUtil.showTip(this,"申请信息已提交")
            finish()
        })

    }
    /**
     * Only the cooperation_submit id is handled; clicks from other views do nothing.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.cooperation_submit->
                cooperationSubmit()
        }
    }
}
