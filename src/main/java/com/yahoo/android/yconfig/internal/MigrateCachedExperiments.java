/*
 * Returns parsed cache content for an etag, using the V2 file when one exists. Otherwise it
 * converts a V1 cache by parsing it and serializing the ParserResult with Gson. The converted text
 * is stored as V2, and the V1 file is deleted only when that store succeeds. The result is the
 * empty string when neither cache yields data.
 */
package com.yahoo.android.yconfig.internal;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;

import java.io.IOException;
import java.util.HashMap;

public class MigrateCachedExperiments {

    public String getCachedDataForEtag(String etag, FeatureMetaTagProcessor featureMetaTagProcessor) {

        String cachedContent = "";
        if(IOUtils.doesV2CachedFileExist(etag)) {
            cachedContent = IOUtils.readParsedDataByEtag(etag);
        } else {

            // No V2 cache, fall back to the V1 cache
            String cachedContentLegacy = IOUtils.readV1CachedExpByEtag(etag);
            if (cachedContentLegacy != null) {
                // A null V1 read leaves the result as the empty string.
                cachedContent = convertV1Cache(cachedContentLegacy, etag, featureMetaTagProcessor);
            }
        }
        return cachedContent;
    }


    private String convertV1Cache(String cachedContentLegacy, String etag, FeatureMetaTagProcessor featureMetaTagProcessor) {
        String cachedContent = "";
        Parser parser = new Parser();
        // The parser fills these cookies, but they are not used afterwards.
        StringBuilder cookies = new StringBuilder();

        try {
            ParserResult cachedExperiments = parser.parsePayload(featureMetaTagProcessor, cachedContentLegacy, cookies);
            cachedContent = new Gson().toJson(cachedExperiments);
            // The V1 file is deleted only when the store reports success, so the legacy data stays
            // if writing the V2 copy fails.
            if (IOUtils.storeParsedData(cachedContent, etag)) {
                IOUtils.deleteFileByEtag(etag);
            }

        } catch (IOException e) {

            // A V1 payload that fails to parse raises the error counter and, when analytics exist,
            // logs a NOT_VALID_JSON bad-cache event; the method then returns the empty string.
            ConfigManagerImpl.increaseErrorCounter();
            Analytics analyticsLocal = ConfigManagerImpl.getAnalytics();
            if(analyticsLocal != null) {
                ConfigManagerError error = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(Analytics.PARAM_DETAIL, "Cache file will be replaced with empty file");

                ConfigManagerImpl.getAnalytics().logBadCacheEvent(error.getCode(), data);
            }
        }

        return cachedContent;
    }


}
