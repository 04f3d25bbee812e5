package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.EventListenerAdapter;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.PendingNotificationPresenter;

/**
 * Default implementation for presenting quick prompts to the user of pending authentication
 * notifications.
 * This will show the user a snackbar with a clickable message.
 *
 * To use a different UI, implement the {@link PendingNotificationPresenter}.
 */
public class DefaultPendingNotificationPresenter implements PendingNotificationPresenter {
    @Override
    public final void show(Activity activity, String message, final ActionListener listener) {
        Snackbar snackbar = Snackbar.with(activity);

        snackbar.text(message);
        // The condition is always false, so the duration is always 60000 ms.
        snackbar.duration(60000L <= 0 ? snackbar.getDuration() : 60000L);

        //Set Drawable
        final int main_gradient = R.drawable.yahoo_account_fuji_gradient_blue;
        snackbar.backgroundDrawable(main_gradient);
        snackbar.type(SnackbarType.MULTI_LINE);

        //Set touch listener
        snackbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction();
            }
        });

        // The library has no text-appearance option; the style goes on its text view when shown.
        snackbar.eventListener(new EventListenerAdapter() {
            @Override
            public void onShow(Snackbar shown) {
                ((TextView) shown.findViewById(R.id.sb__text)).setTextAppearance(shown.getContext(), R.style.AccountSnackbarText);
            }
        });

        SnackbarManager.show(snackbar);
    }

    @Override
    public final void dismiss() {
        // Only the snackbar currently shown is dismissed; with none showing this does nothing.
        if (SnackbarManager.getCurrentSnackbar() != null) {
            Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
            // The dismiss animation is turned off before closing; leave the order as is.
            snackbar.dismissAnimation(false);
            snackbar.dismiss();
        }
    }
}
