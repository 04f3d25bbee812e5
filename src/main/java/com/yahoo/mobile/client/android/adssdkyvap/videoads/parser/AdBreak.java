/*
 * Builds one ad break from a VMAP AdBreak DOM element. The constructor copies six attributes and
 * turns each vmap:AdSource child into an AdSource, in document order. It also keeps a
 * vmap:Extensions child, and for a break whose breakId is "midroll" it indexes the sources by
 * label so getAdSource can find them. A null node leaves every field at its default. A non-null
 * node is expected to be an element, since its attribute map is read without a check.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the Ad Break Object in VMAP response
 */
public class AdBreak
{
    /**
     * Only the exact text "1" turns a click-disabled flag on; "true", "0" or a missing attribute
     * all leave it false.
     */
    public static final String CLICK_DISABLED_TRUE = "1";

    private String breakId;
    private String mediation = null;
    private String ibnc = null;
    private String ibn = null;
    private boolean liveClickDisabled = false;
    private boolean vodClickDisabled = false;


    /**
     * Holds sources in document order; getAdSourceList hands out this same list, so changes by a
     * caller show up here.
     */
    private List<AdSource> adSourceList = new ArrayList<AdSource>();
    /**
     * Filled only for midroll breaks, so getAdSource returns null for every other break.
     */
    private Map<String, AdSource> labelMap = new LinkedHashMap<String, AdSource>();

    private Extensions extensions;

    public AdBreak(Node node)
    {
        if(node == null)
        {
            return;
        }

        NamedNodeMap attributes = node.getAttributes();
        Node attr;

        attr = attributes.getNamedItem("breakId");
        if (attr != null)
        {
            breakId = attr.getTextContent();
        }

        attr = attributes.getNamedItem("mediation");
        if(attr != null)
        {
            mediation = attr.getTextContent();
        }

        attr = attributes.getNamedItem("ibnc");
        if(attr != null)
        {
            ibnc = attr.getTextContent();
        }

        attr = attributes.getNamedItem("ibn");
        if(attr != null)
        {
            ibn = attr.getTextContent();
        }

        attr = attributes.getNamedItem("liveClickDisabled");
        if (attr != null && CLICK_DISABLED_TRUE.equals(attr.getTextContent()))
        {
            liveClickDisabled = true;
        }

        attr = attributes.getNamedItem("vodClickDisabled");
        if (attr != null && CLICK_DISABLED_TRUE.equals(attr.getTextContent()))
        {
            vodClickDisabled = true;
        }

        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node childNode = nodeList.item(i);

            if ("vmap:AdSource".equals(childNode.getNodeName()))
            {
                adSourceList.add(new AdSource(childNode));
            }

            if ("vmap:Extensions".equals(childNode.getNodeName()))
            {
                // With several vmap:Extensions children, each one replaces the last, so the final
                // one is kept.
                extensions = new Extensions(childNode);
            }
        }

        // Midroll sources are indexed by label for lookup
        if ("midroll".equals(breakId) && !adSourceList.isEmpty())
        {
            for (AdSource adSource : adSourceList)
            {
                if (adSource == null)
                {
                    continue;
                }
                String label = adSource.getLabel();
                // A missing label is stored under "", the same key getAdSource uses for a null
                // label, so getAdSource(null) finds an unlabelled source.
                if (label == null)
                {
                    label = "";
                }
                // Duplicate labels overwrite: with two sources labelled "a", getAdSource("a")
                // returns the second.
                labelMap.put(label, adSource);
            }
        }
    }

    public AdSource getAdSource(String label)
    {
        if (labelMap == null || labelMap.isEmpty())
        {
            return null;
        }
        if (label == null)
        {
            label = "";
        }
        return labelMap.get(label);
    }

    public List<AdSource> getAdSourceList()
    {
        return adSourceList;
    }


    public String getBreakId()
    {
        return breakId;
    }


    public Extensions getExtensions()
    {
        return extensions;
    }

    public String getIbn()
    {
        return ibn;
    }

    public String getIbnc()
    {
        return ibnc;
    }

    public String getMediation()
    {
        return mediation;
    }

    public boolean isLiveClickDisabled()
    {
        return liveClickDisabled;
    }

    public boolean isVodClickDisabled()
    {
        return vodClickDisabled;
    }

}
