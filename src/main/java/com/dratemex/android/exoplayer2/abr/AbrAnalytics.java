/*
 * Collects one ABR decision's inputs and outcome into a JSON snapshot. The constructor fixes the
 * formats and their bitrates from an AbrInput. Callers such as AbrController then push rates,
 * indexes and reasons through the setters. toJSON reads whatever was last set, and it reads the
 * buffered duration from the AbrInput at call time.
 */
package com.dratemex.android.exoplayer2.abr;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AbrAnalytics {

    private final AbrInput abrInput;
    private final Format[] formats;
    private int[] bitrates;

    private float currentBandwidth = -1;
    private float currentInstBandwidth = -1;

    /**
     * Holds -99 per slot until setSuggestedIndexes replaces it. AbrController passes its own
     * reused array, so its later decisions change what this field shows.
     */
    private int[] suggestedIndexes = {-99, -99, -99};
    private String[] reasons;
    private int previousIndex = -1;
    private int currentIndex = -1;
    private long previousBitrate = -1;
    private long currentBitrate = -1;
    private String switchReason;

    AbrAnalytics(@NonNull AbrInput abrInput) {
        if (abrInput == null) {
            throw new IllegalArgumentException("AbrInput is not expected to be null.");
        }
        this.abrInput = abrInput;
        this.formats = abrInput.getFormats();
        // The bitrates go into a parallel int array so that toJSON can print them with
        // Arrays.toString.
        bitrates = new int[formats.length];
        for (int i = 0; i < formats.length; i++) {
            bitrates[i] = formats[i].bitrate;
        }
    }


    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("abtrs", Arrays.toString(bitrates));
            jsonObject.put("bdur", abrInput.getBufferedDurationUs());
            // Rates are divided by 1,000,000, so 2,500,000 becomes 2.5. The -1 defaults come out
            // as -0.000001.
            jsonObject.put("cbw", currentBandwidth / 1000000.0);
            jsonObject.put("cibw", currentInstBandwidth / 1000000.0);
            jsonObject.put("pbtr", previousBitrate / 1000000.0);
            jsonObject.put("cbtr", currentBitrate / 1000000.0);
            jsonObject.put("pi", previousIndex);
            jsonObject.put("si", Arrays.toString(suggestedIndexes));
            jsonObject.put("ci", currentIndex);
            // With org.json, putting a null value removes the key, so "sr" is absent until a
            // reason is set. Null arrays print as "null" instead.
            jsonObject.put("sr", switchReason);
            jsonObject.put("rs", Arrays.toString(reasons));
        } catch (JSONException e) {
            // A NaN or infinite rate makes put throw, and the whole snapshot is then dropped, so
            // callers must handle null.
            return null;
        }
        return jsonObject;
    }

    public void setCurrentBandwidth(float currentBandwidth) {
        this.currentBandwidth = currentBandwidth;
    }

    public void setCurrentBitrate(long currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentInstBandwidth(float currentInstBandwidth) {
        this.currentInstBandwidth = currentInstBandwidth;
    }

    public void setPreviousBitrate(long previousBitrate) {
        this.previousBitrate = previousBitrate;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public void setReasons(String[] reasons) {
        this.reasons = reasons;
    }

    public void setSuggestedIndexes(int[] suggestedIndexes) {
        this.suggestedIndexes = suggestedIndexes;
    }

    public void setSwitchReason(String switchReason) {
        this.switchReason = switchReason;
    }
}
