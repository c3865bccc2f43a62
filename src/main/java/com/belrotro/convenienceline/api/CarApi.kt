/*
 * Declares the app's HTTP endpoints as suspend functions and builds one shared Retrofit
 * implementation of them in the companion's initializer. Callers reach it through get(). Every
 * request passes the logging interceptor and then RetrofitNetworkInterceptor, which adds the
 * stored accessToken header. Gson maps the JSON bodies into CarResponse wrappers. Relative paths
 * resolve against BASE_URL, while downloadFile returns the raw streamed body. The initializer
 * reads BaseApp.context, so the first use of CarApi must come after the Application's onCreate.
 */
package com.belrotro.convenienceline.api

import com.belrotro.convenienceline.model.BannerBean
import com.belrotro.convenienceline.model.CarInfoBean
import com.belrotro.convenienceline.model.CarResponse
import com.belrotro.convenienceline.model.CarTypeBean
import com.belrotro.convenienceline.model.HomeBean
import com.belrotro.convenienceline.model.MessageBean
import com.belrotro.convenienceline.model.PersonalBean
import com.belrotro.convenienceline.model.ProviderInfoBean
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.model.RequestCarInfoBean
import com.belrotro.convenienceline.model.RequestChangePersonalBean
import com.belrotro.convenienceline.model.RequestCooperationBean
import com.belrotro.convenienceline.model.RequestLoginBean
import com.belrotro.convenienceline.model.RequestMessageBean
import com.belrotro.convenienceline.model.RequestRecommendBean
import com.belrotro.convenienceline.model.RequestSendMessageBean
import com.belrotro.convenienceline.model.RequestUpdatePhoneBean
import com.belrotro.convenienceline.model.ResponseLoginBean
import com.belrotro.convenienceline.model.UseCarBean
import com.belrotro.convenienceline.model.VersionBean

import android.content.pm.ApplicationInfo

import com.belrotro.convenienceline.BaseApp

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CarApi {
    // 企业专区列表 （登录）
    @POST("car/carInfoList")
    suspend fun carInfoList(@Body bean: RequestCarInfoBean): CarResponse<ArrayList<CarInfoBean>>

    // 企业专区 加盟申请 (登录)
    @POST("car/cooperationSubmit")
    suspend fun cooperationSubmit(@Body bean: RequestCooperationBean): CarResponse<String>

    // 车辆租赁  车辆类型列表
    @POST("apply/info")
    suspend fun carTypeList(): CarResponse<ArrayList<CarTypeBean>>

    // 车辆租赁  申请使用
    @POST("apply/save")
    suspend fun useCar(@Body bean: UseCarBean): CarResponse<String>

    // 文件上传
    @Multipart
    @POST("common/uploads")
    suspend fun uploads(@PartMap files: Map<String, @JvmSuppressWildcards RequestBody>): CarResponse<String>

    // 版本 更新 （登录）
    @GET("common/version/1")
    suspend fun version(): CarResponse<VersionBean>

    // 登录
    @POST("login")
    suspend fun login(@Body bean: RequestLoginBean): CarResponse<ResponseLoginBean>

    // 获取  首页轮播图（无）
    @GET("common/selectBanner/{showWhere}")
    suspend fun selectBanner(@Path("showWhere") showWhere: Int): CarResponse<ArrayList<BannerBean>>

    // 登录界面 发送验证码（无）
    @GET("login/sendMessage/{phoneNumber}")
    suspend fun sendLoginMessage(@Path("phoneNumber") phoneNumber: String): CarResponse<String>

    // 协议（无）
    @GET("common/protocol/{type}")
    suspend fun protocol(@Path("type") type: Int): CarResponse<String>

    // 首页 （登录）
    @GET("home")
    suspend fun home(): CarResponse<HomeBean>

    // 车主信息
    @GET("car/providerInfo")
    suspend fun providerInfo(@Query("cId") cId: Int): CarResponse<ProviderInfoBean>

    // 推荐加盟商列表（登录）
    @POST("car/recommendProviderList")
    suspend fun recommendProviderList(@Body bean: RequestRecommendBean): CarResponse<ArrayList<RecommendProviderBean>>

    // 消息列表（登录）
    @POST("message")
    suspend fun message(@Body bean: RequestMessageBean): CarResponse<ArrayList<MessageBean>>

    // 个人信息（登录）
    @GET("personal/{userId}")
    suspend fun personal(@Path("userId") userId: Long?): CarResponse<PersonalBean>

    // 修改用户信息（登录）
    @POST("personal")
    suspend fun personalChange(@Body bean: RequestChangePersonalBean): CarResponse<String>

    // 发送验证码（登录）
    @POST("personal/sendMessage")
    suspend fun sendPersonalMessage(@Body bean: RequestSendMessageBean): CarResponse<String>

    // 修改手机号（登录）
    @POST("personal/updateUserPhoneNumber")
    suspend fun updateUserPhoneNumber(@Body bean: RequestUpdatePhoneBean): CarResponse<String>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url:String): Response<ResponseBody>

    companion object{
        // Retrofit rejects a base URL that does not end in a slash, and every relative endpoint
        // path is appended after it.
        private const val BASE_URL = "https://api.example/api/"
        private val api : CarApi
        const val pageSize = 10

        // Runs once, on first access to the companion, so the client and Retrofit are built at the
        // first CarApi.get() call.
        init {
            val logging = HttpLoggingInterceptor()
            logging.redactHeader("accessToken")
            // Non-zero when the installed app is marked debuggable, as debug builds are.
            val debuggable = (BaseApp.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            // Full request and response bodies are logged only in debuggable builds; otherwise
            // logging is off.
            logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // Interceptors run in the order added, so logging sees each request before
            // RetrofitNetworkInterceptor adds its header. Connecting, reading and writing each
            // time out after 3 seconds, and suspend callers see that as an exception.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(RetrofitNetworkInterceptor())
                .connectTimeout(3, TimeUnit.SECONDS)    // 超时时间
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build()

            // Gson decodes each JSON body into the declared return type, e.g.
            // CarResponse<HomeBean> for home().
            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            // Retrofit returns a proxy implementing every annotated method; a method's annotations
            // are checked when that method is first called.
            api = retrofit.create(CarApi::class.java)
        }

        // Returns the same instance every time, so all callers share one OkHttp client and its
        // connection pool.
        fun get() : CarApi{
            return api
        }

    }
}
