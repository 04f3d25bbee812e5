package com.yahoo.platform.mobile.push.net;

/**
 * A connection to the notification server: connect, send and receive raw PDU bytes, close. The
 * send and receive calls return the number of bytes moved, or a negative value on failure.
 */
public interface ISNPSocket {

    boolean connect(String ip, int port);

    int receiveData(byte[] pack);

    int receiveData(byte[] pack, int offset, int size);

    int sendData(byte[] pack);

    int sendData(byte[] pack, int offset, int length);

    boolean close();
}
