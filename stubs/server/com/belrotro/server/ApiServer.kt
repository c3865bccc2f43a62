/*
 * Server stand-in for the app's API (api/CarApi.kt; the real server can't be had). An HTTP and an
 * HTTPS server on 127.0.0.1 that answer every CarApi call from the request, its state and
 * stubs/server/data.json. The app reaches them through the JVM proxy properties (useProxy), which
 * point CarApi's fixed host at this machine; a proxy CONNECT is joined to the HTTPS server, whose
 * certificate for api.example is stubs/server/server.p12 (the test JVM trusts it, see pom.xml).
 * It also prints each SMS code it sends, standing in for the SMS gateway.
 */
package com.belrotro.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class ApiServer private constructor(dataFile: File) {
    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
    private val filesDir = File(dataFile.parentFile, "files")
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tunnel = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    /** The current app version (common/version/1); a test may change its fields. */
    val version: JsonObject = data.getAsJsonObject("version")
    /** Phone number -> the last SMS code sent to it. */
    val codes = ConcurrentHashMap<String, String>()
    /** userId -> the user's profile and token. */
    val users = ConcurrentHashMap<Long, JsonObject>()
    val applications = CopyOnWriteArrayList<JsonObject>()
    val cooperations = CopyOnWriteArrayList<JsonObject>()
    /** Stored file name -> the bytes uploaded through common/uploads. */
    val uploads = ConcurrentHashMap<String, ByteArray>()
    /** The paths asked for, in order. */
    val requests = CopyOnWriteArrayList<String>()
    /** The paths asked for over HTTPS. */
    val secureRequests = CopyOnWriteArrayList<String>()
    val port: Int get() = http.address.port

    init {
        val keys = KeyStore.getInstance("PKCS12").apply {
            File(dataFile.parentFile, "server.p12").inputStream().use { load(it, KEY_PASSWORD.toCharArray()) }
        }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, KEY_PASSWORD.toCharArray()) }.keyManagers
        https.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(managers, null, null) })
        for (server in listOf(http, https)) {
            server.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    e.printStackTrace()
                    send(exchange, fail(500, "服务器错误"))
                } finally {
                    exchange.close()
                }
            }
            server.executor = Executors.newCachedThreadPool()
            server.start()
        }
        thread(isDaemon = true) {
            while (!tunnel.isClosed) runCatching { tunnel.accept() }.onSuccess { thread(isDaemon = true) { connect(it) } }
        }
    }

    fun stop() {
        http.stop(0)
        https.stop(0)
        tunnel.close()
    }

    /** Points the JVM's HTTP and HTTPS proxies at this server, so the app's fixed host reaches it. */
    fun useProxy(): ApiServer {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", tunnel.localPort.toString())
        return this
    }

    /** Answers a proxy CONNECT and then joins the client to the HTTPS server, byte for byte. */
    private fun connect(client: Socket) {
        val input = client.getInputStream()
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) return client.close()
            head.append(b.toChar())
        }
        client.getOutputStream().apply { write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray()); flush() }
        val server = Socket("127.0.0.1", https.address.port)
        thread(isDaemon = true) {
            runCatching { server.getInputStream().transferTo(client.getOutputStream()) }
            client.close()
        }
        runCatching { input.transferTo(server.getOutputStream()) }
        server.close()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val query = exchange.requestURI.rawQuery?.split("&")?.associate { it.substringBefore("=") to it.substringAfter("=") } ?: emptyMap()
        val bytes = exchange.requestBody.readBytes()
        requests.add(path)
        if (exchange is HttpsExchange) secureRequests.add(path)
        if (path.startsWith("files/")) return sendFile(exchange, path.removePrefix("files/"))
        val body = if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/json") == true)
            gson.fromJson(String(bytes, Charsets.UTF_8), JsonObject::class.java) else JsonObject()
        val user = exchange.requestHeaders.getFirst("accessToken")?.let { token ->
            users.values.firstOrNull { it["accessToken"].asString == token && token.isNotEmpty() }
        }
        val segments = path.split("/")
        val answer = when {
            path == "home" -> ok(JsonObject().apply {
                add("banner", banners(1))
                add("message", data["notices"])
            })
            segments[0] == "common" && segments.getOrNull(1) == "selectBanner" -> ok(banners(segments[2].toInt()))
            segments[0] == "common" && segments.getOrNull(1) == "protocol" ->
                data.getAsJsonObject("protocols")[segments[2]]?.let { ok(it) } ?: fail(400, "协议类型错误")
            path == "common/version/1" -> ok(versionBean())
            path == "common/uploads" -> upload(exchange, bytes)
            segments.size == 3 && segments[0] == "login" && segments[1] == "sendMessage" -> sendCode(segments[2])
            path == "login" -> login(body)
            path == "car/recommendProviderList" -> recommend(body)
            path == "car/providerInfo" -> providerInfo(query["cId"]?.toIntOrNull())
            path == "car/carInfoList" -> carInfoList(body)
            path == "car/cooperationSubmit" -> cooperation(body)
            path == "apply/info" -> ok(data["carTypes"])
            path == "apply/save" -> applyCar(body)
            user == null && (segments[0] == "personal" || path == "message") -> fail(401, "请先登录")
            path == "message" && user != null -> messages(body, user)
            path == "personal/sendMessage" -> sendCode(body.string("phoneNumber") ?: "")
            path == "personal/updateUserPhoneNumber" && user != null -> updatePhone(body, user)
            path == "personal" && user != null -> changePersonal(body, user)
            segments[0] == "personal" && segments.size == 2 && user != null ->
                if (segments[1] == user["userId"].asString) ok(personal(user)) else fail(403, "无权查看该用户")
            else -> fail(404, "接口不存在")
        }
        send(exchange, answer)
    }

    private fun ok(data: JsonElement?) = JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", "操作成功")
        add("data", data)
    }

    private fun ok(text: String) = ok(gson.toJsonTree(text))

    private fun fail(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }

    private fun page(rows: List<JsonElement>, body: JsonObject): JsonObject {
        val pageNum = body.int("pageNum") ?: 1
        val pageSize = body.int("pageSize") ?: 10
        return JsonObject().apply {
            addProperty("code", 0)
            addProperty("msg", "操作成功")
            addProperty("total", rows.size)
            add("rows", JsonArray().apply { rows.drop((pageNum - 1) * pageSize).take(pageSize).forEach { add(it) } })
        }
    }

    private fun send(exchange: HttpExchange, answer: JsonObject) {
        val out = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.write(out)
    }

    private fun sendFile(exchange: HttpExchange, name: String) {
        val bytes = uploads[name] ?: File(filesDir, name).takeIf { it.isFile && it.parentFile == filesDir }?.readBytes()
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun banners(showWhere: Int) = JsonArray().apply {
        data.getAsJsonArray("banners").map { it.asJsonObject }.filter { it.int("showWhere") == showWhere }.forEach { add(it) }
    }

    private fun versionBean() = version.deepCopy().apply {
        addProperty("downloadUrl", "http://api.example/api/files/" + remove("file").asString)
    }

    private fun sendCode(phone: String): JsonObject {
        if (!phone.matches(Regex("\\d{11}"))) return fail(400, "手机号不正确")
        val code = "%06d".format(Random.nextInt(1_000_000))
        codes[phone] = code
        println("[server] SMS code for $phone: $code")
        return ok("验证码已发送")
    }

    /** The code sent to phone, used once. */
    private fun checkCode(phone: String?, code: String?): Boolean =
        phone != null && code != null && codes[phone] == code && codes.remove(phone, code)

    private fun login(body: JsonObject): JsonObject {
        val token = body.string("accessToken")
        val phone = body.string("phoneNumber")
        if (phone == null && token != null) {
            return users.values.firstOrNull { it["accessToken"].asString == token }?.let { ok(loginBean(it)) }
                ?: fail(401, "登录已失效，请重新登录")
        }
        if (!checkCode(phone, body.string("captchaCode"))) return fail(400, "验证码错误")
        val user = users.values.firstOrNull { it["phoneNumber"].asString == phone } ?: JsonObject().also {
            val id = (users.keys.maxOrNull() ?: 1000L) + 1
            it.addProperty("userId", id)
            it.addProperty("phoneNumber", phone)
            it.addProperty("nickName", "用户" + phone!!.takeLast(4))
            it.addProperty("avatar", "http://api.example/api/files/avatar.png")
            users[id] = it
        }
        user.addProperty("accessToken", UUID.randomUUID().toString())
        return ok(loginBean(user))
    }

    private fun loginBean(user: JsonObject) = JsonObject().apply {
        for (key in listOf("userId", "accessToken", "phoneNumber", "nickName", "avatar", "sex")) user[key]?.let { add(key, it) }
    }

    private fun personal(user: JsonObject) = JsonObject().apply {
        for (key in listOf("userId", "nickName", "avatar", "sex", "birthday", "area")) user[key]?.let { add(key, it) }
        add("tel", user["phoneNumber"])
    }

    private fun changePersonal(body: JsonObject, user: JsonObject): JsonObject {
        for (key in listOf("nickName", "avatar", "area", "sex", "birthday")) body[key]?.takeIf { !it.isJsonNull }?.let { user.add(key, it) }
        return ok("修改成功")
    }

    private fun updatePhone(body: JsonObject, user: JsonObject): JsonObject {
        if (body.string("oldPhoneNumber") != user["phoneNumber"].asString) return fail(400, "原手机号不正确")
        val newPhone = body.string("newPhoneNumber")
        if (!checkCode(newPhone, body.string("captchaCode"))) return fail(400, "验证码错误")
        if (users.values.any { it["phoneNumber"].asString == newPhone }) return fail(400, "该手机号已被使用")
        user.addProperty("phoneNumber", newPhone)
        return ok("修改成功")
    }

    private fun messages(body: JsonObject, user: JsonObject): JsonObject {
        if (body.long("userId") != user["userId"].asLong) return fail(403, "无权查看该用户")
        return page(data.getAsJsonArray("messages").toList(), body)
    }

    private fun recommend(body: JsonObject): JsonObject {
        val lat = body.double("lat") ?: 0.0
        val lon = body.double("lon") ?: 0.0
        val rows = data.getAsJsonArray("providers").map { p ->
            p.asJsonObject.deepCopy().apply { addProperty("distance", metres(lat, lon, double("lat")!!, double("lon")!!)) }
        }.sortedBy { it.double("distance") }
        return page(rows, body)
    }

    private fun providerInfo(id: Int?): JsonObject =
        data.getAsJsonArray("providers").map { it.asJsonObject }.firstOrNull { it.int("zId") == id }?.let { ok(it) }
            ?: fail(404, "商家不存在")

    /** The cars within 5 km of the map centre, each with its distance in km from the user. */
    private fun carInfoList(body: JsonObject): JsonObject {
        val mapLat = body.double("mapLat") ?: 0.0
        val mapLon = body.double("mapLon") ?: 0.0
        val cars = data.getAsJsonArray("cars").map { it.asJsonObject }
            .filter { metres(mapLat, mapLon, it.double("lat")!!, it.double("lon")!!) <= 5000 }
            .map { car ->
                car.deepCopy().apply {
                    val km = metres(body.double("userLat") ?: 0.0, body.double("userLon") ?: 0.0, double("lat")!!, double("lon")!!) / 1000
                    addProperty("distance", "%.1f".format(km))
                }
            }
        return ok(JsonArray().apply { cars.forEach { add(it) } })
    }

    private fun cooperation(body: JsonObject): JsonObject {
        val type = body.int("type") ?: 0
        if (type !in 1..3) return fail(400, "申请类型错误")
        if (type != 3 && body.string("organName").isNullOrBlank()) return fail(400, "请填写机构名称")
        for ((key, msg) in listOf("userName" to "请填写联系人", "tel" to "请填写联系电话", "areaInfo" to "请填写城市地区")) {
            if (body.string(key).isNullOrBlank()) return fail(400, msg)
        }
        cooperations.add(body)
        return ok("申请信息已提交")
    }

    private fun applyCar(body: JsonObject): JsonObject {
        if (data.getAsJsonArray("carTypes").none { it.asJsonObject.int("applyCarId") == body.int("applyCarId") }) {
            return fail(400, "车辆类型不存在")
        }
        if (body.string("name").isNullOrBlank()) return fail(400, "请填写联系人")
        if (body.string("phoneNumber").isNullOrBlank()) return fail(400, "请填写联系电话")
        applications.add(body)
        return ok("申请已提交")
    }

    /** Stores each multipart "files" part and answers the URL of the last one. */
    private fun upload(exchange: HttpExchange, bytes: ByteArray): JsonObject {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return fail(400, "上传参数错误")
        val text = String(bytes, Charsets.ISO_8859_1)
        var url: String? = null
        for (part in text.split("--$boundary").drop(1).dropLast(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            if (!headers.contains("name=\"files\"")) continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.substringAfterLast('/') ?: "file"
            val name = "upload-${uploads.size + 1}-$fileName"
            uploads[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            url = "http://api.example/api/files/$name"
        }
        return url?.let { ok(it) } ?: fail(400, "上传参数错误")
    }

    private fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * r * asin(sqrt(a))
    }

    private fun JsonObject.string(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.long(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asLong
    private fun JsonObject.double(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asDouble

    companion object {
        /** The password of server.p12, which the test JVM also reads as its trust store. */
        const val KEY_PASSWORD = "stand-in"

        /** Starts a server with the data file beside this source. */
        fun start(): ApiServer = ApiServer(File("stubs/server/data.json"))
    }
}
