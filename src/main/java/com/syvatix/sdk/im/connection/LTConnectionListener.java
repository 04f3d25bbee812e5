package com.syvatix.sdk.im.connection;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Connection events of the XMPP connection, plus authorizedFail when the server refuses the
 * credentials.
 */
public interface LTConnectionListener extends ConnectionListener {

    void authorizedFail();
}
