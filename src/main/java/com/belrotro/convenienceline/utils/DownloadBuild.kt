/*
 * Streams a Retrofit response body into a file and reports progress, success or failure through
 * callbacks that run on the main dispatcher. It also offers helpers for MD5 hex hashing and file
 * extensions. The download extension builds a DownloadBuild and applies a configuration block that
 * sets filePath and the callbacks; startDownload must then be called from a coroutine.
 */
package com.belrotro.convenienceline.utils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class DownloadBuild(
    private val response: Response<ResponseBody>
) {
    /**
     * Must be set before startDownload; if it is null, the resulting exception is caught and
     * passed to error.
     */
    var filePath: String? = null

    var process: (Long, Long) -> Unit = { _, _ -> }

    var error: (Throwable) -> Unit = {}

    var success: (String) -> Unit = {}

    suspend fun startDownload() {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val body = response.body() ?: throw SocketException("连接失败")
            inputStream = body.byteStream()
            outputStream = FileOutputStream(filePath!!)

            // Can be -1 when the length is unknown, and is passed to process unchanged.
            val length = body.contentLength()

            var curr: Long = 0
            val buff = ByteArray(8 * 1024)

            var len = inputStream.read(buff, 0, buff.size)

            // Starting at 0 means the first chunk always triggers a progress report.
            var startCurrTime = 0L
            while (len != -1) {
                outputStream.write(buff, 0, len)
                curr += len

                // Report progress on the main thread at most every 200 ms
                val currTime = System.currentTimeMillis()
                if (currTime - startCurrTime > 200) {
                    withContext(Dispatchers.Main) {
                        process(curr, length)
                    }
                    startCurrTime = currTime
                }

                len = inputStream.read(buff, 0, buff.size)
            }

            outputStream.flush()

            withContext(Dispatchers.Main) {
                success(filePath!!)
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                error(e)
            }
        } finally {
            // Closing in finally releases both streams whether the copy succeeds or fails.
            outputStream?.close()
            inputStream?.close()
        }
    }

}

inline infix fun Response<ResponseBody>.download(block: DownloadBuild.() -> Unit): DownloadBuild {
    val downloadBuild = DownloadBuild(this)
    block(downloadBuild)
    return downloadBuild
}

fun encodeMD5(password: String): String {
    try {
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(password.toByteArray())
        val buffer = StringBuffer()
        for (b in digest) {
            // The 0xFF mask maps negative bytes to 0–255, and the padding below keeps two digits
            // per byte, so 0x0A becomes "0a".
            var toHexString = Integer.toHexString(b.toInt() and 0xFF)
            if (toHexString.length < 2) {
                toHexString = "0$toHexString"
            }
            buffer.append(toHexString)
        }
        return buffer.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // Reached only when MD5 is unavailable.
    return ""
}

fun getFileFormatName(filePath: String): String {
    val file = File(filePath)
    val fileName = file.name
    var format = ""
    val i = fileName.lastIndexOf(".")
    if (i > -1) {
        // The dot is kept, so "a.tar.gz" gives ".gz"; a name with no dot or a trailing dot gives
        // "".
        format = fileName.substring(i)
        if (format == ".") format = ""
    }
    return format
}
