/*
 * Matches stanzas by id: accept passes only a stanza whose packet id equals the id fixed at
 * construction, and a null constructor id matches nothing.
 */
package org.pribeno.im;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class ReplyFilter implements StanzaFilter {
	private String packetId;

	public ReplyFilter(String packetId) {
		this.packetId = packetId;
	}
	
	@Override
    public boolean accept(Stanza packet) {
        // A stanza with no packet id is rejected.
        if ( packet.getPacketID() != null && packet.getPacketID().equals(packetId)) {
            return true;
        }
        return false;
    }
}
