/*
 * Deletes the current account's product review drafts that are older than 90 days, using a cutoff
 * of now minus 90 days in milliseconds. With no account or an empty yid, nothing is removed.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.text.TextUtils;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils;

import java.util.concurrent.TimeUnit;

public class RemoveOutdatedProductReviewDraftsTask extends ECAsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        final IAccount account = ECAccountUtils.getCurrentAccount();

        if ( account != null ) {
            final String yid = account.getYid();

            if ( !TextUtils.isEmpty(yid)) {
                // TimeUnit gives 90 × 86,400,000 = 7,776,000,000 ms, which is too large for int
                // and needs long arithmetic.
                final long ninetyDays = TimeUnit.DAYS.toMillis(90L);
                final long outdatedTimestamp = System.currentTimeMillis() - ninetyDays;

                ECStoreApplication.getDraftReviewDatabase().draftProductReviewDao().removeOutdatedProductReviews(yid, outdatedTimestamp);
            }
        }

        return null;
    }
}
