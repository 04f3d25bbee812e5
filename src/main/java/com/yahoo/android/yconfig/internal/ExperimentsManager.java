/*
 * Keeps one shared Experiments collection and manages which variant each experiment is bucketed
 * into. The constructor seeds the collection from an empty experiments template, and
 * loadAllExperimentsAndVariants fetches the full list over a Transport and merges it in.
 * optInSetup builds a bucket selection and applies it, and setOriginalCache must be called first
 * to supply one of its inputs. That selection combines the meta info held in the original cache
 * with the user's stored selection, and each entry then goes through selectVariant, which sets an
 * override and persists it. Every change to the collection synchronizes on the experiments object.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.ConfigProcessor;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentsManager {

    private Environment environment;
    private Context context;
    private List<SdkInfo> sdkInfos;
    private ConfigMeta configMeta;
    private ConfigProcessor configProcessor;
    private Experiments experiments;
    /**
     * Gson-serialized GsonParserResult text that optInSetup reads its default bucket selection
     * from; if it is empty, the default selection is empty.
     */
    private String originalCache;

    public ExperimentsManager(Context context, ConfigMeta configMeta,  Environment environment,
                              List<SdkInfo> sdkInfos, Experiments experiments, ConfigProcessor configProcessor) {

        this.environment = environment;
        this.context = context;
        this.configMeta = configMeta;
        this.sdkInfos = sdkInfos;
        this.configProcessor = configProcessor;

        Parser parser = new Parser();
        // Parsed from a template with no experiments, so the collection starts out empty; if
        // parsing throws, null is what gets passed to load.
        Collection<Experiment> defaultExps = loadDefaultExperiments(parser);
        this.experiments = experiments;
        this.experiments.load(defaultExps);
    }


    private Collection<Experiment> loadDefaultExperiments(Parser parser) {
        Collection<Experiment> experiments = null;
        try {
            String defaultJsonStr = "{ \"experiments\" : {} }";
            experiments = parser.parseExperimentsJson(configProcessor, defaultJsonStr, null );
        } catch (Exception ex) {
            //noop
        }
        return experiments;
    }

    public void clearExperiments(){
        experiments.clear();
    }

    // Apply the given bucket selection to the known experiments
    public void generateOptInCacheFile(JSONObject caches) {
        // Locks the same monitor as merge and selectVariant; selectVariant takes it again inside
        // this loop, which works because Java monitors are reentrant.
        synchronized (experiments) {

            if (caches != null) {
                // Loop over all keys of the bucket selection
                for (Iterator it = caches.keys(); it.hasNext();) {
                    String expName = (String) it.next();
                    // Names that are not known experiments are skipped, e.g.
                    // {"expA":"B","gone":"C"} only calls selectVariant("expA","B").
                    Experiment exp = experiments.getData().get(expName);
                    if (exp != null) {
                        // optString turns a non-string value into its text, so the override is
                        // always a string and never null here.
                        String activatedVariant = caches.optString(exp.getName());
                        selectVariant(exp.getName(),  activatedVariant);
                    }
                }
            }
        }
    }

    /**
     * Reads the mExperimentsMetaInfo map (experiment name to variant) out of serialized
     * GsonParserResult text; malformed text, or text without that field, yields an empty object.
     */
    public JSONObject getDefaultBucketSelection(String templateContent) {
        if (Utils.isEmpty(templateContent)) {
            return new JSONObject();
        }

        HashMap<String, String> experimentMetaInfo = new HashMap<String, String>();
        try {
            GsonParserResult result = new Gson().fromJson(templateContent, GsonParserResult.class);
            if (result != null) {
                experimentMetaInfo = result.getExperimentsMetaInfo();
            }
        } catch (Exception ex) {
            //noop
        }

        return new JSONObject(experimentMetaInfo);
    }

    public Map<String, Experiment> getExperimentsMap() {
        return experiments.getData();
    }

    public void loadAllExperimentsAndVariants(TransportFactory transportFactory) {
        ParameterProvider parameterProvider = null;

        Analytics analyticsLocal = ConfigManagerImpl.getAnalytics();
        // Asks for the ALL response type and passes the collection's latest change index, the
        // device identifiers from analytics, and the "optIn" tag.
        parameterProvider = new ParameterProvider(context, sdkInfos, ParameterProvider.ResponseType.ALL, analyticsLocal.getDeviceID(), experiments.getLatestChangeIndex(), null, analyticsLocal.getAdvertiserID(),  analyticsLocal.getAndroidID(), "optIn");

            // The endpoint URL depends on the debug flag in configMeta.
            Transport parametersFetcher = transportFactory.createTransport(environment.getUrl(configMeta.isDebug(), context), parameterProvider);
            try {
                ConfigManagerError fetchError = null;
                // run completes the fetch before getError and the payloads are read.
                parametersFetcher.run();
                fetchError = parametersFetcher.getError();
                if (fetchError == null) {
                    JSONObject parseResult = parametersFetcher.getJsonPayload();
                    if(configMeta.isDebug()) {
                        new StringBuilder().append("allexperiment:").append(parseResult.toString());
                    }

                    // optJSONObject gives null when the response has no "feature" object, and that
                    // null is then stored by setFeature.
                    JSONObject feature = parseResult.optJSONObject("feature");

                    String payload = parametersFetcher.getPayload();
                    Parser parser = new Parser();
                    // Experiments are parsed from the raw payload text, not from the JSONObject
                    // above.
                    List<Experiment> experiments = parser.parseExperimentsJson(configProcessor, payload, null );

                    if(experiments != null ) {
                        // Merge and feature update share one lock so other synchronized users
                        // never see the new experiments with the old feature object.
                        synchronized (this.experiments) {
                            this.experiments.merge(experiments);
                            this.experiments.setFeature(feature);
                        }
                    }
                } else {
                    new StringBuilder().append("Transport error: ").append(fetchError);
                }
            } catch (final Exception ex) {
                //noop
            }
    }

    /**
     * Combines two selections, with stored entries winning on a shared key: template
     * {"a":"x","b":"y"} and stored {"b":"z"} give {"a":"x","b":"z"}. If only one side is null, the
     * other is returned as the same object, not a copy.
     */
    public JSONObject mergeBucketSelection(JSONObject template, JSONObject stored) {
        if (template == null && stored == null) {
            return new JSONObject();
        }
        if (template == null) {
            return stored;
        }

        if (stored == null) {
            return template;
        }

        JSONObject result = new JSONObject();
        Iterator<String> templateIter = template.keys();
        Iterator<String> storedIter = stored.keys();
        try {
            while (templateIter.hasNext()) {
                String key = templateIter.next();
                result.put(key, template.optString(key));
            }

            while (storedIter.hasNext()) {
                String key = storedIter.next();
                result.put(key, stored.optString(key));
            }
        } catch (JSONException e) {
            //noop
        }
        new StringBuilder().append("Final bucket selection is ").append(result);
        return result;
    }


    /**
     * Order matters: the default selection comes from originalCache, the user file overrides it,
     * and the result is then applied experiment by experiment.
     */
    public void optInSetup() {
        // Serialized previous cache file
        JSONObject defaultBucketSelection = getDefaultBucketSelection(originalCache);

        //load user defined bucket selection from scratch file. This is the actual selection made by user
        JSONObject userBucketSelection = IOUtils.readBucketSelection();
        JSONObject actualBucketSelection = mergeBucketSelection(defaultBucketSelection, userBucketSelection);

        new StringBuilder().append("Current bucket selection is ").append(actualBucketSelection.toString());

        generateOptInCacheFile(actualBucketSelection);
    }

    /**
     * Compares the choice with the assigned variant. With assigned "A": choosing "A" clears the
     * override and choosing "B" sets it to "B". Choosing null sets the "___none___" marker, unless
     * nothing is assigned, in which case the override is cleared. An unknown experiment name is
     * not checked for.
     */
    public void selectVariant(String experimentName, String variantName){
        if(configMeta.isDebug()) {
            new StringBuilder().append("selectVariant:").append(experimentName).append(":").append(variantName);
        }

        synchronized (experiments) {
            Experiment experiment = experiments.getData().get(experimentName);
            if(variantName != null) {
                if( variantName.equals(experiment.getAssignedVariantName())) {
                    experiment.setOverriddenVariantName(null);
                } else {
                    experiment.setOverriddenVariantName(variantName);
                }
            }else if (variantName == null){
                if( null == experiment.getAssignedVariantName()) {
                    experiment.setOverriddenVariantName(null);
                } else {
                    experiment.setOverriddenVariantName("___none___");
                }
            }
        }
        // Persisted after the lock is released, with the name exactly as passed in, including
        // null.
        IOUtils.persistBucketSelection(experimentName, variantName);
    }

    public Experiments getExperiments() { return  experiments; }

    public void setOriginalCache(String originalCache) { this.originalCache = originalCache; }
}
