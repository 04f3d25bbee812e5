/*
 * Stanza filter that passes only Messages and IQs with a non-null ID that is not on a block list.
 * IDs can be blocked or unblocked at any time through a concurrent map.
 */
package com.syvatix.sdk.im.packet;

import com.syvatix.sdk.utils.LTLog;

import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class PacketReceiverFilter implements StanzaFilter {

    public static String TAG = "PacketReceiverFilter";

    /**
     * Used as a set in which each ID maps to itself. Matching is exact, unlike the prefix match in
     * PacketTransIDReceiverFilter.
     */
    private ConcurrentHashMap<String, String> blockIDs = new ConcurrentHashMap<>();

    @Override
    public boolean accept(Stanza packet) {
        if (!(packet instanceof Message) && !(packet instanceof IQ)) {
            return false;
        }

        String id = packet.getStanzaId();
        if (id == null) {
            return false;
        }

        if (blockIDs.get(id) != null) {
            LTLog.d(TAG, "packet is filtered: id = " + id);
            return false;
        }

        return true;
    }

    public void addBlockID(String id) {
        blockIDs.put(id, id);
    }

    public void removeBlockID(String id) {
        blockIDs.remove(id);
    }
}
