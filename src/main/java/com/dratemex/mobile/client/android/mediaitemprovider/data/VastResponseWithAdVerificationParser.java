package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.AdVerification_;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Extension;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.Verification;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON message of a live stream ad event into the verification scripts of its ad and
 * hands them, with the creative id, back to the break item. Messages of the open measurement
 * scheme carry the verifications at the top level, those of the preplay scheme inside their
 * extensions; a message of another scheme gives no verifications.
 */
class VastResponseWithAdVerificationParser {

    private final String jsonCdataPayload;
    private final String schemeIdUri;
    private final String omsdkAdScheme;
    private final String preplayAdScheme;
    private final LiveInStreamBreakItem liveInStreamBreakItem;

    VastResponseWithAdVerificationParser(String jsonCdataPayload, String schemeIdUri,
                                         String omsdkAdScheme, String preplayAdScheme,
                                         LiveInStreamBreakItem liveInStreamBreakItem) {
        this.jsonCdataPayload = jsonCdataPayload;
        this.schemeIdUri = schemeIdUri;
        this.omsdkAdScheme = omsdkAdScheme;
        this.preplayAdScheme = preplayAdScheme;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    /**
     * Throws the Gson exception of a malformed message; the item records it as its parse error.
     */
    void parseMessageData2() {
        List<LiveInStreamBreakItem.VastInfo> vastInfos = new ArrayList<>();
        boolean omsdkScheme = schemeIdUri != null && schemeIdUri.equals(omsdkAdScheme);
        boolean preplayScheme = schemeIdUri != null && schemeIdUri.equals(preplayAdScheme);
        if (jsonCdataPayload != null && (omsdkScheme || preplayScheme)) {
            VastResponseWithAdVerifications response =
                    new Gson().fromJson(jsonCdataPayload, VastResponseWithAdVerifications.class);
            if (response != null) {
                if (response.creativeId != null) {
                    liveInStreamBreakItem.setCreativeId(response.creativeId);
                }
                if (omsdkScheme) {
                    addVastInfos(vastInfos, response.adVerifications);
                } else if (response.extensions != null) {
                    for (Extension extension : response.extensions) {
                        if (extension == null || extension.adVerifications == null) continue;
                        for (AdVerification adVerification : extension.adVerifications) {
                            if (adVerification != null) {
                                addVastInfos(vastInfos, adVerification.adVerifications);
                            }
                        }
                    }
                }
            }
        }
        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    private static void addVastInfos(List<LiveInStreamBreakItem.VastInfo> vastInfos,
                                     @Nullable List<AdVerification_> adVerifications) {
        if (adVerifications == null) return;
        for (AdVerification_ adVerification : adVerifications) {
            if (adVerification == null || adVerification.verification == null) continue;
            for (Verification verification : adVerification.verification) {
                if (verification == null) continue;
                vastInfos.add(new LiveInStreamBreakItem.VastInfo(verification.javaScriptResource,
                        adVerification.vendor, verification.verificationParameters));
            }
        }
    }
}
