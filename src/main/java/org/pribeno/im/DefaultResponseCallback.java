/*
 * Provides one shared Smack StanzaListener that handles a received stanza by writing its toString
 * form to the warning log under TAG; it neither replies nor changes any state.
 */
package org.pribeno.im;

import org.pribeno.settings.JKLog;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public class DefaultResponseCallback implements StanzaListener {

    private static final String TAG = "DefaultResponseCallback";

    private static class LazyHolder {
        private static final DefaultResponseCallback instance = new DefaultResponseCallback();
    }

    public static DefaultResponseCallback getInstance() {
        return LazyHolder.instance;
    }

    /**
     * The declared exceptions come from the interface signature; this body throws none of them.
     */
    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        JKLog.w(TAG, "processPacket: " + packet.toString());
    }
}
