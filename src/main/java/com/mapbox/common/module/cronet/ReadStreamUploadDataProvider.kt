package com.mapbox.common.module.cronet

import com.mapbox.bindgen.DataRef
import com.mapbox.common.Buffer
import com.mapbox.common.SizedReadStream
import java.io.IOException
import java.nio.ByteBuffer
import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataSink

/**
 * Provider for [SizedReadStream].
 * [org.chromium.net.UrlRequest] will call [read] and we will read [chunkBuffer] amount of
 * data from common [SizedReadStream] to provide Chromium with an upload data buffer.
 *
 * [read] might be called multiple times and that's why we need to keep the remaining chunk data
 * from the common [SizedReadStream] in the [dataRefBuffer]. This remaining data will be read
 * in the next [read] call.
 */
internal class ReadStreamUploadDataProvider(
    private val commonReadStream: SizedReadStream,
    bufferSize: Int,
) : UploadDataProvider() {
    private val chunkBuffer: ByteBuffer = ByteBuffer.allocateDirect(bufferSize)

    /**
     * Limit 0 makes hasRemaining() false, so the first read pulls from the stream.
     */
    private val dataRefBuffer: ByteBuffer =
        ByteBuffer.allocateDirect(bufferSize).apply { limit(0) }

    private val commonBuffer = Buffer(DataRef(dataRefBuffer))

    private var chunksRead: Long = 0

    /**
     * Unknown total size becomes -1, which getLength() reports and which marks the upload as
     * chunked.
     */
    private val size: Long = commonReadStream.totalSize ?: -1

    // if the size is known, the transfer is not chunked
    private val isChunked: Boolean = size < 0

    private var chunkBufferReadPosition = 0

    private fun ensureDataInDataRefBuffer(): Boolean {
        if (dataRefBuffer.hasRemaining()) { // something to read
            return true
        }
        if (commonReadStream.isExhausted()) { // nothing left to read, return false
            return false
        } else { // try to read again
            // The read fills dataRefBuffer through commonBuffer's DataRef; the thrown IOException
            // is caught in read().
            val readData = commonReadStream.read(commonBuffer)
                .onError {
                    throw IOException(it)
                }
                .value!!
            // expose the freshly read bytes
            dataRefBuffer.position(0).limit(readData.toInt())
            return true
        }
    }

    private fun readChunk() {
        var totalRead = 0
        // Stops when chunkBuffer is full or the stream is exhausted; leftover bytes stay in
        // dataRefBuffer for the next call.
        while (chunkBuffer.hasRemaining() && ensureDataInDataRefBuffer()) {
            totalRead += copyBytes(dataRefBuffer, chunkBuffer)
        }
        // Only fills that copied bytes count toward the rewind limit.
        if (totalRead > 0) {
            chunksRead++
        }
    }

    override fun getLength() = size

    /**
     * @param sink The [org.chromium.net.UploadDataSink] to be notified.
     * @param buffer The [java.nio.ByteBuffer] for the data to be read.
     */
    override fun read(sink: UploadDataSink?, buffer: ByteBuffer?) {
        val result = runCatching {
            readChunk()
        }

        if (result.isFailure) {
            sink?.onReadError(IOException("Error reading from ReadStream", result.exceptionOrNull()))
            return
        }

        // The duplicate shares content but has its own position and limit, so chunkBuffer's write
        // position survives.
        val chunkBufferCopy = chunkBuffer.duplicate()
        chunkBufferCopy.flip() // to allow reading but without changing source buffer position
        chunkBufferCopy.position(chunkBufferReadPosition)
        if (buffer != null) {
            copyBytes(chunkBufferCopy, buffer)
            // if less that 1/4 of the buffer is left, compact it
            if (chunkBufferCopy.remaining() < chunkBuffer.capacity() / 4) {
                // With capacity 1000, 1000 written and 800 consumed, 200 remain (under 250): they
                // move to the front and chunkBuffer resumes writing at 200.
                val newBuffer = chunkBufferCopy.compact()
                chunkBuffer.position(newBuffer.position())
                newBuffer.flip()
            }
            chunkBufferReadPosition = chunkBufferCopy.position()
            val finalChunk = isChunked && !chunkBufferCopy.hasRemaining() && !dataRefBuffer.hasRemaining() &&
                commonReadStream.isExhausted()
            // tells Chromium whether this is the final chunk of a chunked upload
            sink?.onReadSucceeded(finalChunk)
        } else {
            sink?.onReadError(IOException("Target ByteBuffer is null"))
        }
    }

    override fun rewind(sink: UploadDataSink?) {
        if (chunksRead <= 1) {
            chunkBufferReadPosition = 0
            sink?.onRewindSucceeded()
        } else {
            sink?.onRewindError(IOException("ReadStream cannot be rewound after multiple chunks have been read"))
        }
    }
}
