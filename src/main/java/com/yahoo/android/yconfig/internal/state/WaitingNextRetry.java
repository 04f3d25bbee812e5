/*
 * Schedules the next fetch attempt with an escalating backoff. Each visit advances the command's
 * Retry to the next Backoff step, starting from the first when the command has none. It goes to
 * Done once the step is ABANDON. Otherwise a TimerTask that re-enters Fetching with the same
 * command is handed to ConfigMeta with the step's delay in milliseconds, and the transport's
 * reason code is tagged with the attempt number.
 */
package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.Retry;
import com.yahoo.android.yconfig.internal.transport.Transport;

import java.util.TimerTask;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

public class WaitingNextRetry implements ControlState {

    /**
     * Attempt number for the reason-code tag. It is an instance field, reset to 1 whenever a
     * command arrives without a Retry.
     */
    int retryCount = 1;

    @Override
    public Object onCommand(Object cmd, final CommandExecution exe) {

        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand command = FetchCommand.class.cast(cmd);

        final Object fetchAgainCmd = command;

        Retry r = command.retry;
        if (r == null) {
            command.retry =
                    new Retry(Retry.Backoff.values()[0]);
            retryCount = 1;
        } else {
            command.retry =
                    new Retry(command.retry.getBackoff().next());
        }

        if (command.retry.getBackoff() == Retry.Backoff.ABANDON) {
            exe.requestTransitionTo(Done.class, command);
            return null;
        }

        // The task runs only when ConfigMeta fires it, and it reuses the same command object, so
        // its Retry carries over to the next failure.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                exe.requestTransitionTo(Fetching.class, fetchAgainCmd);
            }
        };

        exe.getSystem().getCollaborator(ConfigMeta.class).recordRetry(
                tt, command.retry.getSecondsToRetry() * 1000L);

        //append "_retry_<count>" to the current reason code, or replace the last character with the new count
        Transport fetcher = command.fetcher;
        String reasonCode = fetcher.getReasonCode();
        // The first retry appends the suffix, so "abc" becomes "abc_retry_1". Later retries
        // replace the final character, turning "abc_retry_1" into "abc_retry_2".
        if (!reasonCode.contains("retry")) {
            reasonCode += "_retry_" + retryCount++;
        } else {
            reasonCode = reasonCode.substring(0, reasonCode.length() - 1) + retryCount++;
        }

        fetcher.setReasonCode(reasonCode);

        return null;
    }

    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
