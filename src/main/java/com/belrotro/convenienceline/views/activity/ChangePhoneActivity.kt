/*
 * Lets the logged-in user replace their phone number: a verification code is requested for the new
 * number, then the number and code are sent together. Both requests go through httpRequest, which
 * takes the call, a success block and a failure block. A successful code request starts the
 * countdown on the getCode button. A successful update writes the number into APPDb.loginUser,
 * returns it to the caller and closes the screen. The time field is shared by initData and timer,
 * and its value tells whether a countdown is running.
 */
package com.belrotro.convenienceline.views.activity

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.abase.util.AbStrUtil
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.RequestSendMessageBean
import com.belrotro.convenienceline.model.RequestUpdatePhoneBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.httpRequest
import kotlinx.android.synthetic.main.activity_changephone.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangePhoneActivity : BmBaseActivity(), View.OnClickListener {

    override fun initData() {
        title_content.text="更换手机号"
        phone_tv.text="当前手机号："+ APPDb.loginUser?.phoneNumber
        // A fresh field holds 60, so neither branch runs; only a value from 1 to 59 resumes the
        // countdown.
        if (time<1){
            time=60 //初始化时间
        }else if (time<60){ //开启倒计时
            timer()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_changephone
    }

    override fun onClick(v: View?) {
        when(v?.id){
        R.id.getCode-> {
            getCode()
        }
      R.id.change_btn-> {
            changePhone()
        }
        }
    }
  //获取验证码
    private fun getCode(){
        if (AbStrUtil.isEmpty(phone_num.text.toString())){
            ToastUtil.showTip(this,"请填写手机号")
            return
        }
        // Only lengths below 11 are rejected; longer input passes this check.
        if (phone_num.text.length < 11){
            ToastUtil.showTip(this, "手机号不正确")
            return
        }
        val bean=RequestSendMessageBean(APPDb.loginUser?.userId,phone_num.text.toString())
        // Off while the code is sent, so a second tap sends no second code.
        getCode.isEnabled = false
        httpRequest({
            CarApi.get().sendPersonalMessage(bean)
        },{
            phone_code.requestFocus()
            // The countdown starts only after the send request succeeds, so a failed request
            // turns the button back on.
            timer()
        },{ getCode.isEnabled = true })
    }

   //提交更换手机号
    private fun changePhone(){
        if (AbStrUtil.isEmpty(phone_num.text.toString())){
            ToastUtil.showTip(this,"请填写手机号")
            return
        }
        if (phone_num.text.length< 11){
            ToastUtil.showTip(this, "手机号不正确")
            return
        }
        if (AbStrUtil.isEmpty(phone_code.text.toString())){
            ToastUtil.showTip(this,"请填写验证码")
            return
        }
        // With no stored current number, nothing is sent and no message is shown.
        if (APPDb.loginUser?.phoneNumber == null){
            return
        }
        val bean= RequestUpdatePhoneBean(APPDb.loginUser?.userId,
            APPDb.loginUser?.phoneNumber!!,
            phone_num.text.toString(),
            phone_code.text.toString())
        // Blocks repeat submissions; only the failure block turns the button back on.
        change_btn.isEnabled=false
        httpRequest({
            CarApi.get().updateUserPhoneNumber(bean)
        },{
            // The local user takes the new number only after the server accepts it.
            APPDb.loginUser?.phoneNumber=phone_num.text.toString()
            // Set again so the stored copy holds the new number.
            APPDb.loginUser = APPDb.loginUser
            // The caller receives the new number under the "phone" key with RESULT_OK.
            setResult(Activity.RESULT_OK,intent.putExtra("phone",phone_num.text.toString()))
            finish()
        }, {
            change_btn.isEnabled=true
        })
    }

    /**
     * 倒计时60秒 用于获取验证码
     */
    var time = 60
    fun timer() {
        // launchWhenStarted holds the countdown while the screen is stopped. Each call lowers time
        // once, so from 60 the button shows 59, then 58 a second later, and so on. On the 60th
        // call time reaches 0, is set back to 60, and the button is turned on again.
        lifecycleScope.launchWhenStarted {
            time--
            if (time < 1) {
                time = 60
                getCode.text = "获取验证码"
                getCode.isEnabled = true
            } else {
                launch(Dispatchers.Main) {
                    getCode.isEnabled = false
                    getCode.text = time.toString()
                }
                delay(1000)
                timer()
            }
        }
    }

}
