/*
 * Runs the UDP exchange with a device over its access point. The constructor resolves the device
 * address, opens a broadcast-enabled datagram socket and queues a receive loop on a shared thread
 * pool. send() wraps caller bytes into a packet addressed to that host and port. The loop reads
 * datagrams into one reused 256-byte buffer and hands each non-empty payload, decoded as a String,
 * to callback.onReceive. The connecting flag and the socket are shared between the caller's thread
 * and the pool thread: the loop runs while connecting is true and the socket exists, and stop()
 * clears the flag, removes the task and closes the socket.
 */
package com.lorvirex.fragment.aplinkdev.connectutil

import android.content.Context
import com.lorvirex.sdk.utils.ThreadPoolUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException

/**
 * The constructor parameters are stored only in init, which is declared last; the property
 * initializers above it run first, so buffer and receiveTask already exist when init calls
 * startReceiving.
 */
class ApConfigUdpBroadcast(context: Context, callback: ConnectCallBack, isconncting:Boolean) {

    private var address : InetAddress? = null

    val port: Int = 33999
    private var connecting = false
    private var socket: DatagramSocket? = null
    private var sendPacket: DatagramPacket? = null
    private var receivePacket: DatagramPacket? = null
    /**
     * Every receive writes into this one array; DatagramSocket.receive truncates a datagram that
     * is larger than the buffer.
     */
    private val buffer = ByteArray(256)
    var context: Context? = null
    /**
     * A single Runnable instance is kept so that stop() can hand the pool the same object it was
     * given in startReceiving.
     */
    private val receiveTask = Runnable { runReceiveLoop(this) }
    private var callback: ConnectCallBack? = null
    private var tag = "ApConfigUdpBroadcast"

    interface ConnectCallBack{
        fun onConnectTimeOut()
        fun onConnectOk()
        fun onReceive(data:String)
        fun findFilish()
    }

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    fun isConnecting(): Boolean {
        return connecting
    }

    fun getTag(): String {
        return tag
    }

    val seenDevices = HashSet<String>()

    /**
     * The flag is cleared before the socket is closed. Closing makes a blocked receive throw; the
     * loop catches that, re-checks its condition, sees connecting false and ends.
     */
    fun stop(){
        connecting = false
        ThreadPoolUtil.getThreadPollProxy().remove(receiveTask)
        closeSocket()
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun getConnecting(): Boolean {
        return connecting
    }

    /**
     * A new packet is built on every call. A null socket, left by a failed createSocket, throws
     * NullPointerException here, and only IOException is caught.
     */
    fun send(data : ByteArray){
        sendPacket = DatagramPacket(data, data.size, address, port)
        try {
            socket!!.send(sendPacket)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    private fun closeSocket() {
        if (socket != null) {
            socket!!.close()
        }
    }


    private fun createSocket() {
        try {
            socket = DatagramSocket()
            socket!!.broadcast = true
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Each pass sleeps 500 ms and then blocks in receive until a datagram arrives. An
         * interrupt or any receive error is only logged and the loop continues, so the loop ends
         * only through connecting or socket.
         */
        private fun runReceiveLoop(searchUtils: ApConfigUdpBroadcast) {
            Thread.currentThread().setName("ApReceive_thread")
            while (searchUtils.getConnecting() && searchUtils.socket != null) {
                try {
                    Thread.currentThread().setName("AplinkConfig")
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                try {
                    if (!searchUtils.socket!!.isClosed) {
                        searchUtils.socket!!.receive(searchUtils.receivePacket)
                        val length = searchUtils.receivePacket!!.length
                        if (length > 0) {
                            val ip = searchUtils.receivePacket!!.address.hostAddress
                            val bytes = searchUtils.receivePacket!!.data
                            searchUtils.dispatchData(bytes, length)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only the first length bytes are copied, so bytes left in the shared buffer by an earlier,
     * longer datagram are dropped. For example, "OK" received after "HELLO" gives "OK". The bytes
     * are decoded with the platform default charset.
     */
    private fun dispatchData(bytes: ByteArray, length: Int) {
        val data = ByteArray(length)
        for (i in 0 until length) {
            data[i] = bytes[i]
        }
        val content = String(data)
        callback!!.onReceive(content)
    }

    /**
     * receivePacket must be assigned before the task is queued, because the loop dereferences it
     * with !!.
     */
    private fun startReceiving() {
        receivePacket = DatagramPacket(buffer, buffer.size)
        ThreadPoolUtil.getThreadPollProxy().execute(receiveTask)
    }


    fun setConnectingState(boolean: Boolean) {
        this.connecting = boolean
    }

    init {
       try {
            this.context = context
            this.callback = callback
            // If false is passed, the receive loop fails its first check and ends immediately.
            connecting = isconncting
            // If getByName throws UnknownHostException, the remaining steps are skipped, so no
            // socket is created and no receive loop starts.
            address = InetAddress.getByName(getApAddress());
            createSocket()
            startReceiving()
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
    }

    /**
     * The device's hotspot gateway; the system property "lorvirex.ap.host" replaces it (the
     * device stand-in on 127.0.0.1).
     */
    private fun getApAddress():String{
        return System.getProperty("lorvirex.ap.host", "10.10.100.254");
    }
}
