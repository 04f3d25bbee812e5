/*
 * Runs three rules in a fixed order for each decision and folds their suggested stream indexes
 * into one. Each rule's index and reason go into arrays that are reused across calls, and those
 * arrays are handed to the optional AbrAnalytics.
 */
package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

public class AbrController {
    public static int NO_IDEAL_SELECTED_INDEX = -1;
    private final AbrRule [] rules;

    private final int[] candidateIndexes;
    private final String[] candidateReasons;
    private final AbrAnalytics analytics;

    AbrController(AbrAnalytics analytics) {
        this.analytics = analytics;
        rules = new AbrRule[3];
        rules[0] = new ResolutionRule();
        rules[1] = new BufferRule();
        rules[2] = new BandwidthRule();
        // Holds one slot per rule, reused on every call. When the input is invalid the rules are
        // skipped, and these slots keep the previous call's values.
        candidateIndexes = new int[rules.length];
        candidateReasons = new String[rules.length];
    }


    /**
     * returns the stream index to fetch next
     * @return new index to fetch, or NO_ESTIMATE if the input is not valid or no rule gives an estimate
     */
    public int getNextStreamIndex(@NonNull AbrInput abrInput, @NonNull BandwidthMeter bandwidthMeter) {
        int nextStreamIndex = AbrRule.NO_ESTIMATE;
        boolean estimateReady = false;
        String reason = AbrRule.NO_REASON;
        if (abrInput.isValidAbrInput()) {
            for (int i = 0; i < rules.length; i++) {
                Pair<Integer, String> indexAndReason = rules[i].getNextStreamIndex(abrInput, bandwidthMeter);
                candidateIndexes[i] = indexAndReason.first;
                candidateReasons[i] = indexAndReason.second;
            }
            // The result is the largest index any rule suggested, but the reason is the first
            // estimating rule's. For example, candidates {-1, 2, 4} give index 4 with the reason
            // from rules[1].
            for (int i = 0; i < candidateIndexes.length; i++) {
                if (candidateIndexes[i] != AbrRule.NO_ESTIMATE) {
                    if (!estimateReady) {
                        estimateReady = true;
                        nextStreamIndex = candidateIndexes[i];
                        reason = candidateReasons[i];
                    }
                    else {
                        nextStreamIndex = Math.max(nextStreamIndex, candidateIndexes[i]);
                    }
                }
            }
        }
        // Analytics may be null. When it is set, it receives the arrays themselves, not copies.
        if (analytics != null) {
            analytics.setSuggestedIndexes(candidateIndexes);
            analytics.setReasons(candidateReasons);
            analytics.setSwitchReason(reason);
        }
        return nextStreamIndex;
    }
}
