/*
 * Loads the logged-in user's profile from the server, fills the form with it, and lets the user
 * edit avatar, nickname, sex, birthday and area. Every edit goes into one shared request bean. The
 * "done" button stays disabled and the content hidden until the profile arrives. On submit,
 * nickname and area are checked. If the avatar tag holds a local path, that file is uploaded first
 * and the change request is sent afterwards. On success the cached login user is updated and the
 * screen closes. The avatar view's tag carries its current URL or path between loading, picking,
 * previewing and submitting.
 */
package com.belrotro.convenienceline.views.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import com.abase.util.AbStrUtil
import com.abase.util.ToastUtil
import com.bumptech.glide.Glide
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.RequestChangePersonalBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.GlideOptions
import com.belrotro.convenienceline.utils.PictureUtils
import com.belrotro.convenienceline.utils.httpRequest
import com.belrotro.convenienceline.utils.uploadFiles
import com.wj.ktutils.startActivityForResult
import kotlinx.android.synthetic.main.activity_userdetail.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UserDetailActivity : BmBaseActivity(),View.OnClickListener {

    /**
     * Shared by all pickers and by submit; sex, birthday and avatar are only set here when the
     * user changes them in this session.
     */
    private val requestBean = RequestChangePersonalBean(APPDb.loginUser?.userId)//修改个人信息请求bean
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Holds the last picked date, so reopening the picker starts from it when the birthday text
     * can't be parsed.
     */
    private val cal = Calendar.getInstance()//日历

    override fun getLayout(): Int = R.layout.activity_userdetail

    override fun initData() {
        title_content.text = "我的信息"
        other.text = "完成"
        // Disabled until the profile loads, so a submit can't send a form that was never filled.
        other_down.isEnabled = false
        contentPanel.visibility = View.INVISIBLE

        httpRequest({ CarApi.get().personal(APPDb.loginUser?.userId) }, {
            Glide.with(this).load(it.avatar).apply(GlideOptions.pro).into(avatar_img)
            // The remote URL in the tag lets checkParams skip the upload when the avatar was not
            // changed.
            avatar_img.tag = it.avatar
            nick_name_tv.setText(it.nickName)
            // Server codes "0" and "1" map to the same order the sex sheet uses for its positions;
            // any other value leaves the field blank.
            sex_tv.text = if (it.sex == "0") "男" else if (it.sex == "1") "女" else null
            // For example, "1990-05-12 00:00:00" becomes "1990-05-12", the pattern dateFormat
            // parses in selectDate.
            birthday_tv.text = it.birthday?.substring(0, 10)//只保留日期部分
            phone_tv.text = it.tel
            area_tv.setText(it.area)
            other_down.isEnabled = true
            contentPanel.visibility = View.VISIBLE
            other_down.setOnClickListener(this@UserDetailActivity)
        })
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.sex_cl -> selectSex()
            R.id.birthday_cl -> selectDate()
            R.id.avatar_cl -> selectAvatarImg()
            R.id.other_down -> checkParams()
            // Request code 111 is matched in onActivityResult.
            R.id.phone_cl -> startActivityForResult<ChangePhoneActivity>(111)
            R.id.avatar_img -> PictureUtils.previewMedia(this@UserDetailActivity, arrayListOf(LocalMedia.parseHttpLocalMedia(avatar_img.tag.toString(), "image/jpeg")), 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            when(requestCode){
                // Only the displayed phone changes; it is not put into requestBean.
                111 -> data?.getStringExtra("phone")?.let { phone_tv.text = it }
            }
        }
    }

    private fun checkParams() {
        requestBean.nickName = nick_name_tv.text.trim().toString()
        if (AbStrUtil.isEmpty(requestBean.nickName.toString())) {
            nick_name_tv.requestFocus()
            ToastUtil.showTip(this, "请输入昵称")
            return
        }
        requestBean.area = area_tv.text.trim().toString()
        if (AbStrUtil.isEmpty(requestBean.area.toString())) {
            area_tv.requestFocus()
            ToastUtil.showTip(this, "请输入地区")
            return
        }

        // Picked files have local paths starting with "/", while loaded avatars are remote URLs,
        // so only a newly picked image is uploaded.
        if(avatar_img.tag.toString().toLowerCase(Locale.CHINA).startsWith("/")){
            uploadFiles(arrayListOf(avatar_img.tag.toString())){
                // The upload result replaces the local path, so the change request carries the
                // uploaded reference.
                requestBean.avatar = it
                changeUserInfo()
            }
        }else{
            changeUserInfo()
        }
    }

    private fun changeUserInfo(){
        httpRequest({ CarApi.get().personalChange(requestBean) }, {
            ToastUtil.showTip(this@UserDetailActivity, "修改个人资料成功")
            finish()
            // Copies the sent values into the cached user; avatar and sex are only copied when
            // they were set in this session. The user is then assigned back to APPDb.loginUser.
            APPDb.loginUser?.apply {
                nickName = requestBean.nickName
                requestBean.avatar?.let { avatar = requestBean.avatar }
                requestBean.sex?.let { sex = requestBean.sex }
                APPDb.loginUser = this
            }
        })
    }


    private fun selectAvatarImg() {
        PictureUtils.selectHeadImage(this, object : OnResultCallbackListener<LocalMedia>{
            override fun onResult(result: MutableList<LocalMedia>) {
                // Only the first selected item is used.
                requestBean.avatar = PictureUtils.getMediaPath(result[0])
                Glide.with(activity).load(requestBean.avatar).apply(GlideOptions.pro).into(avatar_img)
                avatar_img.tag = requestBean.avatar
            }

            override fun onCancel() {
            }
        })
    }

    private fun selectSex(){
        val dialog = ActionSheetDialog(this, arrayOf("男","女"), null)
        dialog.title("")
                .titleTextSize_SP(15f)
                .isTitleShow(false)
                .show()
        dialog.setOnOperItemClickL { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            requestBean.sex = position.toString()
            sex_tv.text = if (position == 0) "男" else if (position == 1) "女" else null
            dialog.dismiss()
        }
    }

    private fun selectDate(){
        var date: Date? = null
        var year: Int
        var month: Int
        var day: Int

        try {
            // Parsing fails on blank text; the exception is swallowed, so cal keeps its previous
            // value, which is today on first open.
            date = dateFormat.parse(birthday_tv.text.toString())
        } catch (e: Exception) {
        }

        if (date != null) {
            cal.time = date
        }

        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month DatePickerDialog expects.
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog(this, object: DatePickerDialog.OnDateSetListener{
            override fun onDateSet(datePicker: DatePicker?, y: Int, m: Int, d: Int) {
                // Example: y=1990, m=4, d=12 is formatted as "1990-05-12".
                cal.set(y, m, d)
                birthday_tv.text = dateFormat.format(cal.time)
                requestBean.birthday = birthday_tv.text.toString()
            }
        }, year, month, day).show()
    }
}
