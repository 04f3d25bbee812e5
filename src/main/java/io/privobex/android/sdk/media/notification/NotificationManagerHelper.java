/*
 * Keeps the playback service's media notification in step with its media session. The constructor
 * connects a controller to the service's session token. startNotification builds the first
 * notification, listens to the controller and to the notification's button broadcasts, and moves
 * the service to the foreground. Controller callbacks rebuild and repost the notification under
 * one fixed id, and button broadcasts become transport-control calls. stopNotification undoes
 * those registrations and leaves the foreground; the started flag guards both methods, so either
 * can be called repeatedly. Icons, color, channel and buttons come from the optional
 * NotificationOptions; without them a default low-importance channel is used and no buttons are
 * added.
 */
package io.privobex.android.sdk.media.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import java.util.List;

/**
 * Shows the media notification of the playback service. While started, the service runs in the
 * foreground, the notification follows the session's metadata and playback state, and its buttons
 * are sent back to the session's transport controls.
 */
public class NotificationManagerHelper {

    /**
     * One id serves startForeground, notify and cancel, so each update replaces the single
     * notification and clearNotification removes that same one.
     */
    private static final int NOTIFICATION_ID = 412;
    private static final int REQUEST_CODE = 100;
    private static final String DEFAULT_CHANNEL_ID = "io.privobex.android.sdk.media.playback_channel";
    private static final String DEFAULT_CHANNEL_NAME = "Media playback";

    private final MediaBrowserServiceCompat service;
    @Nullable
    private final NotificationOptions options;
    private final MediaControllerCompat controller;
    private final NotificationManager notificationManager;
    /**
     * Set only at the end of a successful startNotification and cleared at the start of
     * stopNotification; updateNotification and both start and stop check it.
     */
    private boolean started;

    /**
     * Registered only while started, so metadata and state changes repost the notification only
     * during that time.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateNotification();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateNotification();
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session cannot take transport commands any more, so the notification and
            // foreground state are dropped with it.
            stopNotification();
        }
    };

    /**
     * The buttons of the notification come back here as broadcasts with the ACTION_* values of
     * NotificationOptions.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action cannot match any case and is ignored before the
            // transport controls are fetched.
            if (action == null) {
                return;
            }
            MediaControllerCompat.TransportControls controls = controller.getTransportControls();
            switch (action) {
                case NotificationOptions.ACTION_TOGGLE_PLAYBACK:
                    // The choice between pause and play uses the playback state at the moment of
                    // the press, not the button shown when the notification was last built.
                    if (isPlaying()) {
                        controls.pause();
                    } else {
                        controls.play();
                    }
                    break;
                case NotificationOptions.ACTION_PREV:
                    controls.skipToPrevious();
                    break;
                case NotificationOptions.ACTION_NEXT:
                    controls.skipToNext();
                    break;
                // The delete intent of the notification sends this same action, so swiping the
                // notification away also stops playback and leaves the foreground.
                case NotificationOptions.ACTION_CLEAR:
                    controls.stop();
                    stopNotification();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @throws RemoteException when no controller can be connected to the service's session
     */
    public NotificationManagerHelper(MediaBrowserServiceCompat service, @Nullable NotificationOptions options)
            throws RemoteException {
        this.service = service;
        this.options = options;
        this.controller = new MediaControllerCompat(service, service.getSessionToken());
        // This can be null; updateNotification, getChannelId and clearNotification each check it
        // before use.
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Notification channels exist from Android 8.0 (API 26) on.
     */
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Shows the notification and moves the service to the foreground. A second call while started
     * does nothing.
     */
    public void startNotification() {
        if (started) {
            return;
        }
        // The notification is built before anything is registered, so if building throws, no
        // callback or receiver is left registered and started stays false.
        Notification notification = buildNotification();
        controller.registerCallback(controllerCallback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationOptions.ACTION_TOGGLE_PLAYBACK);
        filter.addAction(NotificationOptions.ACTION_PREV);
        filter.addAction(NotificationOptions.ACTION_NEXT);
        filter.addAction(NotificationOptions.ACTION_CLEAR);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which matches the
        // package-scoped intents built in createActionIntent.
        ContextCompat.registerReceiver(service, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        service.startForeground(NOTIFICATION_ID, notification);
        // Set last, so a second call only returns early after every registration above has been
        // made.
        started = true;
    }

    /**
     * Leaves the foreground and removes the notification. Does nothing when not started.
     */
    public void stopNotification() {
        if (!started) {
            return;
        }
        // Cleared before anything else, so a re-entrant call made while stopping, such as
        // onSessionDestroyed or the clear action, returns at the guard above.
        started = false;
        controller.unregisterCallback(controllerCallback);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is swallowed so the foreground state is still left below.
        try {
            service.unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered.
        }
        // Passing true also removes the notification shown with startForeground.
        service.stopForeground(true);
    }

    /**
     * Removes the notification only, without touching the service state; used when the process is
     * going down after a crash.
     */
    public void clearNotification() {
        // Only the posted notification is cancelled; started, the controller callback and the
        // receiver keep their current state.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public boolean isNotificationStarted() {
        return started;
    }

    private boolean isPlaying() {
        PlaybackStateCompat state = controller.getPlaybackState();
        // Only STATE_PLAYING counts. Buffering, paused or a missing state all read as not playing,
        // so the toggle then sends play and shows the Play button.
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    private void updateNotification() {
        // Callbacks that arrive after stopNotification do nothing here, so they cannot bring the
        // notification back.
        if (started && notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private String getChannelId() {
        // Below API 26 the platform ignores channel ids, so the default id is returned without
        // creating a channel.
        if (!isAtLeastOreo() || notificationManager == null) {
            return DEFAULT_CHANNEL_ID;
        }
        NotificationChannel channel = options != null ? options.getChannel() : null;
        if (channel == null) {
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
        }
        // This runs on every build; the platform allows creating a channel whose id already
        // exists.
        notificationManager.createNotificationChannel(channel);
        return channel.getId();
    }

    private PendingIntent createActionIntent(String action) {
        // The explicit package keeps the broadcast inside this app. The shared request code still
        // yields a separate PendingIntent per action because the intents differ in action, and
        // FLAG_UPDATE_CURRENT refreshes an existing one.
        Intent intent = new Intent(action).setPackage(service.getPackageName());
        return PendingIntent.getBroadcast(service, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, getChannelId());
        MediaMetadataCompat metadata = controller.getMetadata();
        if (metadata != null) {
            builder.setContentTitle(metadata.getDescription().getTitle())
                    .setContentText(metadata.getDescription().getSubtitle());
        }
        // The notification is ongoing only while playing. Once paused it can be swiped away, which
        // fires the ACTION_CLEAR delete intent.
        builder.setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(createActionIntent(NotificationOptions.ACTION_CLEAR))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(isPlaying());

        // Linking the session token lets the system tie the notification to the session's
        // controls.
        MediaStyle style = new MediaStyle().setMediaSession(service.getSessionToken());
        if (options != null) {
            // A resource id of 0 means no icon was configured, so the builder keeps its own
            // default.
            if (options.getSmallIcon() != 0) {
                builder.setSmallIcon(options.getSmallIcon());
            }
            if (options.getLargeIcon() != null) {
                builder.setLargeIcon(options.getLargeIcon());
            }
            builder.setColor(options.getColor());

            // Buttons are added in list order, and addAction skips any string that is not one of
            // the four known actions.
            List<String> actions = options.getActions();
            if (actions != null) {
                for (String action : actions) {
                    addAction(builder, action);
                }
                // Compact-view indices point into the buttons as actually added, so a skipped
                // unknown entry in the list shifts the positions of the buttons after it.
                int[] compatIndices = options.getCompatActionIndices();
                if (compatIndices != null) {
                    style.setShowActionsInCompactView(compatIndices);
                }
            }
        }
        builder.setStyle(style);
        return builder.build();
    }

    /**
     * Only called from buildNotification when options is not null, which is what allows options to
     * be dereferenced without a check here.
     */
    private void addAction(NotificationCompat.Builder builder, String action) {
        switch (action) {
            case NotificationOptions.ACTION_TOGGLE_PLAYBACK:
                // Icon and label reflect the state at build time; a playback state change triggers
                // updateNotification, which rebuilds the button.
                if (isPlaying()) {
                    builder.addAction(options.getPauseDrawableResId(), "Pause", createActionIntent(action));
                } else {
                    builder.addAction(options.getPlayDrawableResId(), "Play", createActionIntent(action));
                }
                break;
            case NotificationOptions.ACTION_PREV:
                builder.addAction(options.getSkipPrevDrawableResId(), "Previous", createActionIntent(action));
                break;
            case NotificationOptions.ACTION_NEXT:
                builder.addAction(options.getSkipNextDrawableResId(), "Next", createActionIntent(action));
                break;
            case NotificationOptions.ACTION_CLEAR:
                builder.addAction(options.getClearDrawableResId(), "Clear", createActionIntent(action));
                break;
            default:
                break;
        }
    }
}
