/*
 * Smack provider that turns a received IQ child element into an IQMessage holding its item
 * attribute, namespace and inner text.
 */
package org.pribeno.im;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQMessageProvider extends IQProvider<IQMessage> {

    public String parseContentDepth(XmlPullParser parser, int depth)
            throws XmlPullParserException, IOException {
        StringBuffer buffer=new StringBuffer();
        // Event 3 is XmlPullParser.END_TAG: the text of each event is appended until the end tag
        // at the starting depth, so nested elements add their text too.
        while (parser.next() != 3 || parser.getDepth() != depth) {
            buffer.append(parser.getText());
        }
        return buffer.toString();
    }

    @Override
    public IQMessage parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        IQMessage msg=new IQMessage("result");
        msg.setItem( parser.getAttributeValue("", "item"));
        msg.setNamespace(parser.getNamespace());
        msg.setBody( this.parseContentDepth(parser, parser.getDepth()).toString());
        return msg;
    }
}
