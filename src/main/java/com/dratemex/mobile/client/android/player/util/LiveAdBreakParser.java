/*
 * Turns the text of an ID3 text frame into an AdBreak by reading it as JSON with Gson; text that
 * is not valid JSON gives a new default AdBreak rather than an exception.
 */
package com.dratemex.mobile.client.android.player.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.player.AdBreak;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

public class LiveAdBreakParser {

    static final Gson gson = new Gson();

    public static final AdBreak parse(TextInformationFrame textInformationFrame) {
        AdBreak adBreak = null;
        try {
            adBreak = gson.fromJson(textInformationFrame.value, AdBreak.class);
        } catch (JsonSyntaxException jsonse) {
            adBreak = new AdBreak();
        }

        return adBreak;
    }
}
