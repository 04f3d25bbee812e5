/*
 * Entry state of a fetch. It stamps the command's start time, clears any leftover retry on both
 * the command and ConfigMeta, and blanks the transport's reason code. It then either skips
 * straight to Done or counts a network call and moves to Fetching. Skipping is possible only for
 * SETUP and SETUP_FIRST_LAUNCH requests, and only when shouldFetch finds nothing stale.
 */
package com.yahoo.android.yconfig.internal.state;

import android.content.Context;
import android.net.Uri;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.SemanticVersion;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class Starting implements ControlState {

    /**
     * Cookie header for the endpoint, taken from the default cookie provider's store; shouldFetch
     * hashes it to detect cookie changes.
     */
    private String getCookieHeader(Context context, String endPoint) {
        return Utils.generateSortedCookieHeader(
                BCookieProviderFactory.getDefault(context).getCookieData().cookieStore, Uri.parse(endPoint));
    }

    private boolean shouldFetch(final ConfigMeta configMeta, final FetchCommand command) {
        // A missing YUID mapping file forces a fetch before any other check.
        if (!IOUtils.doesYUIDMappingFileExist()) {
            return true;
        }

        // An app upgrade, an OS upgrade or a locale change (compared ignoring case) forces a
        // refresh; an app version downgrade does not.
        if (configMeta.getRecordedAppVersion() < configMeta.getCurrentAppVersion() ||
                isOsVersionUpgraded(configMeta) ||
                !configMeta.getRecordedLocale().equalsIgnoreCase(configMeta.getCurrentLocale())) {
            return true;
        }

        // time interval based check
        final long recSuccessTime = configMeta.getTimeOfLastSuccessfulFetch();

        // interval has passed
        if (System.currentTimeMillis() - recSuccessTime > configMeta.getFetchInterval()) {
            return true;
        }

        // Last check: the SHA-1 of the endpoint's current cookie header is compared against the
        // value recorded for this context, and any difference triggers a fetch.
        Context context = command.context;
        String fetcEndpoint = command.fetcher.getEndpoint();
        String newShaCookie = getCookieHeader(context, fetcEndpoint);
        String currentCookieSha1 = Utils.toSHA1(newShaCookie);
        String recordedCookieSha1 = Utils.getRecordedCookieHeader(context);
        if (!recordedCookieSha1.equals(currentCookieSha1)) {
            return true;
        }

        return false;
    }

    private boolean isOsVersionUpgraded(final ConfigMeta configMeta) {

        SemanticVersion previousVersion =
                SemanticVersion.getSemanticVersionFromOSVersionString(
                        configMeta.getRecordedOSVersion());

        SemanticVersion currentVersion =
                SemanticVersion.getSemanticVersionFromOSVersionString(
                        configMeta.getCurrentOSVersion());

        // True only for a strict increase, so equal versions or a downgrade do not trigger a
        // fetch.
        if (previousVersion.isLessThan(currentVersion)) {
            return true;
        }

        return false;
    }

    /**
     * Hook that gets called by the state machine framework
     */
    @Override
    public Object onCommand(Object cmd, CommandExecution exe) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }
        final FetchCommand command = FetchCommand.class.cast(cmd);
        // startTime is the origin for every elapsed time that later states log for this command.
        command.startTime = System.currentTimeMillis();

        //reset the retry
        command.retry = null;

        // Nulling command.retry makes WaitingNextRetry restart from the first backoff step and
        // reset its attempt counter.
        ConfigMeta configMeta =
                exe.getSystem().getCollaborator(ConfigMeta.class);
        //clear any pending retry
        configMeta.clearRetry();
        //clean previous reason code
        command.fetcher.setReasonCode("");

        if ((NetworkRequestType.SETUP.equals(command.requestType) ||
                NetworkRequestType.SETUP_FIRST_LAUNCH.equals(command.requestType))
                && !shouldFetch(configMeta, command)) {
            exe.requestTransitionTo(Done.class, command);
            return null;
        }

        // Counted only when a request will actually go out.
        ConfigManagerImpl.increaseNetworkComCounter();

        exe.requestTransitionTo(Fetching.class, command);

        return null;
    }


    @Override
    public String toString() {
        return "STARTING";
    }
}
