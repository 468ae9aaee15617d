/*
 * Drives an RTSP session over one TCP socket: the constructor splits credentials out of the URL,
 * and connect runs OPTIONS, DESCRIBE, SETUP and PLAY in that order before handing the same
 * buffered input stream to the caller for interleaved RTP. Every request goes through
 * writeRequest, which stamps an increasing CSeq, adds the Session id once SETUP has set it, and
 * adds an Authorization value once sendRequest has answered a 401 challenge. A daemon thread
 * started at the end of connect sends OPTIONS at half the session timeout, writing under a lock on
 * the client. close stops that thread, sends TEARDOWN if a session exists, and drops the socket
 * and streams.
 */
package app.rtsp

import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.MessageDigest

/**
 * Minimal RTSP client: OPTIONS -> DESCRIBE (SDP) -> SETUP (TCP/interleaved) -> PLAY,
 * plus keepalive OPTIONS and optional Digest/Basic auth.
 */
class RtspClient(rtspUrl: String) {

    private val host: String
    private val port: Int
    /**
     * Both credentials stay null when the URL has no user-info; the password is empty when the
     * user-info has no colon.
     */
    private val username: String?
    private val password: String?

    /** RTSP control URL with any user-info removed (used directly in request lines). */
    private val requestUri: String

    /**
     * Set by connect and cleared by close; writeRequest and readResponse throw "Not connected"
     * while output or input is null.
     */
    private var socket: Socket? = null
    private var output: OutputStream? = null
    private var input: InputStream? = null

    /**
     * Incremented after every written request, including keepalive OPTIONS, TEARDOWN and auth
     * retries, so each request carries a new number starting at 1.
     */
    private var cseq = 1
    /**
     * Null until SETUP succeeds; once set, every later request carries it, and close sends
     * TEARDOWN only then.
     */
    private var sessionId: String? = null
    /**
     * Seconds, taken from the timeout= parameter of the Session header; 60 when absent or
     * unparsable. It sets the keepalive interval.
     */
    private var sessionTimeout = 60
    private var contentBase: String? = null
    /**
     * authorization is set at most once, after the first 401 that names a supported scheme;
     * authChallenge keeps that challenge so writeRequest can rebuild the header for each method
     * and URI.
     */
    private var authorization: String? = null
    private var authChallenge: String? = null

    private var keepAliveThread: Thread? = null
    /**
     * Volatile because close and the keepalive thread's failure path write it while the keepalive
     * loop reads it on another thread.
     */
    @Volatile
    private var running = false

    init {
        val u = Uri.parse(rtspUrl)
        host = u.host ?: throw IllegalStateException("RTSP URL missing host: $rtspUrl")
        // Uri.getPort returns -1 when the URL gives no port, so the RTSP default 554 is used.
        port = if (u.port > 0) u.port else 554
        val userInfo = u.userInfo
        if (userInfo != null) {
            // limit = 2 keeps later colons in the password, e.g. "u:p:q" gives user "u" and
            // password "p:q".
            val idx = userInfo.split(":", limit = 2)
            username = idx[0]
            password = if (idx.size > 1) idx[1] else ""
            requestUri = rtspUrl.replace("$userInfo@", "")
        } else {
            username = null
            password = null
            requestUri = rtspUrl
        }
    }

    /** Performs OPTIONS/DESCRIBE/SETUP/PLAY and returns the live session description. */
    fun connect(): RtspSession {
        socket = Socket().apply {
            // Inside apply a bare "port" would be the unconnected Socket's own port (0).
            connect(InetSocketAddress(host, this@RtspClient.port), CONNECT_TIMEOUT_MS)
            soTimeout = READ_TIMEOUT_MS
        }
        output = socket!!.getOutputStream()
        // One buffered stream reads both the RTSP replies and the interleaved RTP after PLAY, so no
        // bytes read ahead are lost.
        input = socket!!.getInputStream().buffered()

        // OPTIONS is written and its reply read directly rather than through sendRequest, so a
        // non-2xx or 401 reply here does not stop the handshake.
        writeRequest("OPTIONS", requestUri, emptyMap())
        readResponse()

        val describe = sendRequest(
            "DESCRIBE", requestUri,
            mapOf("Accept" to "application/sdp")
        )
        // Falls back to the request URI; this base resolves relative control URLs and is the
        // target of PLAY and TEARDOWN.
        contentBase = describe.headers["content-base"] ?: requestUri
        val sdp = parseSdp(describe.body, contentBase)
        val video = sdp.video
            ?: throw IOException("SDP contained no video media")

        // Prefer the video control URL; resolve it against Content-Base when relative.
        val setupUri = resolveUrl(video.controlUrl, requestUri, contentBase)

        // Requests RTP on channel 0 and RTCP on channel 1 of this TCP connection.
        val channel = 0
        val setup = sendRequest(
            "SETUP", setupUri,
            mapOf(
                "Transport" to "RTP/AVP/TCP;unicast;interleaved=$channel-${channel + 1}"
            )
        )

        val sessionHeader = setup.headers["session"]
            ?: throw IOException("SETUP response missing Session header")
        // A header such as "12345678;timeout=30" yields session id "12345678" and a 30-second
        // timeout; other parameters are ignored.
        val parts = sessionHeader.split(";")
        sessionId = parts[0].trim()
        for (i in 1 until parts.size) {
            val p = parts[i].trim()
            if (p.startsWith("timeout=")) {
                sessionTimeout = p.substringAfter("timeout=").toIntOrNull() ?: 60
            }
        }

        // Confirm the interleaved channel from the server's SETUP reply, if present.
        val transport = setup.headers["transport"]
            ?: throw IOException("SETUP response missing Transport header")
        // The server's chosen channel is returned to the caller, and it may differ from the
        // requested 0.
        val interleaved = parseInterleavedChannel(transport)
        // A multicast reply, or one naming neither TCP nor interleaved, ends the handshake before
        // PLAY.
        if (transport.contains("multicast") || (!transport.contains("TCP") && !transport.contains("interleaved"))) {
            throw IOException(
                "Server refused TCP-interleaved transport (got: $transport). " +
                    "UDP transport is not supported."
            )
        }

        // PLAY targets the aggregate URL from the start of the stream; after it succeeds the
        // server sends interleaved data on this same socket.
        sendRequest("PLAY", contentBase ?: requestUri, mapOf("Range" to "npt=0.000-"))

        running = true
        // Half the session timeout with a 20-second floor: timeout=60 gives 30000 ms, timeout=10
        // gives 10000 ms.
        val keepAliveMs = (if (sessionTimeout < 20) 20 else sessionTimeout) * 1000L / 2
        keepAliveThread = Thread({ runKeepAlive(keepAliveMs) }, "RtspKeepalive").apply {
            // A daemon thread does not keep the process alive if close is never called.
            isDaemon = true
            start()
        }

        // Returns the same buffered stream the handshake read from, so RTP bytes already buffered
        // are kept.
        return RtspSession(input!!, sdp, interleaved)
    }

    /** Parses the SDP body of a DESCRIBE response, keeping the video media section. */
    private fun parseSdp(body: String, contentBase: String?): SessionDescription {
        // Splitting on LF and stripping a trailing CR accepts both CRLF and LF line endings.
        val lines = body.split('\n').map { it.trimEnd('\r') }
        var sessionControl: String? = null
        var payloadType = -1
        var inVideo = false
        var clockRate = 90000
        var videoControl: String? = null
        var sps: ByteArray? = null
        var pps: ByteArray? = null
        for (line in lines) {
            // Only "x=value" lines are parsed; blank or malformed lines are skipped.
            if (line.length < 2 || line[1] != '=') continue
            val type = line[0]
            val value = line.substring(2)
            if (type == 'm') {
                val fields = value.split(' ')
                // Any later m= line of another type turns inVideo off, so attributes in that
                // section are ignored.
                if (fields.isNotEmpty() && fields[0] == "video") {
                    inVideo = true
                    // The fourth field of "m=video 0 RTP/AVP 96" is the first payload type; 96 is
                    // used when it is missing or not a number.
                    payloadType = if (fields.size >= 4) fields[3].toIntOrNull() ?: 96 else 96
                } else {
                    inVideo = false
                }
            } else if (type == 'a') {
                val colon = value.indexOf(':')
                val name: String
                val attr: String?
                if (colon < 0) {
                    name = value.lowercase()
                    attr = null
                } else {
                    name = value.substring(0, colon).lowercase()
                    attr = value.substring(colon + 1).trim()
                }
                when (name) {
                    "control" -> {
                        if (inVideo) {
                            videoControl = attr
                        } else if (sessionControl == null) {
                            sessionControl = attr
                        }
                    }
                    "fmtp" -> {
                        if (inVideo && attr != null) {
                            // Format parameters follow the payload type.
                            var params: String = attr
                            val space = params.indexOf(' ')
                            // Drops the leading payload type, e.g. "96
                            // packetization-mode=1;sprop-parameter-sets=X,Y" leaves the parameter
                            // list.
                            if (space >= 0) params = params.substring(space + 1)
                            val fmtp = LinkedHashMap<String, String>()
                            for (entry in params.split(';')) {
                                val eq = entry.indexOf('=')
                                if (eq > 0) {
                                    // Keys are trimmed and lowercased; a repeated key replaces the
                                    // earlier value.
                                    fmtp[entry.substring(0, eq).trim().lowercase()] = entry.substring(eq + 1).trim()
                                }
                            }
                            // The first two comma-separated entries are taken as SPS then PPS;
                            // further entries are ignored.
                            val spropSets = fmtp["sprop-parameter-sets"]?.split(',')
                            if (spropSets != null && spropSets.size >= 2) {
                                // Both are assigned only when both decode; malformed base64 leaves
                                // the previous values, which may be null.
                                try {
                                    val first = Base64.decode(spropSets[0], Base64.NO_WRAP)
                                    val second = Base64.decode(spropSets[1], Base64.NO_WRAP)
                                    sps = first
                                    pps = second
                                } catch (_: IllegalArgumentException) {
                                }
                            }
                        }
                    }
                    "rtpmap" -> {
                        if (inVideo && attr != null) {
                            // For "96 H264/90000" the second part splits on '/' into name and
                            // clock rate 90000; an unparsable rate falls back to 90000.
                            val rtpmap = attr.split(' ', limit = 2)
                            if (rtpmap.size == 2) {
                                val encoding = rtpmap[1].split('/')
                                if (encoding.size >= 2) {
                                    clockRate = encoding[1].toIntOrNull() ?: 90000
                                }
                            }
                        }
                    }
                }
            }
        }
        // payloadType stays -1 unless an m=video line was seen, so an SDP without video yields
        // null video and connect throws.
        val video = if (payloadType >= 0) VideoMedia(payloadType, clockRate, videoControl, sps, pps) else null
        return SessionDescription(contentBase, sessionControl, video)
    }

    /** Resolves a media control attribute against Content-Base (or the request URI). */
    private fun resolveUrl(control: String?, requestUri: String, contentBase: String?): String {
        // A missing control or "*" means the aggregate URL itself.
        if (control == null || control == "*") return contentBase ?: requestUri
        if (control.startsWith("rtsp://") || control.startsWith("rtsps://")) return control
        val base = contentBase ?: requestUri
        return if (base.endsWith('/') || control.startsWith('/')) {
            base.trimEnd('/') + "/" + control.trimStart('/')
        } else {
            "$base/$control"
        }
    }

    /** Reads the first interleaved channel from a Transport header, defaulting to 0. */
    private fun parseInterleavedChannel(transport: String): Int {
        // Case-insensitive search; "RTP/AVP/TCP;unicast;interleaved=2-3" is scanned to the next
        // ';' or ',' and yields 2, and a missing or unparsable value yields 0.
        val start = transport.indexOf("interleaved=", ignoreCase = true)
        if (start < 0) return 0
        val from = start + "interleaved=".length
        var end = from
        while (end < transport.length && transport[end] != ';' && transport[end] != ',') end++
        return transport.substring(from, end).substringBefore('-').trim().toIntOrNull() ?: 0
    }

    /** Sends periodic OPTIONS to keep the RTSP session alive. */
    private fun runKeepAlive(intervalMs: Long) {
        while (running) {
            try {
                // Sleeping first sends the first OPTIONS one interval after PLAY; the interrupt
                // from close ends the thread here.
                Thread.sleep(intervalMs)
            } catch (_: InterruptedException) {
                return
            }
            // Rechecked after waking because close may have cleared running during the sleep.
            if (!running) return
            try {
                // Only the request is written here; no reply is read on this thread.
                synchronized(this) {
                    writeRequest("OPTIONS", requestUri, emptyMap())
                }
            } catch (_: Exception) {
                // Any write failure stops the loop for good; nothing restarts it.
                running = false
                return
            }
        }
    }

    fun close() {
        running = false
        // The interrupt wakes the sleeping keepalive thread so it returns instead of writing
        // again.
        keepAliveThread?.interrupt()
        keepAliveThread = null
        try {
            val sid = sessionId
            if (sid != null) {
                // TEARDOWN is best-effort: failures are swallowed, no reply is awaited, and the
                // socket is closed regardless.
                runCatching {
                    writeRequest("TEARDOWN", contentBase ?: requestUri, emptyMap())
                }
            }
        } catch (_: Exception) {
        }
        runCatching { socket?.close() }
        socket = null
        output = null
        input = null
    }

    /** Reads one RTSP response: status line, headers, and a body (Content-Length framed). */
    private fun readResponse(): RtspResponse {
        val br = input ?: throw IOException("Not connected")
        val statusLine = readLine(br) ?: throw IOException("RTSP socket closed")
        // Takes the second space-separated token, e.g. "RTSP/1.0 401 Unauthorized" gives 401.
        val statusCode = statusLine.split(" ", limit = 3).getOrNull(1)?.toIntOrNull()
            ?: throw IOException("Bad RTSP status line: $statusLine")

        val headers = LinkedHashMap<String, String>()
        while (true) {
            val line = readLine(br) ?: throw IOException("RTSP socket closed in headers")
            if (line.isEmpty()) break
            val idx = line.indexOf(':')
            if (idx > 0) {
                // Names are lowercased, so all lookups use lowercase keys; a repeated header keeps
                // only its last value.
                headers[line.substring(0, idx).trim().lowercase()] = line.substring(idx + 1).trim()
            }
        }

        // Without Content-Length the body is empty and nothing after the blank line is consumed.
        val contentLength = headers["content-length"]?.toIntOrNull() ?: 0
        val body = if (contentLength > 0) {
            val buf = ByteArray(contentLength)
            var read = 0
            while (read < contentLength) {
                val n = br.read(buf, read, contentLength - read)
                // If the stream ends early, the body holds only the bytes actually read.
                if (n == -1) break
                read += n
            }
            // ISO-8859-1 maps each byte to one char, so any byte sequence decodes.
            String(buf, 0, read, Charsets.ISO_8859_1)
        } else ""
        return RtspResponse(statusCode, headers, body)
    }

    /** Reads one CRLF- or LF-terminated line of bytes; null at the end of the stream. */
    private fun readLine(ins: InputStream): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = ins.read()
            // At end of stream a partial line is still returned; null only when no bytes were
            // read.
            if (b == -1) return if (line.size() == 0) null else line.toString("ISO-8859-1")
            if (b == '\n'.code) return line.toString("ISO-8859-1").trimEnd('\r')
            line.write(b)
        }
    }

    /** Sends a request and returns the response, transparently retrying once with auth. */
    private fun sendRequest(
        method: String,
        uri: String,
        headers: Map<String, String>
    ): RtspResponse {
        writeRequest(method, uri, headers)
        var response = readResponse()

        // Retries only on a 401 when credentials exist and no authorization is set yet; a later
        // 401 is reported as a failure below.
        if (response.status == 401 && authorization == null && username != null) {
            val challenge = response.headers["www-authenticate"]
                ?: throw IOException("401 without WWW-Authenticate")
            // An unsupported scheme throws rather than retrying without credentials.
            authorization = buildAuthorization(challenge, method, uri)
                ?: throw IOException("Unsupported auth scheme: $challenge")
            authChallenge = challenge
            // The retry is a new request with the next CSeq, now carrying the Authorization
            // header.
            writeRequest(method, uri, headers)
            response = readResponse()
        }

        if (response.status !in 200..299) {
            throw IOException("$method failed: ${response.status}")
        }
        return response
    }

    private fun writeRequest(method: String, uri: String, headers: Map<String, String>) {
        val out = output ?: throw IOException("Not connected")
        val sb = StringBuilder()
        sb.append("$method $uri RTSP/1.0\r\n")
        // Post-increment: the first request carries CSeq 1.
        sb.append("CSeq: ${cseq++}\r\n")
        sb.append("User-Agent: $userAgent\r\n")
        sessionId?.let { sb.append("Session: $it\r\n") }
        // A Digest answer covers one method and URI, so it is worked out again for every request.
        authorization?.let { sb.append("Authorization: ${buildAuthorization(authChallenge!!, method, uri) ?: it}\r\n") }
        for ((k, v) in headers) sb.append("$k: $v\r\n")
        sb.append("\r\n")
        // The request goes out in one write followed by a flush.
        out.write(sb.toString().toByteArray(Charsets.ISO_8859_1))
        out.flush()
    }

    /** Builds a Basic or Digest Authorization header value from a WWW-Authenticate challenge. */
    private fun buildAuthorization(challenge: String, method: String, uri: String): String? {
        val user = username ?: ""
        val pass = password ?: ""
        if (challenge.startsWith("Digest", ignoreCase = true)) {
            // Digest without qop: response is MD5(HA1:nonce:HA2) with HA1 = MD5(user:realm:pass)
            // and HA2 = MD5(method:uri), all in lowercase hex; a missing realm or nonce is used as
            // an empty string.
            val params = parseParams(challenge.substring("Digest".length))
            val realm = params["realm"] ?: ""
            val nonce = params["nonce"] ?: ""
            val ha1 = md5Hex("$user:$realm:$pass")
            val ha2 = md5Hex("$method:$uri")
            val response = md5Hex("$ha1:$nonce:$ha2")
            return "Digest username=\"$user\", realm=\"$realm\", nonce=\"$nonce\", " +
                "uri=\"$uri\", response=\"$response\""
        }
        if (challenge.startsWith("Basic", ignoreCase = true)) {
            val token = android.util.Base64.encodeToString(
                "$user:$pass".toByteArray(Charsets.UTF_8),
                android.util.Base64.NO_WRAP
            )
            return "Basic $token"
        }
        // Any other scheme yields null, which sendRequest reports as unsupported.
        return null
    }

    /** Parses comma/space separated key="value" attributes from a Digest challenge. */
    private fun parseParams(challengeBody: String): Map<String, String> {
        val out = HashMap<String, String>()
        val s = challengeBody.trim()
        var i = 0
        while (i < s.length) {
            while (i < s.length && (s[i] == ' ' || s[i] == ',')) i++
            val eq = s.indexOf('=', i)
            // Parsing stops when no '=' remains, so trailing text without one is ignored.
            if (eq < 0) break
            // Keys are lowercased, e.g. ` realm="cam", nonce="abc"` gives realm=cam and nonce=abc.
            val key = s.substring(i, eq).trim().lowercase()
            var j = eq + 1
            val value: String
            if (j < s.length && s[j] == '"') {
                j++
                val end = s.indexOf('"', j)
                // An unterminated quote stops parsing, keeping the pairs found so far.
                if (end < 0) break
                value = s.substring(j, end)
                i = end + 1
            } else {
                // An unquoted value runs to the next comma or the end of the string.
                val end = s.indexOf(',', j).let { if (it < 0) s.length else it }
                value = s.substring(j, end).trim()
                i = end
            }
            out[key] = value
        }
        return out
    }

    private fun md5Hex(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        // %02x prints a negative Byte as its unsigned two-digit form, so the result is always 32
        // hex characters.
        for (b in digest) sb.append(String.format("%02x", b))
        return sb.toString()
    }

    /**
     * Header names are lowercase and the body is the Latin-1 decoding of the Content-Length bytes.
     */
    private data class RtspResponse(
        val status: Int,
        val headers: Map<String, String>,
        val body: String
    )

    /** Result of a completed handshake: the RTP input stream, the SDP and the interleaved channel. */
    class RtspSession(
        val rtpInput: InputStream,
        val sdp: SessionDescription,
        val interleavedChannel: Int
    )

    companion object {
        private const val CONNECT_TIMEOUT_MS = 8000
        /**
         * Applied as soTimeout, so any blocking read on this socket, including the caller's RTP
         * reads, throws SocketTimeoutException after 15 seconds without data.
         */
        private const val READ_TIMEOUT_MS = 15000
        private const val userAgent = "ExampleLiveMediaPlayer/1.0"
    }
}
