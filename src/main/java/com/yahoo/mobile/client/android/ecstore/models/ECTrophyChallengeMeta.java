/*
 * Describes one trophy challenge: its text, ids, level details, level id list and images. The
 * images field goes through a custom Gson adapter instead of default reflection. Every field is
 * nullable and read-only.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.JsonAdapter;
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECTrophyChallengeMeta {
    @Nullable
    private String challengeDesc;

    /**
     * This holds the full level objects, while challengeLevelIds below holds only their integer
     * ids; the class does not keep the two in step.
     */
    @Nullable
    private List<ECTrophyChallengeLevel> challengeDetail;

    @Nullable
    private Integer challengeId;

    /**
     * Gson uses the JsonObjectConverter class for this one field, so changing the image JSON shape
     * affects that adapter and not this class.
     */
    @JsonAdapter(JsonObjectConverter.class)
    @Nullable
    private ECTrophyImages challengeImages;

    @Nullable
    private List<Integer> challengeLevelIds;

    @Nullable
    private String challengeName;

    /**
     * The type is a free-form string, not an enum, so any value from the response is accepted
     * unchecked.
     */
    @Nullable
    private String challengeType;

    @Nullable
    public final String getChallengeDesc() {
        return challengeDesc;
    }

    @Nullable
    public final List<ECTrophyChallengeLevel> getChallengeDetail() {
        return challengeDetail;
    }

    @Nullable
    public final Integer getChallengeId() {
        return challengeId;
    }

    @Nullable
    public final ECTrophyImages getChallengeImages() {
        return challengeImages;
    }

    @Nullable
    public final List<Integer> getChallengeLevelIds() {
        return challengeLevelIds;
    }

    @Nullable
    public final String getChallengeName() {
        return challengeName;
    }

    @Nullable
    public final String getChallengeType() {
        return challengeType;
    }
}
