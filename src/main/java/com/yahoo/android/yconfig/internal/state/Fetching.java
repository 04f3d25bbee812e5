/*
 * Runs a fetch command's transport synchronously and routes on its outcome. With no error, the
 * same command goes on to result handling. Otherwise the failure is reported to analytics and,
 * when allowed, to the command's listener, and the command moves to the retry-wait state. The
 * elapsed time it logs is measured from the command's startTime, which the starting state sets.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;

import java.util.HashMap;
import java.util.Map;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

/**
 * State that runs the fetch and moves on to result handling, or to a retry wait on error
 */
public class Fetching implements ControlState {

    /**
     * Hook that gets called by the state machine framework
     */
    @Override
    public Object onCommand(Object cmd, CommandExecution exe) {
        // Commands of any other type are ignored and no transition is requested.
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand command = FetchCommand.class.cast(cmd);

        command.fetcher.run();

        ConfigManagerError e = command.fetcher.getError();

        if (e == null) {
            exe.requestTransitionTo(HandlingFetchResult.class, command);
        } else {
            if (ConfigManagerImpl.getAnalytics() != null) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(Analytics.PARAM_DETAIL, e.toString());
                // The duration is wall-clock time since the command entered the starting state, so
                // it includes earlier attempts and retry waits.
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(
                        e.getCode(), System.currentTimeMillis() - command.startTime, item);
            }

            if (IOUtils.isNotifyFetchListeners(command)) {
                if (command.listener != null) {
                    command.listener.onError(e);
                }
            }

            // The retry wait is requested even when there is no listener or notification is
            // suppressed.
            exe.requestTransitionTo(WaitingNextRetry.class, command);
        }

        return null;
    }


    @Override
    public String toString() {
        return "FETCHING";
    }
}
