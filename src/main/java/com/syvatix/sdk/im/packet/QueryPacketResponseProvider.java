/*
 * Parses an incoming IQ child element into a QueryPacketResponse. The command comes from the
 * element's item attribute, the body is the concatenated parser text up to the closing tag, and
 * the transaction ID is the stanza ID from the IQ envelope.
 */
package com.syvatix.sdk.im.packet;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class QueryPacketResponseProvider extends IqProvider<QueryPacketResponse> {

    /**
     * Advances the parser event by event and appends parser text for each event, stopping at the
     * END_ELEMENT that brings the depth back to initialDepth. That closing tag's text is not
     * appended.
     */
    private String parseContentDepth(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        StringBuilder buf = new StringBuilder();
        while (true) {
            if (parser.next() == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth) {
                break;
            }
            buf.append(parser.getText());
        }
        return buf.toString();
    }


    @Override
    public QueryPacketResponse parse(XmlPullParser parser, int initialDepth, IqData iqData, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        // The element name is always "result", so the namespace is "jabber:iq:result" whatever the
        // incoming element was.
        QueryPacketResponse queryPacketResponse = new QueryPacketResponse("result");
        // Must be read before parseContentDepth moves the parser past the start tag, because
        // attributes are only available there.
        String item = parser.getAttributeValue("", "item");
        String content = parseContentDepth(parser, parser.getDepth()).toString();

        queryPacketResponse.setTransID(iqData.getStanzaId());
        queryPacketResponse.setItem(item);
        queryPacketResponse.setBody(content);
        return queryPacketResponse;
    }
}
