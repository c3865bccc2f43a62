@file:JvmName("DownloadBuildKt")

package com.belrotro.convenienceline.utils

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.ResponseBody
import retrofit2.Response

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
    return ""
}

fun getFileFormatName(filePath: String): String {
    val file = File(filePath)
    val fileName = file.name
    var format = ""
    val i = fileName.lastIndexOf(".")
    if (i > -1) {
        format = fileName.substring(i)
        if (format == ".") format = ""
    }
    return format
}
