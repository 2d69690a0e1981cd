/*
 * Stand-in for the sync server that the login reply names (sync_server_ip, sync_server_port): a TCP
 * server on 127.0.0.1 that accepts the app's connection (SocketManager) and pushes each message it
 * is given as one NETHEAD-framed packet: four little-endian shorts (main code 0xFAFE, sub code,
 * reserved1, body length in reserved2), then the body, the JSON of ObjRecvMsg in UTF-8.
 */
package com.quaneria.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncServer {
    public static final short MAIN_CODE = (short) 0xFAFE;
    private static final List<Socket> CLIENTS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    /** The port it listens on; the first call starts it on any free port. */
    public static synchronized int port() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread accept = new Thread(() -> {
                while (true) {
                    try { CLIENTS.add(server.accept()); } catch (IOException e) { return; }
                }
            }, "SyncServer");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    /** How many connections are open. */
    public static int clients() {
        CLIENTS.removeIf(Socket::isClosed);
        return CLIENTS.size();
    }

    /** Pushes one message (the JSON of ObjRecvMsg) to every connected app. */
    public static void push(String json) {
        send(frame(MAIN_CODE, json));
    }

    /** A packet: the 8-byte header with the given main code, then the body. */
    public static byte[] frame(short mainCode, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(mainCode).putShort((short) 0).putShort((short) 0).putShort((short) bytes.length).put(bytes).array();
    }

    /** Writes raw bytes to every connected app; a connection that fails is dropped. */
    public static void send(byte[] bytes) {
        for (Socket s : CLIENTS) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                CLIENTS.remove(s);
            }
        }
    }

    /** Closes every connection (the server keeps listening). */
    public static void dropClients() {
        for (Socket s : CLIENTS) {
            try { s.close(); } catch (IOException ignored) { }
        }
        CLIENTS.clear();
    }

    /** Runs the stand-in on its own and pushes each line typed on stdin as a message body. */
    public static void main(String[] argv) throws IOException {
        System.out.println("sync server on 127.0.0.1:" + port());
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) push(line);
    }
}
