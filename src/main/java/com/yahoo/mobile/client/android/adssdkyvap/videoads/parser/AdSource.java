/*
 * Turns a VMAP AdSource element into plain values: attributes give network, sequence, mediation
 * and label. The loop over children fills one payload per kind (serialized VAST XML, the ad tag
 * URL or the CustomAdData text), each with the pbbid attribute of its element, plus a GDPR no-ad
 * flag from vmap:Extensions. String fields start as "" so absent parts read back as "" rather than
 * null, while sequence stays null without a seq attribute. A repeated child kind is parsed again
 * and its values replace the earlier ones.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the AdSource object in VMAP Response
 */
public class AdSource
{
    //The network through which the ad came
    private String network;

    //The sequence of the adtag
    private Integer sequence;

    //source of the ad
    private String mediation;

    // GDPR no-ad flag from the extensions
    private boolean gdprNoAd = false;

    // label
    private String label;

    //ad payloads
    private String geminiJSON = "";
    private String vmapVast = "";

    /**
     * Each pbbid field stays "" when its element is absent or has no pbbid attribute.
     */
    private String vastPbbId = "";
    private String geminiPbbId = "";
    private String adTagPbbId = "";


    //Ad-Tag Url of the ad
    private String adTagUri;

    public AdSource(Node node)
    {
        this.network = "";
        this.vmapVast = "";
        this.geminiJSON = "";
        this.adTagUri = "";
        this.mediation = "";
        this.label = "";

        NamedNodeMap attributes = node.getAttributes();
        Node attr;

        attr = attributes.getNamedItem("network");
        if(attr != null)
        {
            this.network = attr.getTextContent();
        }

        attr = attributes.getNamedItem("seq");
        if(attr != null)
        {
            // A seq that is not a plain integer, such as "1.5" or " 2", makes parseInt throw
            // NumberFormatException, which is not caught in the constructor.
            this.sequence = Integer.parseInt(attr.getTextContent());
        }

        attr = attributes.getNamedItem("mediation");
        if(attr != null)
        {
            this.mediation = attr.getTextContent();
        }

        attr = attributes.getNamedItem("label");
        if(attr != null)
        {
            this.label = attr.getTextContent();
        }

        final NodeList childNodes = node.getChildNodes();
        // With no children only the attribute values are set and every payload stays at "".
        if (childNodes == null || childNodes.getLength() == 0) {
            return;
        }
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node childNode = childNodes.item(i);
            // If several vmap:VASTData children appear, the last one sets both vmapVast and
            // vastPbbId.
            if("vmap:VASTData".equals(childNode.getNodeName())) {
                // The first element child of VASTData is serialized, skipping leading whitespace or
                // comments; with no element child the first child is used.
                Node vastElement = childNode.getFirstChild();
                for (Node n = vastElement; n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        vastElement = n;
                        break;
                    }
                }
                this.vmapVast = nodeToString(vastElement);
                this.vastPbbId = extractPbbIdAttribute(childNode);
            } else if ("vmap:AdTagURI".equals(childNode.getNodeName()))
            {
                String url = childNode.getTextContent();
                if(url != null) {
                    // Only the space character is replaced, so "a b" becomes "a%20b" while tabs,
                    // newlines and surrounding whitespace from the text content are kept as they
                    // are.
                    url = url.replaceAll(" ", "%20"); // encode spaces in the url
                }
                this.adTagUri = url;
                this.adTagPbbId = extractPbbIdAttribute(childNode);
            }
            else if("vmap:CustomAdData".equals(childNode.getNodeName()))
            {
                // If CustomAdData has no children, geminiJSON stays as it was.
                if (childNode.getFirstChild() != null) {
                    // Only the first child's text is kept, so JSON spread over a text node and a
                    // following CDATA section keeps just the text node part.
                    this.geminiJSON = childNode.getFirstChild().getTextContent();
                }
                this.geminiPbbId = extractPbbIdAttribute(childNode);
            }
            else if ("vmap:Extensions".equals(childNode.getNodeName()))
            {
                extractExtensions(childNode.getChildNodes());
            }
        }
    }

    /**
     * Looks for unprefixed GDPRFlags elements and the GDPRNoAd children inside them: text parsing
     * to 1 sets the flag and any other integer clears it. Text that is not an integer, such as
     * "yes" or " 1" with a space, is ignored and leaves the earlier value. When several GDPRNoAd
     * elements appear, the last parsable one decides.
     */
    private void extractExtensions(NodeList extensions)
    {
        for (int i = 0; i < extensions.getLength(); i++)
        {
            Node node = extensions.item(i);
            if ("GDPRFlags".equals(node.getNodeName()))
            {
                NodeList gdprFlags = node.getChildNodes();
                for (int k = 0; k < gdprFlags.getLength(); k++)
                {
                    Node node2 = gdprFlags.item(k);
                    if ("GDPRNoAd".equals(node2.getNodeName()))
                    {

                        try
                        {
                            int flag = Integer.parseInt(node2.getTextContent());
                            if (flag == 1)
                            {
                                gdprNoAd = true;
                            }
                            else
                            {
                                gdprNoAd = false;
                            }
                        }
                        catch (NumberFormatException nfe)
                        {

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the pbbid attribute value, or "" when the node has no attribute map or no such
     * attribute.
     */
    private String extractPbbIdAttribute(Node vastNode)
    {
        if ((vastNode.getAttributes() != null) && (vastNode.getAttributes().getNamedItem("pbbid") != null))
        {
            return vastNode.getAttributes().getNamedItem("pbbid").getNodeValue();
        }
        else
        {
            return "";
        }
    }

    /**
     * Writes the node as indented XML without an XML declaration; on a TransformerException the
     * failure is logged and whatever reached the writer, often "", is returned.
     */
    private String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        }
        catch (TransformerException te) {
            YLog.i("videoadsdk_", "Fail to transfer from dom to string", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return sw.toString();
    }

    public String getMediation()
    {
        return mediation;
    }

    public String getNetwork()
    {
        return network;
    }

    /**
     * Null when the element had no seq attribute.
     */
    public Integer getSequence()
    {
        return sequence;
    }

    public String getAdTagUri()
    {
        return adTagUri;
    }

    public String getGeminiJSON()
    {
        return geminiJSON;
    }

    public String getVmapVast()
    {
        return vmapVast;
    }

    public boolean getGdprNoAd()
    {
        return gdprNoAd;
    }

    public String getVastPbbId()
    {
        return vastPbbId;
    }

    public String getGeminiPbbId()
    {
        return geminiPbbId;
    }

    public String getAdTagPbbId()
    {
        return adTagPbbId;
    }

    public String getLabel()
    {
        return label;
    }

}
