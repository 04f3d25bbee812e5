package com.yahoo.android.yconfig.internal.state;

import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.data.IOUtils;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

/**
 * The end of a fetch, whether it succeeded or was abandoned: listeners hear that it finished, and
 * a mail fetch reports its account so the next one can start.
 */
public class Done implements ControlState {

    @Override
    public Object onCommand(Object cmd, CommandExecution exe) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand command = FetchCommand.class.cast(cmd);

        if (IOUtils.isNotifyFetchListeners(command)) {
            if (command.listener != null) {
                command.listener.onFinished();
            }
        }

        if (command.mailFetchListener != null) {
            command.mailFetchListener.onMailFetchFinished(
                    command.fetcher != null ? command.fetcher.getGUID() : null);
        }

        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
