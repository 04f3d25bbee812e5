/*
 * Decides whether a video ad call should go ahead for a position by looking up that position's
 * parsed ad break in a shared static map. A midroll that has a break always passes. A preroll
 * passes only on the clips picked out by the break's start clip and frequency. Any other position,
 * or a position with no break, returns false.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.ruleselector;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.Extensions;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.HashMap;

public class RefreshRuleSelector  implements AdRuleSelector {
    @Override
    public Boolean isAdOppurtunity(final VideoAdCallMetadata metadata) {
        // all the RefreshRule , the logic to determine whether to display ad or not goes here;

        YLog.i("videoadsdk_", "RefreshRuleSelector: ", Constants.LogSensitivity.YAHOO_SENSITIVE);

        String position = metadata.getPosition();
        // adBreakMap is static state filled outside this class. A missing entry means there is no
        // break for this position, so the method falls through to false.
        AdBreak adBreak = MvidParserObject.adBreakMap.get(position);
        YLog.i("videoadsdk_","RefreshRuleSelector: position" +position, Constants.LogSensitivity.YAHOO_SENSITIVE);

        if(adBreak != null) {
            if("midroll".equals(position))
                return true;
            else if ("preroll".equals(position)) {

                Extensions extensions = adBreak.getExtensions();
                Integer startAtClip = null;
                Integer frequency = null;

                // Extensions may be absent. In that case both values keep the defaults of 1 set
                // below, so every clip from the first onward qualifies.
                if(extensions != null) {
                    startAtClip = extensions.getStartAtClip();
                    frequency = extensions.getFrequency();
                }
                // default values
                if(startAtClip == null)
                    startAtClip =1;

                if(frequency == null)
                    frequency = 1;

                HashMap<String, Integer> viewMetrics = metadata.getViewMetrics();
                // A missing clip count is read as the first clip, so with default settings the
                // first preroll still passes.
                Integer currentNumOfClips = viewMetrics.get(Constants.ViewMetrics.NUM_OF_CLIPS.toString())== null?
                        1: metadata.getViewMetrics().get(Constants.ViewMetrics.NUM_OF_CLIPS.toString());
                // Preroll fires on clip startAtClip and then every frequency clips after it. With
                // startAtClip 2 and frequency 3, clips 2, 5 and 8 pass, and clip 1 does not. A
                // frequency of 0 never passes.
                boolean showAdCallBasedOnVideoCount = ( (currentNumOfClips >= startAtClip) && frequency != 0 && ((currentNumOfClips-startAtClip) % frequency == 0));

                YLog.i("videoadsdk_","RefreshRuleSelector: " + startAtClip + " , " + frequency + " , " +currentNumOfClips+ " , "+showAdCallBasedOnVideoCount, Constants.LogSensitivity.YAHOO_SENSITIVE);
                return  showAdCallBasedOnVideoCount;

            }
        }
        // Reached when no break exists or the position is neither midroll nor preroll.
        return false;
    }
}
