/*
 * Callbacks for socket connect success or failure, disconnection, and each incoming message as a
 * header plus body bytes.
 */
package com.quaneria.companyuser.manager;

import com.quaneria.companyuser.protocol.NETHEAD;

public interface ISocketEvent {
    void onConnectFailed();

    void onConnected();

    void onDisconnected();

    void onReceive(NETHEAD header, byte[] body, int bodySize);
}
