/*
 * Groups a list of challenge levels, a list of challenge metadata and a total count, all nullable.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECTrophyChallenges {
    /**
     * Levels and metadata are separate lists, so joining a level to its metadata needs an id
     * lookup done elsewhere.
     */
    @Nullable
    private List<ECTrophyChallengeLevel> challenges;

    @Nullable
    private List<ECTrophyChallengeMeta> meta;

    /**
     * The total is read as stated and is not derived from either list's size.
     */
    @Nullable
    private Integer totalChallenge;

    @Nullable
    public final List<ECTrophyChallengeLevel> getChallenges() {
        return challenges;
    }

    @Nullable
    public final List<ECTrophyChallengeMeta> getMeta() {
        return meta;
    }

    @Nullable
    public final Integer getTotalChallenge() {
        return totalChallenge;
    }
}
