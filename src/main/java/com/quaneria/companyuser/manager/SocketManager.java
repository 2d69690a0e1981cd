/*
 * Keeps one TCP connection on a background thread and turns the incoming bytes into packets: an
 * 8-byte header parsed into NETHEAD, then a body whose length the header gives in reserved2. The
 * thread connects and reports through ISocketEvent. It then loops: read a header, slide forward
 * one byte at a time until mainCode matches, read the body into a reused buffer, hand it to the
 * listener, and clear state for the next packet. stop() from another thread ends the loop by
 * closing the socket; closeSocket is synchronized because both threads call it.
 */
package com.quaneria.companyuser.manager;

import android.util.Log;

import com.quaneria.companyuser.protocol.NETHEAD;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class SocketManager implements Runnable {
    static final String TAG = SocketManager.class.getSimpleName();
    String host;
    int port;
    boolean running;
    Socket socket;
    InputStream inputStream;
    OutputStream outputStream;
    ISocketEvent listener;
    /**
     * buffer holds the header read so far, tempBuffer is scratch for shifting it left by one byte,
     * and bodyBuffer is reused for every body.
     */
    private byte[] buffer, bodyBuffer, tempBuffer;
    /**
     * bufferLength counts valid header bytes in buffer; bodyOffset counts body bytes read, and
     * reset() sets both to zero.
     */
    private int bufferLength, bodyOffset;
    private NETHEAD header;

    /** header is 8 bytes (NETHEAD); a body longer than bodyBuffer is cut to its length. */
    public SocketManager(String host, int port, ISocketEvent listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        buffer = new byte[8];
        tempBuffer = new byte[8];
        bodyBuffer = new byte[8192];
        header = new NETHEAD();
    }

    /** Connects and reads on a thread of its own until stop() or a read fails. */
    public void start() {
        running = true;
        new Thread(this, TAG).start();
    }

    /** Ends the read loop; closing the socket wakes a blocked read. */
    public void stop() {
        running = false;
        closeSocket();
    }
    private synchronized void closeSocket() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            logError("socketClose", e.toString());
        } finally {
            inputStream = null;
            outputStream = null;
            socket = null;
        }
    }

    private void handleError(String where, Exception e, SOCKET_ERROR type) {
        logError(where, e.getMessage() + " Type : " + type.name());
    }

    private boolean connect(String host, int port) {
        try {
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);

            socket = new Socket();
            socket.setKeepAlive(true);
            // A read blocks for at most 90 seconds; a silent connection then throws inside
            // readData, which returns -1 and ends the loop. Connecting waits at most 10 seconds.
            socket.setSoTimeout(90 * 1000);
            socket.connect(socketAddress, 10 * 1000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            // Closing nulls socket, so isConnected() below reports false after any failure.
            closeSocket();
            handleError("socketCreate", e, SOCKET_ERROR.CONNECT_SOCKET);
        }
        return isConnected();
    }

    public void logError(String where, String message) {
        Log.e(TAG, "Function :: " + where + ", Message = " + message);
    }

    public void notifyConnectFailed() {
        if (listener == null) {
            return;
        }
        listener.onConnectFailed();
    }

    public void notifyConnected() {
        if (listener == null) {
            return;
        }
        listener.onConnected();
    }

    public void notifyDisconnected() {
        if (listener == null) {
            return;
        }
        listener.onDisconnected();
    }

    public void notifyReceived(NETHEAD header, byte[] data, int datalen) {
        if (listener == null) {
            return;
        }
        // Runs on the socket thread with the shared bodyBuffer; the listener must copy what it
        // needs before returning, because reset() zero-fills that buffer right after.
        listener.onReceive(header, data, datalen);
    }

    public void reset() {
        bufferLength = 0;
        bodyOffset = 0;
        Arrays.fill(buffer, (byte) 0);
        Arrays.fill(bodyBuffer, (byte) 0);
        header.clear();
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** Reads exactly length bytes into data at offset; returns the count read, or -1 on error. */
    public int readData(byte[] data, int offset, int length) {
        if (!isConnected()) {
            logError("readData", "error - socket not connected!!");
            return -1;
        }
        int total = 0;
        int tick = 0;
        try {
            // At most ten read calls are allowed: the eleventh read returns -1 even when it
            // completes the request.
            while (length > 0) {
                int size = inputStream.read(data, offset, length);
                if (size <= 0) {
                    logError("read", "error - Socket Error : -1");
                    return -1;
                }
                length -= size;
                offset += size;
                total += size;
                if (++tick > 10) {
                    logError("read", "error - getData tri time over");
                    return -1;
                }
            }
            return total;
        } catch (Exception e) {
            logError("error - readData", e.toString());
            return -1;
        }
    }

    public enum SOCKET_ERROR {
        NONE, CONNECT_SOCKET, CLOSE_SOCKET, CONNECT_NOT, ATTEMPT_MAX, READ_BUF_SIZE, READ_SOCKETERROR, SEND_SOCKETERROR, GET_STREAM, THREAD_SLEEP, ALIVE_ERROR, WIFI_CHANGE, RECEIVE_EXCEPTION, NOT_HADE,

    }

    @Override
    public void run() {
        try {
            // Clears anything left from a previous run before connecting.
            reset();
            if (!connect(host, port)) {
                notifyConnectFailed();
                // Returning here skips the close and onDisconnected at the end, so a failed
                // connect reports only onConnectFailed.
                return;
            }
            notifyConnected();
            while (running) {
                // read header
                Thread.yield();
                // Reads only the missing header bytes: 8 after a reset, 1 after a resync shift.
                int length = bufferLength;

                if ((length = readData(buffer, length, buffer.length - length)) <= 0) {
                    break;
                }
                // parse header
                bufferLength += length;
                header.parse(buffer, 0);
                // Example: if bytes 0-7 do not give the expected mainCode, bytes 1-7 move to the
                // front, bufferLength becomes 7, and the next pass reads one byte and parses
                // again.
                if (-1282 != header.mainCode) {
                    // drop the first byte and resync
                    --bufferLength;
                    System.arraycopy(buffer, 1, tempBuffer, 0, bufferLength);
                    System.arraycopy(tempBuffer, 0, buffer, 0, bufferLength);
                    continue;
                }
                // read body
                length = bodyBuffer.length;
                // reserved2 is capped at 8192, the body buffer size. Bytes the sender sent past
                // that stay in the stream and are scanned by the header loop on the next pass.
                if (length < header.reserved2) {
                    header.reserved2 = (short) length;
                }
                length = header.reserved2;
                // a header-only packet (empty body) reads 0 bytes and is still delivered
                if ((length = readData(bodyBuffer, bodyOffset, length - bodyOffset)) < 0) {
                    break;
                }
                bodyOffset += length;
                // notify
                notifyReceived(header, bodyBuffer, bodyOffset);
                // reset info
                reset();
            }
        } catch (Exception e) {
            handleError("run", e, SOCKET_ERROR.READ_SOCKETERROR);
        }
        // Reached after a read failure, an exception or stop(), once per run that connected.
        closeSocket();
        notifyDisconnected();
    }
}
