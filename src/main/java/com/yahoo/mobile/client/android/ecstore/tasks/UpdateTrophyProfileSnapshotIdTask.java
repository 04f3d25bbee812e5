/*
 * Asks the inherited client to update the trophy profile snapshot id in the background, and
 * discards any result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class UpdateTrophyProfileSnapshotIdTask extends ECAsyncTask<Void, Void, Void> {
    public UpdateTrophyProfileSnapshotIdTask() {
        super();
    }

    @Override
    protected Void doInBackground(Void... params) {
        client.updateTrophyProfileSnapshotId();
        return null;
    }
}
