/*
 * Shows a two-column grid of car types loaded from CarApi alongside a car-use request form, then
 * validates the form and posts it. initData wires the views and fills the adapter. The radio group
 * shows or hides the company-name row, and the submit button runs submit. submit writes into one
 * shared requestBean field by field, stops with a tip at the first bad value, and only then calls
 * useCar.
 */
package com.belrotro.convenienceline.views.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abase.util.ToastUtil
import com.amap.api.location.AMapLocation
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseFragment
import com.belrotro.convenienceline.model.UseCarBean
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.views.adapter.CarTypeAdapter

class ServiceFragment :BmBaseFragment(),RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    /**
     * Holds the loaded car types and the user's current pick, which submit reads back through
     * getSelectData.
     */
    private val adapter=  CarTypeAdapter()
    /**
     * One request object is reused across submits, so a value from an earlier attempt stays until
     * it is overwritten.
     */
    private val requestBean = UseCarBean()
    override fun getLayout(): Int = R.layout.fragment_service

    private fun initView() {
          requireView().findViewById<RecyclerView>(R.id.car_rv).adapter= adapter
          requireView().findViewById<RecyclerView>(R.id.car_rv).layoutManager= GridLayoutManager(activity,2)
        requireView().findViewById<RadioGroup>(R.id.type_rg).setOnCheckedChangeListener(this)
        requireView().findViewById<TextView>(R.id.submit_btn).setOnClickListener(this)
    }

    override fun initData() {
        initView()

        // Runs after initView so the RecyclerView already has its adapter when the list arrives.
        httpRequest(body = {CarApi.get().carTypeList()},success = {
            adapter.setData(it)
        })
    }

    private fun submit() {
        val activity = requireActivity()
         // The location comes from the host activity's intent. Both a missing location and a blank
         // district fall back to the same placeholder; otherwise city and district are joined with
         // no separator.
         val location = activity.intent.getParcelableExtra<AMapLocation>("location")
        if(location!=null){
            if(location.district.isNullOrBlank()){
                requestBean.region="未知地址"
            }else{
                requestBean.region= location.city+location.district
            }
        }else{
            requestBean.region="未知地址"
        }
         val selectData = adapter.getSelectData()
        if(selectData!=null){
            requestBean.applyCarId=selectData.applyCarId
        }else{
            ToastUtil.showTip(activity,"请选择车辆类型")
            return
        }
        // The firm choice maps to useType 0 and personal to 1; if neither is checked, submit
        // stops.
        if (requireView().findViewById<RadioButton>(R.id.firm_rb).isChecked){
            requestBean.useType=0
        }else if (requireView().findViewById<RadioButton>(R.id.personal_rb).isChecked){
            requestBean.useType=1
        }else{
            ToastUtil.showTip(activity,"请选择车辆使用方式")
            return
        }
        if (requestBean.useType==0){
           val str= requireView().findViewById<EditText>(R.id.firm_et).text.toString()
            requestBean.companyName=str.trim()
            if (requestBean.companyName.isNullOrBlank()){
                ToastUtil.showTip(activity,"请输入单位名称")
                return
            }
        }else{
            // Cleared so a company name from an earlier firm attempt is not sent with a personal
            // request.
            requestBean.companyName=null
        }
        val str= requireView().findViewById<EditText>(R.id.name_et).text.toString()
        requestBean.name=str.trim()
        if (requestBean.name.isBlank()){
            ToastUtil.showTip(activity,"请输入联系人姓名")
            return
        }
        val phone= requireView().findViewById<EditText>(R.id.phone_et).text.toString()
        requestBean.phoneNumber=phone.trim()
        if (requestBean.phoneNumber.isBlank()){
            ToastUtil.showTip(activity,"请输入联系电话")
            return
        }
        // Only the trimmed length is checked: "123456" is rejected and "1234567" passes, digits or
        // not.
        if (requestBean.phoneNumber.length<7){
            ToastUtil.showTip(activity,"电话号码不正确")
            return
        }
        httpRequest(body = {CarApi.get().useCar(requestBean)},success = {
            ToastUtil.showTip(getActivity(),"提交成功")
        })

    }

    /**
     * This only changes visibility; hidden text stays in the field but is ignored for personal
     * use.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if(checkedId==R.id.firm_rb){
            requireView().findViewById<LinearLayout>(R.id.firm_ll).visibility=View.VISIBLE
        }else if(checkedId==R.id.personal_rb){
            requireView().findViewById<LinearLayout>(R.id.firm_ll).visibility=View.GONE
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.submit_btn->{
                submit()
            }
        }
    }
}
