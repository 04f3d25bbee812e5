/*
 * Gson-serializable result of parsing a config payload: property values, experiment meta info
 * (name to variant), checkpoints and a log string. The getters replace a null field with an empty
 * value and keep it, because Gson leaves a field null when its key is absent. isEmpty looks only
 * at the property values and does not create the map.
 */
package com.yahoo.android.yconfig.internal;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data is needed to serialize properly by Gson
 */
public class GsonParserResult {

    /**
     * These m-prefixed JSON names are the keys inside serialized caches, so renaming one stops
     * older cached text from filling that field.
     */
    @SerializedName("mPropertyValues")
    private HashMap<String, JsonElement> propertyValues;

    @SerializedName("mExperimentsMetaInfo")
    private HashMap<String, String> experimentsMetaInfo;

    @SerializedName("mCheckPoints")
    private List<Long> checkPoints;

    @SerializedName("mLogString")
    private String logString;


    /**
     * Keeps the given maps and list as they are, without copying.
     */
    public GsonParserResult (HashMap<String, JsonElement> properties,
                             HashMap<String, String> buckets,
                             List<Long> checkpoints,
                             String logString) {

        propertyValues = properties;
        experimentsMetaInfo = buckets;
        checkPoints = checkpoints;
        this.logString = logString;
    }

    public List<Long> getCheckPoints() {
        //in case of deserialization problem
        if (checkPoints == null) {
            checkPoints = new ArrayList<Long>();
        }

        return checkPoints;
    }

    public HashMap<String, String> getExperimentsMetaInfo() {
        //in case of deserialization problem
        if (experimentsMetaInfo == null) {
            experimentsMetaInfo = new HashMap<String, String>();
        }

        return experimentsMetaInfo;
    }

    public HashMap<String, JsonElement> getPropertyValues() {
        //in case of deserialization problem
        if (propertyValues == null) {
            propertyValues = new HashMap<String, JsonElement>();
        }

        return propertyValues;
    }

    /**
     * A missing or empty property map both count as empty; the other fields are not considered.
     */
    public boolean isEmpty(){
        return (propertyValues == null || propertyValues.size() == 0)? true: false;
    }

    public String getLogString() {
        //in case of deserialization problem
        if (logString == null) {
            logString = "";
        }

        return logString;
    }
}
