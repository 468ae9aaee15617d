/*
 * Keeps a single background reader on a TCP connection to the host and port from `ServerConfig`,
 * and hands received text chunks to one registered listener. `start()` sets the shared `running`
 * flag and launches the reader thread once. The reader loops: it opens a socket, reads chunks, and
 * forwards chunks that carry certain `<Cmd>` tags. After an error it reports or pauses, then
 * reconnects. `stop()` clears the flag and the listener, interrupts the thread and closes the
 * socket. All listener callbacks run on the reader thread.
 */
package app.messaging

import java.io.IOException
import java.net.Socket
import java.net.SocketException

/**
 * The constructor is private, so the only object is the one the companion creates.
 */
class MessageClient private constructor() {
    private var socket: Socket? = null
    private var thread: Thread? = null
    private var listener: ServiceListener? = null
    /**
     * Volatile because `start()`/`stop()` write this from the caller's thread while the reader
     * thread polls it.
     */
    @Volatile
    private var running = false

    companion object {
        /**
         * `lazy` is synchronized by default, so concurrent first calls still get the same single
         * object.
         */
        val instance : MessageClient by lazy {
            MessageClient()
        }
    }

    fun getListener(): ServiceListener? = listener
    fun isRunning() = running

    fun setListener(serviceListener: ServiceListener) {
        this.listener = serviceListener
    }

    interface ServiceListener {
        fun onMessage(message: String)
        fun onEvent(action: String)
        fun onError(type: String)
    }

    public fun start() : Boolean {
        try {
            // A repeated start while the thread exists only sets the running flag again; no second
            // reader thread is created. The flag is set before the thread starts, so the reader
            // never sees it false and ends at once.
            running = true
            if (thread == null) {
                thread = object : Thread("messageServerThread") {
                    override fun run() {
                        super.run()

                        // Reconnects after socket errors until stopped
                        while (true) {
                            try {
                                socket?.close()
                                // Each outer pass closes the previous socket before opening a new
                                // one. The constructor blocks until connected, and a failed
                                // connect is caught below as an I/O error.
                                socket = Socket(ServerConfig.instance.host, ServerConfig.instance.port)
                                val buff = ByteArray(4096)
                                while (isRunning()) {
                                    // A 4096-byte buffer caps each chunk; read returns -1 at end
                                    // of stream: the device closed it, so reconnect after a pause.
                                    val len = socket!!.getInputStream().read(buff)
                                    if (len < 0) throw IOException("end of stream")
                                    if (len > 0) {
                                        // Decodes with the platform default charset. One read may
                                        // hold part of a message or several messages.
                                        val data = String(buff, 0, len)

                                        // Tags are checked in this order, so a chunk holding both
                                        // goes only to `onMessage`. Chunks with neither tag are
                                        // dropped.
                                        if (data.contains("<Cmd>6806</Cmd>")) {
                                            listener?.onMessage(data)
                                        } else if (data.contains("<Cmd>3020</Cmd>")) {
                                            listener?.onEvent(data)
                                        }
                                    }
                                }
                            } catch (e: SocketException) {
                                // Caught before `IOException`, which it extends. This branch
                                // reconnects without the one-second pause.
                                var isAbort = false

                                val msg = e.message
                                if (msg != null && msg.contains("connection abort")) {
                                    isAbort = true
                                }

                                if (isAbort) {
                                    listener?.onError("connect_abort")
                                } else {
                                    listener?.onError("socket_exception")
                                }
                                e.printStackTrace()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                try {
                                    // Waits one second before reconnecting after other I/O
                                    // failures, including end of stream.
                                    sleep(1000)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }

                            // Only a cleared flag ends the reader; otherwise it loops back and
                            // reconnects.
                            if (!isRunning()) {
                                break
                            }
                        }
                    }
                }
                thread!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // `false` only when creating or starting the thread throws.
            return false
        }
        return true
    }

    public fun stop() {
        running = false
        // Cleared first, so callbacks fired while shutting down reach no listener.
        listener = null

        try {
            if (thread != null && thread!!.isAlive) {
                // Interrupting does not unblock a socket read. Closing the socket below makes the
                // read throw, and the reader then sees `running` false and exits.
                thread?.interrupt()
                // Reset only when the thread is alive, which lets a later `start()` build a new
                // one.
                thread = null
            }
            if (socket != null && !socket!!.isClosed) {
                socket!!.close()
                socket = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
