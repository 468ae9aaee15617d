package com.mapbox.common.crypto

import com.mapbox.bindgen.DataRef

// Copies the whole backing buffer of this DataRef into a new byte array.
private fun DataRef.asByteArray(): ByteArray {
    val buffer = this.buffer
    // Sized to capacity, so get() needs position zero and limit at capacity or throws
    // BufferUnderflowException.
    val data = ByteArray(buffer.capacity())
    buffer.get(data)
    return data
}

// Maps a signature algorithm to the key algorithm name used by the key factory.
private fun SignatureAlgorithm.keyName() = when (this) {
    SignatureAlgorithm.ECDSA -> "EC"
}
