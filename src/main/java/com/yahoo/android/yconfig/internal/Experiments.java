package com.yahoo.android.yconfig.internal;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * Stores and handles experiment data.
 *
 * Data can be added, replaced and looked up by the name of the experiment.
 */
public class Experiments {

    /**
     * Stays "0" until setLatestChangeIndex is called.
     */
    private String latestChangeIndex = "0";
    private JSONObject feature;

    /**
     * add and clear keep both maps in step. experimentsByProperty maps every key of every variant
     * to the experiment that owns it.
     */
    private final Map<String, Experiment> experimentsByName;
    /**
     * Data can also be looked up by property key instead of experiment name.
     */
    private final Map<PropertyKey, Experiment> experimentsByProperty;

    public Experiments() {
        experimentsByName = new HashMap<>();
        experimentsByProperty = new HashMap<>();

    }

    /**
     * Adds an experiment. Note that this method doesn't clear out any data.
     *
     * @param experiment the experiment to add
     * @return the previous value associated with specified key, or null
     *         if there was no mapping for key.
     */
    public synchronized Experiment add(final Experiment experiment) {
        // If two experiments define the same property key, the one added later wins. Replacing an
        // experiment by name leaves its old property entries in place.
        for (Variant variant : experiment.getVariants().values()) {
            for (PropertyKey key : variant.keySet()) {
                experimentsByProperty.put(key, experiment);
            }
        }

        return experimentsByName.put(experiment.name, experiment);
    }

    /**
     * Adds all of the given experiments. Note that this method doesn't clear out any data.
     *
     * @param experimentsToAdd a list of experiments
     */
    public synchronized void addAll(final Collection<? extends Experiment> experimentsToAdd) {
        if (experimentsToAdd != null) {
            for (final Experiment experiment : experimentsToAdd) {
                add(experiment);
            }
        }
    }

    /**
     * Merges new data with existing data.
     *
     * This is suitable for reconciling data returned from the files in the local storage.
     *
     * @param newData new data coming in
     * @param meta meta data that is tied to cached data. Note that we use meta data for logging.
     */
    public synchronized void apply(final Collection<? extends Experiment> newData,
            final ConfigMeta meta) {
        if (meta.isDebug()) {
            new StringBuilder().append("merge original data:").append(experimentsByName.values().toString());
            new StringBuilder().append("new data:").append(newData.toString());
            new StringBuilder().append("defaulted properties:").append(meta.getDefaultedProperties().toString());
            new StringBuilder().append("read properties:").append(meta.getReadProperties().toString());
        }
        // Plain add: an existing experiment with the same name is replaced outright, together with
        // its override, unlike in merge.
        for (final Experiment experimentFromCacheFile : newData) {
            add(experimentFromCacheFile);
        }
    }

    /**
     * Clears all existing data.
     */
    public synchronized void clear() {
        experimentsByName.clear();
        experimentsByProperty.clear();
    }

    /**
     * @return the bucket selection JSON, i.e. {"FirstBoot":"var"}
     */
    public synchronized JSONObject getBucketSelectionJSON() {
        // Experiments without an active variant are left out. Example: {"FirstBoot":"var"}.
        final JSONObject ret = new JSONObject();

        for (final Entry<String, Experiment> entry : experimentsByName.entrySet()) {
            final String experimentName = entry.getKey();
            final Experiment experiment = entry.getValue();

            final Variant variant = experiment.getActiveVariant();
            if (variant != null) {
                try {
                    ret.put(experimentName, variant.getName());
                } catch (final Exception e) {
                }
            }
        }

        return ret;
    }

    /**
     * Get JSON representation of the current list of experiments and their assigned variants
     * @return the cached JSON with the active variant of each experiment
     */
    public synchronized JSONObject getCachedJSON() {
        final JSONObject ret = new JSONObject();

        try {
            ret.put("responseType", "assigned");

            if (feature != null) {
                ret.put("feature", feature);
            }

            final JSONObject experiments = new JSONObject();
            final Map<String, Experiment> dataCopy = experimentsByName;
            for (final Entry<String, Experiment> e : dataCopy.entrySet()) {
                final String experimentName = e.getKey();
                final Experiment experiment = e.getValue();

                final JSONObject temp = new JSONObject();

                final Variant variant = experiment.getActiveVariant();

                // An experiment with no active variant, including one overridden to none, is
                // logged and left out of the cached JSON.
                if (variant == null) {
                    Log.wtf("Experiments", "Cache file reconstruction encountered a null variant"); //$NON-NLS-1$ //$NON-NLS-2$
                    continue;
                }
                temp.put("variants", variant.toJSONObject());
                temp.put("assigned", variant.getName());

                experiments.put(experimentName, temp);
            }

            ret.put("experiments", experiments);

            if (feature != null) {
                ret.put("feature", feature);
            }

        } catch (final Exception e) {
        }

        return ret;
    }

    /**
     *
     * @return all of the data as a {@link Map}
     */
    public synchronized Map<String, Experiment> getData() {
        // Read-only view rather than a copy, so later changes to the store show through.
        return Collections.unmodifiableMap(experimentsByName);
    }

    /**
     * Returns the experiment most recently added for this key, or null if there is none.
     */
    public Experiment getForProperty(final PropertyKey propertyKey) {
        return experimentsByProperty.get(propertyKey);
    }

    public synchronized String getLatestChangeIndex() {
        return latestChangeIndex;
    }

    /**
     * @return true if at least one of the experiments is in opt-in mode; otherwise false
     */
    public synchronized boolean isInOptInMode() {
        boolean isInOptInMode = false;
        // Any override counts as opt-in, including an override to none.
        for (final Experiment experiment : experimentsByName.values()) {
            if (experiment.getOverriddenVariantName() != null) {
                isInOptInMode = true;
                break;
            }
        }

        return isInOptInMode;
    }

    /**
     * Loads experiments by clearing out whatever data was there before.
     *
     * @param experiments a list of experiments
     */
    public synchronized void load(Collection<Experiment> experiments) {
        // Replaces everything. A null collection leaves the store empty.
        clear();

        if (experiments != null) {
            addAll(experiments);
        }
    }

    /**
     * This is suitable for reconciling data coming from client and hence has the notion of "slow unlocking" variants.
     * If a user has cemented a variant choice (including "none"), then get data will return the choice instead of the
     * core assignment.
     *
     * @param newData - new data to be added
     */
    public synchronized void merge(final Collection<? extends Experiment> newData) {
        // Each incoming experiment is copied and inherits the previous override for the same name,
        // so a choice the user cemented, including none, survives new data.
        for (final Experiment experiment : newData) {
            final Experiment experimentCopy = new Experiment(experiment);
            final Experiment oldExperiment = add(experimentCopy);
            if (oldExperiment != null) { // there is old experiment
                experimentCopy.setOverriddenVariantName(oldExperiment.getOverriddenVariantName());
            }
        }
    }

    public synchronized void setLatestChangeIndex(String latestChangeIndex) {
        this.latestChangeIndex = latestChangeIndex;
    }

    /**
     * @return the total number of experiments
     */
    public synchronized int size() {
        return experimentsByName.size();
    }

    public JSONObject getFeature() {
        return feature;
    }

    protected void setFeature(JSONObject feature) {
        this.feature = feature;
    }
}
