package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

/**
 * Default cue checks, as called by the ID3 cue.
 */
public final class UiModelChangePayloads {
    private UiModelChangePayloads() {
    }

    public static boolean hasValidRawData(Cue cue) {
        return CueUtils.isRawDataValid(cue);
    }
}
