/*
 * Builds a POST request to "me/staging_resources" that carries an image from a local file or
 * content Uri, but does not send it. The Uri scheme decides how the image is wrapped: a file Uri
 * is opened as a read-only file descriptor, and a content Uri is wrapped as it is. Either way the
 * wrapper goes into a one-entry Bundle under "file" and is passed to StagingRequest with the token
 * and callback.
 */
package app.photo

import api.EventEmitter
import api.HttpMethod
import api.AccessToken
import api.StagingRequest

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor

import java.io.File
import java.io.FileNotFoundException

object ImageStaging {
    /**
     * Creates a POST request to "me/staging_resources" that uploads the image behind the given
     * file:// or content:// Uri.
     *
     * @param imageUri the `Uri` of image to upload
     * @param callback called when the request completes
     * @return the request, not yet executed
     */
    @Throws(FileNotFoundException::class)
    fun stageImage(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: StagingRequest.Callback?
    ): StagingRequest {
        val file: File
        val request: StagingRequest
        val path = imageUri.path
        val method = HttpMethod.POST
        val scheme = imageUri.scheme
        // The scheme check ignores case, so "FILE" also matches; a file Uri with a null path fails
        // here, fails the content check too, and ends in the error branch.
        if (ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true) && path != null) {
            file = File(path)
            // The file is opened while the request is built, so a missing file throws
            // FileNotFoundException from this method.
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val stagedFile = StagingRequest.StagedFile(descriptor)
            val parameters = Bundle(1)
            parameters.putParcelable("file", stagedFile)
            request = StagingRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                method,
                callback
            )
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
            // No stream is opened for content Uris here, so an unreadable Uri is not detected by
            // this method.
            val stagedFile = StagingRequest.StagedFile(imageUri)
            val parameters = Bundle(1)
            parameters.putParcelable("file", stagedFile)
            request = StagingRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                method,
                callback
            )
        } else {
            // Any other scheme, such as http, or a null scheme, is rejected here.
            throw EventEmitter("The image Uri must be either a file:// or content:// Uri")
        }
        return request
    }
}
