/*
 * Collects the five arguments for a ProfilerWorker through chained setters, each storing one value
 * and returning this builder. build passes them in a fixed order to the ProfilerWorker
 * constructor. Nothing is checked, so any setter never called leaves its field null, and that null
 * is passed through. Setters may be called in any order and more than once, and the last value
 * wins. The builder keeps its values after build, so calling build again makes another worker from
 * the same arguments.
 */
package com.yahoo.mobile.client.share.android.appgraph.workers;

import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.CompletionCallback;
import com.yahoo.mobile.client.share.android.appgraph.Configuration;

import java.net.URL;

/**
 * Builder for {@link ProfilerWorker}.
 * This class builds a new, ready to start {@link ProfilerWorker} instance.
 *
 * Example usage:
 * <pre>
 *     ProfilerWorker$Builder builder = new ProfilerWorker$Builder();
 *     ProfilerWorker worker = builder.setAppsListUrl(appsListUrl)
 *                                 .setResultPostUrl(resultPostUrl)
 *                                 .setConfiguration(configuration)
 *                                 .setCallback(callback)
 *                                 .setContext(context)
 *                                 .build();
 * </pre>
 *
 */
public class ProfilerWorker$Builder {

    private URL appsListUrl;
    private URL resultPostUrl;
    private AppGraphContext context;
    private Configuration configuration;
    private CompletionCallback<ProfilerWorker, Integer, Long> callback;

    public ProfilerWorker$Builder() {
        // default ctor
    }

    public final ProfilerWorker$Builder setAppsListUrl(URL appsListUrl) {
        this.appsListUrl = appsListUrl;
        return this;
    }

    public final ProfilerWorker$Builder setResultPostUrl(URL resultPostUrl) {
        this.resultPostUrl = resultPostUrl;
        return this;
    }

    public final ProfilerWorker$Builder setCallback(CompletionCallback<ProfilerWorker, Integer, Long> callback) {
        this.callback = callback;
        return this;
    }

    public final ProfilerWorker$Builder setContext(AppGraphContext context) {
        this.context = context;
        return this;
    }

    public final ProfilerWorker$Builder setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Arguments go in the order apps list URL, result post URL, context, configuration, callback.
     */
    public final ProfilerWorker build() {
        return new ProfilerWorker(appsListUrl, resultPostUrl, context, configuration, callback);
    }
}
