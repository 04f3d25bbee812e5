/*
 * Holds the merged output of parsePayload and carries Gson SerializedName tags so it can be stored
 * and read back. Getters lazily replace null containers with empty ones.
 */
package com.yahoo.android.yconfig.internal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Parser result is used for deserialized the parsed payload.
 */
public class ParserResult {

    @SerializedName("mCheckPoints")
    private List<Long> checkPoints;

    @SerializedName("mExperimentsMetaInfo")
    private HashMap<String, String> experimentsMetaInfo;

    @SerializedName("mLogString")
    private String logString = "";

    @SerializedName("mPropertyValues")
    private HashMap<PropertyKey, ValueQueue> propertyValues;

    public ParserResult(HashMap<PropertyKey, ValueQueue> propertyValues,
                        HashMap<String, String> experimentsMetaInfo, Set<Long> checkpoints, String logString) {
        this.propertyValues = propertyValues;
        this.experimentsMetaInfo = experimentsMetaInfo;
        // With a null set the field stays null until getCheckPoints creates an empty list.
        if (checkpoints != null)
            this.checkPoints = new ArrayList<Long>(checkpoints);
        // Overwrites the "" default, and may store null if null was passed.
        this.logString = logString;
    }

    /**
     * The empty list is stored, so later calls return the same instance.
     */
    public List<Long> getCheckPoints() {
        if (checkPoints == null) {
            checkPoints = new ArrayList<Long>();
        }
        return checkPoints;
    }

    public HashMap<String, String> getExperimentsMetaInfo() {
        if (experimentsMetaInfo == null) {
            experimentsMetaInfo = new HashMap<String, String>();
        }
        return experimentsMetaInfo;
    }

    public HashMap<PropertyKey, ValueQueue> getPropertyValues() {
        // avoid NPE due to incomplete deserialization
        if (propertyValues == null) {
            propertyValues = new HashMap<PropertyKey, ValueQueue>();
        }
        return propertyValues;
    }

    /**
     * Unlike getPropertyValues, this does not create the map when it is null.
     */
    public boolean isEmpty() {
        return propertyValues == null || propertyValues.size() == 0;
    }

    public String getLogString() {
        return logString;
    }
}
