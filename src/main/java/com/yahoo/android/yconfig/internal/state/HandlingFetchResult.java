/*
 * Processes a completed fetch, and every path ends in Done. A 304 response only clears retries,
 * records the current app details and reports success. Otherwise the payload is parsed into an
 * experiment list and a ParserResult. A non-empty result is persisted under the ETag, applied to
 * Experiments and the scheduled updater, checked for override or GUID-reset markers in the latest
 * snapshot, and reported to analytics. JSON and IO failures report an error to the listener and
 * stop. Any other exception is only counted and printed, after which the success path runs with
 * whatever had been parsed.
 */
package com.yahoo.android.yconfig.internal.state;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.Experiments;
import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.Parser;
import com.yahoo.android.yconfig.internal.ParserResult;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.ScheduledConfigUpdater;
import com.yahoo.android.yconfig.internal.SnapShots;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlingFetchResult implements ControlState {

    @Override
    public Object onCommand(Object cmd, CommandExecution exe) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand command = FetchCommand.class.cast(cmd);

        // Collaborators are looked up from the state machine's system on each command rather than
        // held in fields.
        ConfigMeta configMeta = exe.getSystem().getCollaborator(ConfigMeta.class);
        FeatureMetaTagProcessor featureMetaTagProcessor =
                exe.getSystem().getCollaborator(FeatureMetaTagProcessor.class);

        // These are declared outside the try so the steps after parsing can use them. After an
        // unexpected exception they keep whatever was assigned before it; for example,
        // experimentList may be set while pr is still null if parsePayload threw, and then nothing
        // is applied.
        ParserResult pr = null;
        String changeIndex = null;
        String reasonCode = "";
        List<Experiment> experimentList = null;
        String requestID = null;
        long timeElapsed = 0;

        try {
            // 304: not modified
            if (command.fetcher.getResponseCode() == 304) {
                // Not modified: there is nothing to parse or store, but the fetch counts as
                // successful.
                configMeta.clearRetry();
                configMeta.recordCurrentAppDetails();
                if (IOUtils.isNotifyFetchListeners(command)) {
                    if (command.listener != null) {
                        command.listener.onSuccess();
                    }
                }

                exe.requestTransitionTo(Done.class, command);
                return null;
            }

            String payload = command.fetcher.getPayload();

            JSONObject newCachedData = command.fetcher.getJsonPayload();

            Parser parser = new Parser();
            // The same payload is parsed twice. One pass gives the experiment list applied to
            // Experiments, the other the ParserResult that is persisted and scheduled.
            experimentList = parser.parseExperimentsJson(featureMetaTagProcessor, payload, null);
            pr = parser.parsePayload(featureMetaTagProcessor,payload, null);
            requestID = command.fetcher.getRequestId();
            timeElapsed = command.fetcher.getDuration();
            String eTag = command.fetcher.getETag();
            String yuid = command.fetcher.getYUID();
            reasonCode = command.fetcher.getReasonCode();

            //MAIL force refresh for a user that is not active: store the data and finish
            if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(command.requestType) &&
                    !IOUtils.isActiveUser(yuid)) {
                // For a MAIL_FORCE_REFRESH on a YUID that is not the active user, the data is only
                // stored and the YUID mapping updated. No analytics, experiment or schedule update
                // happens, and the listener is not notified.
                if (pr != null && !pr.isEmpty()) {
                    // Without an ETag the parsed data is not stored, but the YUID mapping is still
                    // updated.
                    if (!Utils.isEmpty(eTag)) {
                        IOUtils.storeParsedData(new Gson().toJson(pr), eTag);
                    }

                    IOUtils.updateYUIDMapping(command);
                }

                exe.requestTransitionTo(Done.class, command);
                return null;
            }

            // An empty or missing result stores nothing, yet the flow below still records app
            // details, clears the retry and reports success.
            if (pr != null && !pr.isEmpty()) {

                if (ConfigManagerImpl.getAnalytics() != null) {
                    // _ycupd carries the wall-clock time of the last update that produced data.
                    ConfigManagerImpl.getAnalytics().setBatchParams("_ycupd",
                            String.valueOf(System.currentTimeMillis()));
                }

                if (!Utils.isEmpty(eTag)) {
                    IOUtils.storeParsedData(new Gson().toJson(pr), eTag);
                }

                IOUtils.updateYUIDMapping(command);
            }

            if (newCachedData != null) {
                // optString returns an empty string when the key is absent, which is why the
                // checks further down test for both null and empty.
                changeIndex = newCachedData.optString("changeIndex");
            }

        } catch (final JSONException e) {
            ConfigManagerError error =
                    new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());

            // A malformed payload is final. The retry is cleared and the state ends in Done
            // instead of waiting for another attempt, unlike transport errors in Fetching.
            ConfigManagerImpl.increaseErrorCounter();

            if (ConfigManagerImpl.getAnalytics() != null) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(Analytics.PARAM_DETAIL, "JSON Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(
                        error.getCode(), System.currentTimeMillis() - command.startTime, item);
            }

            if (IOUtils.isNotifyFetchListeners(command)) {
                if (command.listener != null) {
                    command.listener.onError(error);
                }
            }

            configMeta.clearRetry();
            exe.requestTransitionTo(Done.class, command);
            return null;
        } catch (final IOException e) {
            ConfigManagerError error =
                    new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
            // IO failures while reading the payload are handled the same way, with their own
            // category and detail text.
            ConfigManagerImpl.increaseErrorCounter();

            if (ConfigManagerImpl.getAnalytics() != null) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(Analytics.PARAM_DETAIL, "IO Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(
                        error.getCode(), System.currentTimeMillis() - command.startTime, item);
            }

            if (IOUtils.isNotifyFetchListeners(command)) {
                if (command.listener != null) {
                    command.listener.onError(error);
                }
            }

            configMeta.clearRetry();
            exe.requestTransitionTo(Done.class, command);
            return null;
        } catch (final Exception e) {
            // Other exceptions do not end the state. Control falls through to the normal path, so
            // the listener still gets onSuccess.
            ConfigManagerImpl.increaseErrorCounter();

            e.printStackTrace();
        }

        Experiments experiments =
                exe.getSystem().getCollaborator(Experiments.class);

        if (pr != null && !pr.isEmpty()) {

            if (experimentList != null) {
                experiments.apply(experimentList, configMeta);
            }

            SnapShots snapShots = exe.getSystem().getCollaborator(SnapShots.class);

            ScheduledConfigUpdater scheduledConfigUpdater =
                    exe.getSystem().getCollaborator(ScheduledConfigUpdater.class);

            // The new property values, experiment meta info, checkpoints and log string all come
            // from the freshly parsed result; the final false is passed through as is.
            scheduledConfigUpdater.applyNewSchedule(pr.getPropertyValues(), pr.getExperimentsMetaInfo(),
                    pr.getCheckPoints(), pr.getLogString(), false);

            //handle override abnd reset guid
            ExperimentsDataStore latest = snapShots.getLatestSnapshot();
            if (latest != null) {
                Iterator<Map.Entry<PropertyKey, Object>> iter =
                        latest.getExperimentsData().entrySet().iterator();
                // Only the first marker met in iteration order acts. __OVERRIDE keeps the latest
                // snapshot as the original and reports its buckets as _t, and __RESET_GUID resets
                // the GUID map. Because of the break, a snapshot holding both applies only the one
                // the map yields first.
                while (iter.hasNext()) {
                    Map.Entry<PropertyKey, Object> entry = iter.next();
                    // Keys are matched ignoring case, so "__override" also counts.
                    if ("__OVERRIDE".equalsIgnoreCase(entry.getKey().getKey())) {
                        snapShots.setOriginalSnapshot(latest);
                        if (ConfigManagerImpl.getAnalytics() != null) {
                            ConfigManagerImpl.getAnalytics().setBatchParams("_t",
                                    TextUtils.join(",", snapShots.getOriginalBuckets()));
                        }

                        break;//no reset guid
                    } else if ("__RESET_GUID".equalsIgnoreCase(entry.getKey().getKey())) {
                        ConfigManagerImpl.resetGuidMap();

                        break;
                    }
                }
            }

            if (ConfigManagerImpl.getAnalytics() != null) {
                // The data-received event is logged with code 0 and carries the newly assigned
                // buckets as _Tnew. Request id, fetch duration and reason code are added only when
                // a request id is present.
                ConfigManagerImpl.getAnalytics().setTestBatchParams(snapShots.getTestPP());
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("_Tnew", TextUtils.join(",", snapShots.getLatestBuckets()));
                if (!Utils.isEmpty(requestID)) {
                    item.put("_exprid", requestID);
                    item.put("_exprt",
                            new Long(timeElapsed).toString());
                    item.put("reason", reasonCode);
                }

                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(
                        0, System.currentTimeMillis() - command.startTime,
                        item);
            }

        }

        // The change index is recorded even when the parsed result was empty, as long as the
        // response JSON carried a non-empty value.
        if (changeIndex != null && !changeIndex.equals("")) {
            experiments.setLatestChangeIndex(changeIndex);
        }

        //if there is changeIndex, always update the change index
        if (ConfigManagerImpl.getAnalytics() != null &&
                changeIndex != null && !changeIndex.equals("")) {
            ConfigManagerImpl.getAnalytics().setBatchParams("_ycupdidx",
                    changeIndex);
        }

        // This is reached after a full parse or after an unexpected exception; both end with app
        // details recorded, retries cleared and onSuccess.
        configMeta.recordCurrentAppDetails();
        configMeta.clearRetry();

        if (IOUtils.isNotifyFetchListeners(command)) {
            if (command.listener != null) {
                command.listener.onSuccess();
            }
        }

        exe.requestTransitionTo(Done.class, command);
        return null;
    }


    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }
}
