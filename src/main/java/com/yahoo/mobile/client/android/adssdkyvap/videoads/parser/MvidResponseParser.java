/*
 * Reads an MVID JSON response in two stages. First comes content data: adBreaks holds a VMAP XML
 * string whose AdBreak elements are added to MvidParserObject, and id is stored as its uuid. Then
 * the adResponse string is parsed by RefreshVmapParser and stored under the same id, and a
 * response carrying a videos object is first unwrapped to the first entry of videos.result.
 * parseAdObject returns false for empty input, a missing adResponse, a failed VMAP parse or any
 * JSONException. Since content data is stored before adResponse is checked, breaks and uuid can
 * already be recorded when false comes back.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MvidResponseParser
{

    /**
     * Returns the first element of videos.result; a missing key or an empty result array makes the
     * org.json getters throw JSONException, which parseAdObject turns into false.
     */
    private JSONObject extractDataForVideo(JSONObject jsonObject) throws JSONException
    {
        JSONObject videoObject = jsonObject.getJSONObject("videos");
        if (videoObject == null)
        {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: videos JsonObject  is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        JSONArray resultArray = videoObject.getJSONArray("result");
        if (resultArray == null)
        {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: result JsonArray is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        jsonObject = resultArray.getJSONObject(0);

        return jsonObject;
    }

    /**
     * Needs adResponse and, once it is present, an id; getString("id") throws JSONException when
     * id is missing, and parseAdObject then returns false.
     */
    private boolean parseIBResponse(JSONObject jsonObject) throws JSONException
    {
        String adResponse = null;
        if (jsonObject.has("adResponse"))
        {
            adResponse = jsonObject.getString("adResponse");
        }
        if (adResponse == null)
        {
            YLog.i("videoadsdk_", "MvidResponseParser::parseAdObject : No adresponse exists", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        String id = jsonObject.getString("id");
        boolean vmapParseDone = parseVmapAdResponse(id, adResponse);
        if (!vmapParseDone)
        {
            YLog.i("videoadsdk_", "MvidResponseParser: failed to parse vmap adresponse", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        return true;
    }

    /**
     * storeResponseToMidParserObject is called only after parseAdObject reports success.
     */
    private boolean parseVmapAdResponse(String id, String adResponse)
    {
        RefreshVmapParser parser = new RefreshVmapParser();
        boolean vmapParseDone = parser.parseAdObject(adResponse);

        if (!vmapParseDone)
        {
            YLog.i("videoadsdk_", "MvidResponseParser: failed to parse vmap object", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        parser.storeResponseToMidParserObject(id);
        return true;
    }

    /**
     * Always returns true: errors in the adBreaks XML are logged and swallowed inside
     * updateAdBreak, so a bad adBreaks value never stops the adResponse stage.
     */
    private Boolean readContentRelatedData(JSONObject jsonObject) throws JSONException
    {
        if (jsonObject.has("adBreaks"))
        {
            String internalVMAP = jsonObject.optString("adBreaks");
            updateAdBreak(internalVMAP);
        }
        if (jsonObject.has("id"))
        {
            MvidParserObject.setUuid(jsonObject.optString("id"));
        }
        return true;
    }

    private void updateAdBreak(String vMAPresponse)
    {
        Document doc = null;
        Element docElement;

        DocumentBuilder db;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed response where the parser allows it
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        // Entity references are left unexpanded whether or not the feature calls above succeeded.
        dbf.setExpandEntityReferences(false);
        try
        {
            db = dbf.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(vMAPresponse));

            // Any parse failure, including malformed XML, logs an error and returns before any
            // break is added.
            doc = db.parse(source);

        }
        catch (Exception e)
        {
            YLog.e("videoadsdk_", "MvidResponseParser:updateAdBreak parsing adBreaks had an error", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        docElement = doc.getDocumentElement();

        // The factory is not made namespace-aware, so elements are matched by the literal
        // qualified name "vmap:AdBreak", at any depth, in document order.
        NodeList breaksList = docElement.getElementsByTagName("vmap:AdBreak");

        if ((breaksList != null))
        {
            for (int i = 0; i < breaksList.getLength(); i++)
            {
                Node node = breaksList.item(i);
                int breakId;
                String timeOffset;
                if (node instanceof Element)
                {
                    Element breakElement = (Element) node;

                    // A break with a missing or non-numeric breakId is logged and skipped.
                    try
                    {
                        // getAttribute gives "" for a missing attribute, which is why a missing
                        // breakId lands in the same catch as "abc".
                        breakId = Integer.parseInt(breakElement.getAttribute("breakId"));
                    }
                    catch (NumberFormatException e)
                    {
                        YLog.e("videoadsdk_", "MvidResponseParser:updateAdBreak invalid breakId", Constants.LogSensitivity.YAHOO_SENSITIVE);
                        continue;
                    }
                    // A missing timeOffset is passed on as "", not null; the value goes on
                    // unparsed.
                    timeOffset = breakElement.getAttribute("timeOffset");

                    // Example: breakId="2" with timeOffset "00:05:00" calls addAdBreaks(2,
                    // "00:05:00").
                    MvidParserObject.addAdBreaks(breakId, timeOffset);
                }
            }
        }
    }

    public Boolean parseAdObject(String mvidResponseString)
    {
        // The whole response text is logged before any check.
        String msg = "MvidResponseParser:parseAdObject:  " + mvidResponseString;
        YLog.i("videoadsdk_", msg, Constants.LogSensitivity.YAHOO_SENSITIVE);

        if (mvidResponseString == null || mvidResponseString.length() == 0)
        {
            YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: mvidResponse is empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        JSONObject jsonObject = null;
        try
        {

            jsonObject = new JSONObject(mvidResponseString);

            // A response without videos is treated as the result object itself.
            if (jsonObject.has("videos"))
            {
                jsonObject = extractDataForVideo(jsonObject);
            }

            if (jsonObject == null)
            {
                YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: result JsonArray get(0) element is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }

            boolean ctResult = readContentRelatedData(jsonObject);
            if (!ctResult)
            {
                YLog.i("videoadsdk_", "MvidResponseParser:parseAdObject: content info extraction has error", Constants.LogSensitivity.YAHOO_SENSITIVE);
                return false;
            }

            // Reached only after adBreaks and id have been recorded, so a false here does not undo
            // them.
            boolean adObject = parseIBResponse(jsonObject);
            if (!adObject)
            {
                return false;
            }
        }
        catch (JSONException e)
        {
            // Any JSONException from the unwrap or the adResponse stage ends here with false;
            // effects already made by earlier steps stay.
            return false;
        }
        return true;
    }

}
