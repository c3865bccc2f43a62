/*
 * Gathers app-wide helpers as top-level and extension functions: agreement text, banner setup,
 * HTML display in a WebView, login-gated navigation, paging glue and network calls. Network calls
 * go through httpRequest, which launches a suspending request on the main dispatcher and turns the
 * CarResponse into either a success value or a failure code. uploadFiles builds its request and
 * hands it to httpRequest, while downloadFile calls the API itself. For paging, getBodyOrError
 * turns one response page into a PagingSource result, and bindLifecycleScope feeds a Pager into an
 * adapter and drives a refresh layout. The error tips use the private message constants at the end
 * of the file.
 */
package com.belrotro.convenienceline.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView

import com.abase.util.AbStrUtil
import com.belrotro.convenienceline.BaseApp
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.model.BannerBean
import com.belrotro.convenienceline.model.CarResponse
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.views.activity.LoginActivity
import com.belrotro.convenienceline.views.activity.ProtocolActivity
import com.belrotro.convenienceline.views.activity.StoreActivity
import com.belrotro.convenienceline.views.activity.WebActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wj.ktutils.startActivity
import com.zhpan.bannerview.BannerViewPager

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

//关于协议的文本
fun TextView.setRule() {
    // The grey colour covers only the leading "登录即表明同意" segment; the brackets and the two link
    // texts keep the TextView's own colour.
    val colorSpan = ForegroundColorSpan(Color.parseColor("#888888"))
    val user = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // PROTOCOL_TYPE 1 opens the user agreement and 2 (below) opens the privacy policy,
            // both in ProtocolActivity.
            context.startActivity<ProtocolActivity>("PROTOCOL_TYPE" to 1)
        }
    }
    val privacy = object : ClickableSpan() {
        override fun onClick(widget: View) {
            context.startActivity<ProtocolActivity>("PROTOCOL_TYPE" to 2)
        }
    }

    // The text is built as "登录即表明同意《用户协议和隐私政策》", with one clickable span on each of the two
    // document names.
    val sb = SpannableStringBuilder()
    val a = SpannableString("登录即表明同意")
    a.setSpan(colorSpan, 0, a.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.append(a)
    sb.append("《")
    val b = SpannableString("用户协议")
    b.setSpan(user, 0, b.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.append(b)
    sb.append("和")
    val c = SpannableString("隐私政策")
    c.setSpan(privacy, 0, c.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.append(c)
    sb.append("》")
    // Without LinkMovementMethod, the ClickableSpans get no touch events and the links do nothing.
    movementMethod = LinkMovementMethod.getInstance()
    text = sb
}


//轮播
@Suppress("UNCHECKED_CAST")
fun setBannerStyle(banner: BannerViewPager<*, *>, lifecycle: Lifecycle?): BannerViewPager<*, *> {
    return banner.apply {
        setAutoPlay(true)
        // The banner auto-advances every 5000 ms.
        setInterval(5000)
        // Binding is optional. With a lifecycle, the banner can pause and resume autoplay with its
        // host; with null, it is left unbound.
        if (lifecycle != null) {
            setLifecycleRegistry(lifecycle)//绑定生命周期
        }
        setIndicatorSliderGap(resources.getDimensionPixelOffset(R.dimen.dp_4))
        setIndicatorStyle(4)
        setIndicatorGravity(4)
        setIndicatorSlideMode(4)
        setIndicatorSliderRadius(resources.getDimension(R.dimen.dp_3).toInt(), resources.getDimension(R.dimen.dp_5).toInt())//设置圆点直径
        setIndicatorSliderColor(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.banner_red))
        setOnPageClickListener {
            // Only BannerBean items react to clicks. Other item types, and jumpPosition values
            // other than "1" and "2", are ignored.
            if (data[it] is BannerBean) {
                (data[it] as BannerBean).apply {
                    when (jumpPosition) {
                        "1" -> { //1 h5外链
                            banner.context.startActivity<WebActivity>("url" to adUrl)
                        }
                        "2" -> {//2 原生界面
                            // objId is converted to an Int before being passed as the store id. A
                            // null objId passes null as the extra.
                            banner.context.startActivity<StoreActivity>("id" to objId?.toInt())
                        }
                    }
                }
            }
        }
    }
}

//带样式的加载html
fun WebView.loadImageHtml(html: CharSequence?) {
    // JavaScript must be on, or the onload script in the template never runs to resize images.
    settings.apply {
        javaScriptEnabled = true
    }
    // 页面加载后图片宽度铺满
    val standard = "<html> \n" +
            "    <head> \n" +
            "        <style type=\"text/css\"> \n" +
            "            body {font-size:13px;}\n" +
            "        </style> \n" +
            "    </head> \n" +
            "    <body>\n" +
            "        <script type='text/javascript'>window.onload = function(){\n" +
            "                var \$img = document.getElementsByTagName('img');\n" +
            "                for(var p in  \$img){\n" +
            "                    \$img[p].style.width = '100%';\n" +
            "                    \$img[p].style.height ='auto'\n" +
            "                }\n" +
            "            }\n" +
            "        </script>\n" +
            "$html\n" +
            "    </body>\n" +
            "</html>"
    // Posting defers the load to the view's message queue, so it runs after the current work on
    // the main thread.
    post {
        // With a null base URL, relative links and images in the HTML have no base to resolve
        // against.
        loadDataWithBaseURL(null, standard, "text/html", "utf-8", null)
    }

}

//检查是否登录，若未登录，跳转到登录页
inline fun <reified A : Activity> Activity.checkLogin(vararg params: Pair<String, Any?>) {
    // When no login user is stored, the same extras go to LoginActivity instead of the target
    // activity.
    val intent: Intent
    if (APPDb.loginUser == null) {
        intent = Intent(this, LoginActivity::class.java)
    } else {
        intent = Intent(this, A::class.java)
    }
    // Each value is routed to the putExtra overload of the first branch it matches, so branch
    // order decides the overload. Values of types not listed are dropped without notice.
    for (param in params) {
        val value = param.second
        when (value) {
            is Boolean? -> intent.putExtra(param.first, value)
            is Char? -> intent.putExtra(param.first, value)
            is Byte? -> intent.putExtra(param.first, value)
            is Short? -> intent.putExtra(param.first, value)
            is Int? -> intent.putExtra(param.first, value)
            is Long? -> intent.putExtra(param.first, value)
            is Float? -> intent.putExtra(param.first, value)
            is Double? -> intent.putExtra(param.first, value)
            is BooleanArray? -> intent.putExtra(param.first, value)
            is CharArray? -> intent.putExtra(param.first, value)
            is ByteArray? -> intent.putExtra(param.first, value)
            is ShortArray? -> intent.putExtra(param.first, value)
            is IntArray? -> intent.putExtra(param.first, value)
            is LongArray? -> intent.putExtra(param.first, value)
            is FloatArray? -> intent.putExtra(param.first, value)
            is DoubleArray? -> intent.putExtra(param.first, value)
            is Parcelable? -> intent.putExtra(param.first, value)
            is Serializable? -> intent.putExtra(param.first, value)
            is Bundle? -> intent.putExtra(param.first, value)
            is Array<*>? -> intent.putExtra(param.first, value)
            is CharSequence? -> intent.putExtra(param.first, value)
            is String? -> intent.putExtra(param.first, value)
        }
    }
    startActivity(intent)
}

/**
 * This assumes 10 items per page. For total 25: page 2 gives 20 < 25, so nextKey is 3; page 3
 * gives 30 ≥ 25, so nextKey is null and paging stops.
 */
fun <T : Any> getBodyOrError(pageNum: Int, responseBean: CarResponse<ArrayList<T>>): PagingSource.LoadResult<Int, T> {
    return if (responseBean.code == 0) {
        PagingSource.LoadResult.Page(
                data = responseBean.getData() as ArrayList<T>,
                prevKey = null,
                nextKey = if (responseBean.total > pageNum * 10) pageNum + 1 else null
        )

    } else {
        // A nonzero code becomes a load error that carries the server msg. bindLifecycleScope
        // later passes that message to errorCallback.
        PagingSource.LoadResult.Error(IllegalArgumentException(responseBean.msg));
    }

}

/**
 * 设置分页绑定刷新布局
 * bindLifecycleScope(this, pager, boughtAdapter, mRefreshLayout)
 *
 */
fun <T : Any, VH : RecyclerView.ViewHolder> bindLifecycleScope(
        owner: LifecycleOwner,
        pager: Pager<Int, T>, adapter: PagingDataAdapter<T, VH>,
        refreshLayout: SmartRefreshLayout? = null,
        errorCallback: ((String) -> Unit)? = null
) {
    // The listener is added before the first load starts and is told of every load state as it
    // changes, so a load whose loading and loaded states come at once still ends the animation.
    adapter.addLoadStateListener {
        // Any refresh state other than Loading ends the pull-to-refresh animation, whether the
        // load succeeded or failed.
        if (it.refresh !is LoadState.Loading) {
            refreshLayout?.finishRefresh()
        }
        if (it.refresh is LoadState.Error) {
            errorCallback?.invoke((it.refresh as LoadState.Error).error.message.toString())
        }
    }

    // 每次 PagingData 更新时，我们都向 PagingDataAdapter 提交它。
    owner.lifecycleScope.launch {
        // The collection runs in the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed.
        pager.flow.collect {
            adapter.submitData(it)
        }
    }
}


fun <T> httpRequest(body: suspend () -> CarResponse<T>, success: ((t: T) -> Unit)? = null, fail: ((code: Int) -> Unit)? = null) {
    // GlobalScope is not tied to any screen, so callbacks can still run after the caller is gone.
    GlobalScope.launch(Dispatchers.Main) {
        try {
            body().apply {
                if (this.code == 0) {//0请求成功
                    // The failure codes are: the server's own nonzero code, -1 when an empty
                    // success cannot be delivered, and -2 when the request throws.
                    if (this.getData() != null) {
                        success?.invoke(this.getData()!!)
                    } else {
                        try {
                            // When T is not String, the value handed to success does not match T,
                            // and the resulting exception is turned into fail(-1) plus a tip.
                            success?.invoke("" as T)
                        } catch (e: Exception) {
                            BaseApp.showTip(NET_ERROR_MSG)
                            fail?.invoke(-1)
                        }
                    }
                } else {
                    // A blank server message is replaced by the generic network error. fail runs
                    // before the tip is shown.
                    msg = if (msg == null || AbStrUtil.isEmpty(msg)) NET_ERROR_MSG else msg
                    fail?.invoke(code)
                    BaseApp.showTip(msg!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            fail?.invoke(-2)
            e.message?.let {
                // The request threw because the user id was missing, so the user is sent to the
                // login page instead of seeing a tip.
                if (it.contains("\"userId\" value must not be null")) {
                    var intent = Intent(BaseApp.context, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    BaseApp.context.startActivity(intent)
                } else
                    BaseApp.showTip(NET_ERROR_MSG)
            }
        }
    }
}

//上传文件 参数是本地路径
private val mediaType = "multipart/form-data".toMediaTypeOrNull()
fun uploadFiles(paths: ArrayList<String>, callback: (result: String) -> Unit) {
    // An empty list, or a media type that failed to parse, shows a tip and sends no request.
    if (paths.isEmpty() || mediaType == null) {
        BaseApp.showTip("上传参数错误")
        return
    }
    val map = HashMap<String, RequestBody>()
    for (path in paths) {
        // The key holds a closing quote and a filename attribute. Once written into a part's
        // name="..." header, each part is named files and carries the path as its file name.
        // Duplicate paths share a key, so each file is sent once.
        val key = "files\";" + " filename=\"" + path
        val requestBody = File(path).asRequestBody(mediaType)
        map[key] = requestBody
    }
    // Only success is forwarded. On failure, httpRequest shows its own tip and callback is never
    // called.
    httpRequest({ CarApi.get().uploads(map) }, { callback(it) })
}

//下载文件
fun downloadFile(url: String, success_: (path: String) -> Unit, progress_: (bytesRead: Long, contentLength: Long) -> Unit, error_: (error: Throwable) -> Unit) {
    // With no dispatcher given, the request runs on Dispatchers.Default.
    GlobalScope.launch {
        // A request that fails before any response goes to error_ as well, on the main thread.
        val responseBody = try {
            CarApi.get().downloadFile(url)
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { error_(e) }
            return@launch
        }
        val build = responseBody download {
            // The file name comes from encodeMD5(url) plus getFileFormatName(url), so the same URL
            // always maps to the same path in the external cache directory.
            filePath = BaseApp.context.externalCacheDir!!.absolutePath + "/${encodeMD5(url)}${getFileFormatName(url)}"
            success = success_

            process = progress_

            error = error_
        }

        // The download starts only after the builder has set the path and all three callbacks.
        build.startDownload()
    }
}


private const val NET_ERROR_MSG = "网络错误"
private const val DATA_ERROR_MSG = "网络错误"
