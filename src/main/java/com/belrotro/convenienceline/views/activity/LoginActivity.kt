/*
 * Runs a login screen built on the PhoneNumberAuthHelper one-tap SDK, with a way out to
 * LoginOtherActivity for other numbers or SMS login. initData labels the login button and sets up
 * the SDK page. A tap on that button asks the SDK for a token, and the SDK answers through
 * onTokenSuccess or onTokenFailed, since this activity is the TokenResultListener. Code 600000
 * passes the token to login, which swaps it with the server for a user, stores that user in APPDb
 * and closes the screen. The listener is removed after a received token or any failure, so onClick
 * must set it again before each request.
 */
package com.belrotro.convenienceline.views.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.RequestLoginBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.AppUtils
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.setRule
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.CustomInterface
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.wj.ktutils.startActivity

class LoginActivity : BmBaseActivity() ,View.OnClickListener, TokenResultListener{
    /**
     * Stays null until initAuthHelper runs from initData, so every call on it depends on initData
     * having run first.
     */
    private var mPhoneNumberAuthHelper : PhoneNumberAuthHelper? = null

    override fun initData() {
        //设置全屏显示
        fullScreen()
        //设置隐私规则
        val ruleText = findViewById<TextView>(R.id.login_rule)
        ruleText.setRule()
        //根据登录用户设置按钮文字
        if (null == APPDb.loginUser) {
            findViewById<Button>(R.id.self_phone_num).text = " 一键登录 "
        } else {
            // A stored user means a returning login, so the button shows that user's phone number
            // instead of the generic label.
            findViewById<Button>(R.id.self_phone_num).text = APPDb.loginUser?.phoneNumber+" 登录 "

        }
        //初始化登录界面
        initAuthHelper()
    }
    private fun initAuthHelper(){
        //初始化实例
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this,this)
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        //设置鉴权信息
        mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        //移除默认的XML配置
        mPhoneNumberAuthHelper?.removeAuthRegisterXmlConfig()
        // Both kinds of registered config are cleared first, so the page holds only the view added
        // next.
        mPhoneNumberAuthHelper?.removeAuthRegisterViewConfig()
        //添加短信登录方式
        mPhoneNumberAuthHelper?.addAuthRegistViewConfig("switch_msg", AuthRegisterViewConfig.Builder().setView(initSwitchView(350)).setRootViewId(0).setCustomInterface(object : CustomInterface {
            override fun onClick(context: Context) {
                Toast.makeText(this@LoginActivity, "切换到短信登录方式", Toast.LENGTH_SHORT).show()
                val intent = Intent(this@LoginActivity, LoginOtherActivity::class.java)
                startActivity(intent)
                this@LoginActivity.finish()
                mPhoneNumberAuthHelper?.quitLoginPage()
            }
        }).build())
        // 0xFF026ED2 is larger than Int.MAX_VALUE, so Kotlin reads it as a Long. toInt() keeps the
        // bits, giving an opaque ARGB colour int with alpha FF.
        val themeColor = 0xFF026ED2.toInt()
        //设置授权页参数
        mPhoneNumberAuthHelper?.setAuthUIConfig(AuthUIConfig.Builder()
                .setLogBtnText("⼀键登录")
                .setStatusBarColor(themeColor)
                .setWebViewStatusBarColor(themeColor)
                .setLogBtnTextColor(Color.WHITE)
                .setLogoHidden(false)
                .setNavColor(themeColor)
                .setNavText("免密登录")
                .setSwitchAccHidden(true)
                .setNavTextColor(Color.WHITE)
                .setNumberColor(Color.WHITE)
                .setNumberSize(28)
                .setNumberColor(Color.BLACK)
                .create())
        mPhoneNumberAuthHelper?.setUIClickListener(object :AuthUIControlClickListener{
            override fun onClick(p0: String?, p1: Context?, p2: String?) {
                // Clicks on the SDK page's controls are only logged here, not acted on.
                Log.e("Wen", "OnUIControlClick:p0=$p0, p2=$p2")
            }
        })
    }
    private fun initSwitchView(topDp: Int): View {
        val mSwitchAccText = TextView(this)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dp2px(this@LoginActivity, 50f))
        // topDp and the 50 dp height go through AppUtils.dp2px, so both sizes scale with screen
        // density.
        layoutParams.setMargins(0, AppUtils.dp2px(this@LoginActivity, topDp), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        mSwitchAccText.text = "其他手机号登录"
        mSwitchAccText.setTextColor(Color.BLACK)
        mSwitchAccText.textSize = 13f
        mSwitchAccText.layoutParams = layoutParams
        return mSwitchAccText
    }


    //登录操作
    private fun login(token:String){
        // Only the SDK access token is sent; the other two fields stay null.
        val requestBean = RequestLoginBean(null, null, accessToken = token)
        // Disabled while the request runs so a second tap can't send it again. Only the failure
        // block turns it back on, because success finishes the activity.
        findViewById<Button>(R.id.self_phone_num).isEnabled = false
        // The first block makes the call. The second gets the returned user as it, and the third
        // runs on failure.
        httpRequest({ CarApi.get().login(requestBean) },{
            APPDb.loginUser = it
            mPhoneNumberAuthHelper?.quitLoginPage()
            this.finish()
        },{
            findViewById<Button>(R.id.self_phone_num).isEnabled = true
        })
    }

    override fun getLayout() = R.layout.activity_login

    override fun onClick(v: View) {
        when(v.id){
            R.id.other_phone_num ->{
                // The other login screen takes over, and this one is finished.
                startActivity<LoginOtherActivity>()
                finish()
            }
            R.id.self_phone_num -> {
                // The second argument is the timeout in milliseconds, so the token request gives
                // up after 5000 ms, which is 5 seconds. The listener that a token callback removed
                // is set again first, so a retry hears its result.
                mPhoneNumberAuthHelper?.setAuthListener(this)
                mPhoneNumberAuthHelper?.getLoginToken(this, 5000)
            }
        }
    }

    override fun onTokenSuccess(s: String) {
        try {
            val ret = TokenRet.fromJson(s)
            // The two checks are separate. Code 600001 (auth page shown) is only logged, and only
            // 600000 carries a token.
            when {
                "600001" == ret.code ->//唤起授权页成功
                    Log.e("Wen", "唤起授权页成功：$s")
            }
            when {
                "600000" == ret.code -> {
                    Log.e("Wen", "获取token成功：${ret.code}")
                    //执行自己的登录逻辑
                    val loginToken = ret.token
                    // The listener is cleared before the server call, so later SDK callbacks can't
                    // start a second login.
                    mPhoneNumberAuthHelper!!.setAuthListener(null)
                    login(loginToken)
                }
            }
        } catch (e: Exception) {
            // An unparseable result is only printed and leads to no login.
            e.printStackTrace()

        }
    }

    override fun onTokenFailed(s: String) {
        Log.e("Wen", "获取token失败：$s")
        try {
            val ret = TokenRet.fromJson(s)
            // Code 700000 (the user cancelled) closes the screen. Any other code shows the SDK's
            // message, and the user can retry.
            when {
                "700000" == ret.code ->//用户取消登录
                    this@LoginActivity.finish()
                else -> ToastUtil.showTip(this, ret.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //移除监听
        mPhoneNumberAuthHelper!!.setAuthListener(null)
    }
}
