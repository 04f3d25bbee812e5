/*
 * Stanza filter that accepts a stanza when its ID starts with the given transaction ID, so replies
 * whose IDs extend the request ID also match.
 */
package com.syvatix.sdk.im.packet;

import lombok.NonNull;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class PacketTransIDReceiverFilter implements StanzaFilter {

    public static String TAG = "PacketTransIDReceiverFilter";

    @NonNull
    private String transID;

    public PacketTransIDReceiverFilter(String transID) {
        this.transID = transID;
    }

    @Override
    public boolean accept(Stanza packet) {

        String transID = packet.getStanzaId();
        if (transID == null) {
            return false;
        }

        // For example, a filter for "abc" accepts "abc" and "abc-2" but not "ab" or "xabc"; a null
        // stanza ID never matches.
        if (transID.length() >= this.transID.length()) {
            if (transID.substring(0, this.transID.length()).equals(this.transID))
                return true;
        }

        return false;
    }
}
