/*
 * Checks the server for a newer app version, shows its update log, and on a button press downloads
 * the APK and hands it to the system installer. initData fills the screen and puts the download
 * URL in the button tag, and onClick reads that tag to download, storing the path in localFilePath
 * before installApk opens it. The downloading flag blocks repeat taps and, together with
 * versionType "1", makes finish do nothing. The companion fields outlive this activity instance,
 * so a later visit can install a file that was already downloaded.
 */
package com.belrotro.convenienceline.views.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View

import androidx.core.content.FileProvider

import com.abase.util.AbLogUtil
import com.abase.util.ToastUtil
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.base.BmBaseActivity
import com.belrotro.convenienceline.model.VersionBean
import com.belrotro.convenienceline.utils.downloadFile
import com.belrotro.convenienceline.utils.httpRequest

import kotlinx.android.synthetic.main.activity_updateapp.*

import java.io.File

//app更新
class UpdateAppActivity : BmBaseActivity(), View.OnClickListener {

    companion object {
        const val REQUEST_CODE = 859
        //版本号
        private var versioncode: String? = null
        //本地apk路径
        private var localFilePath = ""
    }

    override fun onClick(v: View) {
        if (v.id == R.id.update_btn) {
            if (downloading) {
                return
            }
            if (data != null) {
                if (versioncode != data?.versionCode) {
                    localFilePath = ""  //删除path，避免文件没有重新更新,而直接安装旧的文件
                }
                // If a file still exists at the stored path, the installer opens it straight away
                // and no download starts.
                if (installApk()) {
                    return
                }
                update_btn.visibility = View.INVISIBLE
                wait_pb.visibility = View.VISIBLE
                downloading = true
                // The three callbacks handle success, progress and failure, and each outcome puts
                // the button back and clears downloading.
                downloadFile(update_btn.tag.toString(), { path ->
                    localFilePath = path
                    AbLogUtil.i("Wen", "path->$path")
                    //刷新ActivityStack顺序,将当前activity放到stack的栈顶
                    moveTaskToFront()
                    // The result is ignored here because the path was just set from the finished
                    // download.
                    installApk()
                    wait_pb.visibility = View.INVISIBLE
                    update_btn.visibility = View.VISIBLE
                    downloading = false
                }, { curr, total ->
                    AbLogUtil.i("Wen", "curr:$curr ,total:$total")
                }, {
                    ToastUtil.showTip(this, "下载文件失败->${it.message}")
                    wait_pb.visibility = View.INVISIBLE
                    update_btn.visibility = View.VISIBLE
                    downloading = false
                })
            }
        }
    }

    private var data: VersionBean? = null
    private var downloading = false

    /**
     * The button stays disabled until the version request succeeds, so onClick cannot run with
     * data still null.
     */
    override fun initData() {
        title_content.text="版本更新"
        update_btn.isEnabled = false
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        httpRequest(body = { CarApi.get().version() }, success = {
            if (versionName == it.versionCode) {
                ToastUtil.showTip(this, "已经是最新版本")
                // finish does not return, so the following lines still fill the screen on this
                // instance.
                finish()
            }
            versioncode = it.versionCode
            data = it
            log_tv.text = Html.fromHtml(it.updateLog)
            update_btn.text = "升级到新版本 ${it.versionCode}"
            update_btn.isEnabled = true
            update_btn.tag = it.downloadUrl
        })
    }

    override fun finish() {
        // While a download runs, or when versionType is "1", calls to finish are ignored and the
        // user is held on this screen.
        if (!downloading&&data?.versionType!="1") {
            setResult(Activity.RESULT_OK)
            super.finish()
        }
    }

    private fun moveTaskToFront() {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
    }

    private fun installApk(): Boolean {
        val packageName = packageName
        val file = File(localFilePath)
        // With no file at the stored path, this returns false so onClick starts a download.
        if (!file.exists()) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // From Android N, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        // true only means the installer was started, not that the install succeeded.
        return true
    }

    override fun getLayout(): Int = R.layout.activity_updateapp

}
