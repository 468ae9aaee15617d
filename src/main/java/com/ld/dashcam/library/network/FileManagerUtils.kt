/*
 * Uploads and downloads single files over OkHttp and reports the outcome through two small
 * callback interfaces. uploadFile posts the file as one multipart form part named file with a
 * generic binary media type. downloadFile fetches a URL using the client from
 * buildOkhttpByMobileData and writes the whole body to a file of the given name in the JVM temp
 * directory. Both methods enqueue the call, so the callbacks run on OkHttp's dispatcher threads
 * rather than on the caller's thread.
 */
package com.ld.dashcam.library.network

import okhttp3.Call as HttpCall
import okhttp3.Callback as ResponseCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody as MultipartPayload
import okhttp3.Request as HttpRequest
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response as HttpResponse
import okhttp3.internal.connection.RealCall
import com.ld.dashcam.library.network.helper.RetrofitCreateHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

open class FileManagerUtils {

    interface UploadCallback {
        fun onSuccess()
        fun onFailed()
    }

    interface DownloadCallback {
        fun onSuccess(file: File)
        fun onFailure(e: Exception)
    }

    companion object {

        @JvmStatic
        fun uploadFile(fileUrl: String, file: File, callback: UploadCallback) {

            val fileBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            val filePart = MultipartPayload.Part.createFormData("file", file.name, fileBody)
            val requestBody = MultipartPayload.Builder()
                .setType(MultipartPayload.FORM)
                .addPart(filePart)
                .build()

            val request = HttpRequest.Builder()
                .url(fileUrl)
                .post(requestBody)
                .build()

            val call = RetrofitCreateHelper.buildOkhttp().newCall(request)
            (call as RealCall).enqueue(object : ResponseCallback {
                override fun onFailure(call: HttpCall, e: IOException) {
                    e.printStackTrace()
                    callback.onFailed()
                }

                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    // On success the response is closed without its body being read. On failure
                    // the body is read as text for the log, which also releases it, and then
                    // onFailed is called.
                    if (response.isSuccessful) {
                        println("Upload successful: ")
                        response.close()
                        callback.onSuccess()
                    } else {
                        println("Upload failed: ${response.body!!.string()}")
                        callback.onFailed()
                    }
                }
            })
        }

        @JvmStatic
        fun downloadFile(fileUrl: String, fileName: String, callback: DownloadCallback) {

            val request = HttpRequest.Builder()
                .url(fileUrl)
                .build()

            val call = RetrofitCreateHelper.buildOkhttpByMobileData().newCall(request)
            (call as RealCall).enqueue(object : ResponseCallback {
                override fun onFailure(call: HttpCall, e: IOException) {
                    callback.onFailure(e)
                }

                override fun onResponse(call: HttpCall, response: HttpResponse) {

                    if (!response.isSuccessful) {
                        response.close()
                        callback.onFailure(IOException("Failed to download file: $response"))
                        return
                    }
                    // The file name is used as given, so an existing file with that name in the
                    // temp directory is truncated and overwritten.
                    val tempDir = File(System.getProperty("java.io.tmpdir"))
                    val outputFile = File(tempDir, fileName)
                    // The stream is opened before the body is checked, so a rejected or failed
                    // read leaves an empty file behind; finally closes the stream on every path.
                    val fos = FileOutputStream(outputFile)
                    try {
                    val body = response.body!!
                    val contentLength = body.contentLength()
                    // Rejects bodies too large for a single byte array. An unknown length is
                    // reported as -1, which passes this check.
                    if (contentLength > Int.MAX_VALUE) {
                        throw IOException("Cannot buffer entire body for content length: $contentLength")
                    }
                    val bytes = body.source().use { it.readByteArray() }
                    val length = bytes.size
                    // A length of -1 means none was declared, so only a declared length that
                    // differs from the bytes read fails, for example 1000 declared and 800 read.
                    if (contentLength != -1L && contentLength != length.toLong()) {
                        throw IOException("Content-Length ($contentLength) and stream length ($length) disagree")
                    }
                    fos.write(bytes)
                    } catch (e: IOException) {
                        callback.onFailure(e)
                        return
                    } finally {
                        fos.close()
                    }
                    // Reached only after finally has closed the stream, so the file is complete
                    // when onSuccess receives it.
                    callback.onSuccess(outputFile)
                }
            })
        }
    }
}
