/*
 * Builds an outgoing IQ query stanza whose child element carries a command in an item attribute
 * and a JSON text body. Callers chain the setters for user ID, resource, domain, transaction ID,
 * brand ID, command and params, and then call build or buildSpecial. Both address the stanza from
 * the user's full JID to the service bare JID on the same domain, set the stanza ID, mark it
 * through LTStanzaType and serialize params into the body. When Smack serializes the stanza,
 * getIQChildElementBuilder writes the item attribute and the escaped body, so build must run
 * before sending if the body is to reflect params.
 */
package com.syvatix.sdk.im.packet;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class QueryPacketRequest extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:iq:query";

    private String userID;
    private String userResource;
    private String domain;
    private String transID;
    private String brandID;
    private String command;
    private String body;


    /**
     * Key-value pairs that build or buildSpecial serialize to JSON. The map stays null until
     * addParams or setParams is called; addParams creates it on first use.
     */
    private Map<String, Object> params;


    public QueryPacketRequest() {
        super(ELEMENT, NAMESPACE);
    }

    /**
     * Adds one entry and creates the map on first use. A repeated key replaces the earlier value,
     * as HashMap.put does.
     */
    public QueryPacketRequest addParams(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public QueryPacketRequest build() throws XmppStringprepException {
        EntityFullJid myJID = JidCreate.entityFullFrom(this.userID, this.domain, this.userResource);
        EntityBareJid serviceJID = JidCreate.entityBareFrom("service@" + this.domain);

        setFrom(myJID);
        setTo(serviceJID);
        setStanzaId(this.transID);
        LTStanzaType.mark(this, null, brandID);

        try {
            // If serialization fails, the body falls back to an empty string and the stanza goes
            // out with an empty payload.
            this.body = DataObjectMapper.getInstance().writeValueAsString(this.params);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            this.body = "";
        }

        return this;
    }

    /**
     * Uses the same addressing, stanza ID and marking as build. It differs only in serializing
     * params through DataObjectMapper's writeValueAsStringAcceptNull.
     */
    public QueryPacketRequest buildSpecial() throws XmppStringprepException {
        EntityFullJid myJID = JidCreate.entityFullFrom(this.userID, this.domain, this.userResource);
        EntityBareJid serviceJID = JidCreate.entityBareFrom("service@" + this.domain);

        setFrom(myJID);
        setTo(serviceJID);
        setStanzaId(this.transID);
        LTStanzaType.mark(this, null, brandID);

        try {
            this.body = DataObjectMapper.getInstance().writeValueAsStringAcceptNull(this.params);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            this.body = "";
        }

        return this;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder buf) {
        buf.attribute("item", this.command);
        buf.rightAngleBracket();


        if (this.body != null) {
            buf.escape(this.body);
        }

        return buf;
    }

    /**
     * Also updates the stanza ID at once, so the ID is in place even if build is never called.
     */
    public QueryPacketRequest setTransID(String transID) {
        this.transID = transID;
        setStanzaId(this.transID);
        return this;
    }

    public QueryPacketRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public QueryPacketRequest setBrandID(String brandID) {
        this.brandID = brandID;
        return this;
    }

    public QueryPacketRequest setCommand(String command) {
        this.command = command;
        return this;
    }

    public QueryPacketRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public QueryPacketRequest setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public QueryPacketRequest setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public QueryPacketRequest setUserResource(String userResource) {
        this.userResource = userResource;
        return this;
    }
}
