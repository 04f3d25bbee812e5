/*
 * Sends a pending snap-up selling reminder once. It reads the saved subscription, sends a
 * notification built from it, then clears the saved value so a later check finds nothing to send.
 */
package com.yahoo.mobile.client.android.ecstore.reminder;

import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription;
import com.yahoo.mobile.client.android.ecstore.notification.StoNotificationRequest;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SnapupSellingReminderStrategy implements StoReminderStrategy {

    /**
     * Completes without suspending: every path returns Unit.INSTANCE directly, so the continuation
     * is never used.
     */
    @Nullable
    @Override
    public Object checkAndSendReminder(@NotNull final Continuation<? super Unit> $completion) {
        final SnapupSellingReminderSubscription subscription = PreferenceUtils
                .getSnapupSellingReminderSubscription();
        // A missing subscription, or one with no products, ends the check without sending.
        if (subscription == null || subscription.getProducts().isEmpty()) {
            return Unit.INSTANCE;
        }

        final StoNotificationRequest.SnapupSellingReminder notificationRequest =
                new StoNotificationRequest.SnapupSellingReminder(subscription);
        notificationRequest.send();
        // The subscription is cleared only after send returns; if send throws, it stays saved.
        PreferenceUtils.setSnapupSellingReminderSubscription(null);
        return Unit.INSTANCE;
    }

    /**
     * Returns an empty range, so this reminder has no trigger window.
     */
    @NotNull
    @Override
    public IntRange getTriggerTimeRange() {
        return IntRange.Companion.getEMPTY();
    }

    /**
     * Returns false, so the reminder also runs for logged-out users.
     */
    @Override
    public boolean requiredUserLogin() {
        return false;
    }

    /**
     * Returns false, so no further reminder is scheduled after this one.
     */
    @Override
    public boolean autoScheduleNextReminder() {
        return false;
    }
}
