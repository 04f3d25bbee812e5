package io.privobex.android.sdk.media.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Notification utilities.
 */
public class NotificationOptions implements Parcelable {
    public static final String ACTION_TOGGLE_PLAYBACK = "io.privobex.android.sdk.media.playback";

    public static final String ACTION_PREV = "io.privobex.android.sdk.media.prev";

    public static final String ACTION_NEXT = "io.privobex.android.sdk.media.next";

    public static final String ACTION_CLEAR = "io.privobex.android.sdk.media.clear";

    /**
     * CLASS retention makes this a lint check on string arguments only. Nothing enforces it at run
     * time, which is why Builder.validate repeats the same four values.
     */
    @Retention(RetentionPolicy.CLASS)
    @StringDef({ACTION_TOGGLE_PLAYBACK,
            ACTION_PREV,
            ACTION_NEXT,
            ACTION_CLEAR})
    public @interface NOTIFICATION_ACTIONS {
    }

    /**
     * After build(), a non-null actions holds at most 4 ACTION_* values. In that case
     * compatActionIndices holds at most 3 distinct indices into it.
     */
    private List<String> actions;
    private int[] compatActionIndices;
    private int pauseDrawableResId;
    private int playDrawableResId;
    private int skipPrevDrawableResId;
    private int skipNextDrawableResId;
    private int clearDrawableResId;
    private int smallIcon;
    private Bitmap largeIcon;
    private int color;

    /**
     * The specific activity class name of your application to implement a special response
     * from clicking on the button (typically bringing up the {@link Player}).
     */
    private String targetClassName;

    /**
     * {@link android.app.NotificationChannel} is added in
     * {@link Build.VERSION_CODES#O}, to compatible to lower version, we have another way to
     * configure our {@link android.app.Notification}, so we need to implement two types of
     * implementation.
     */
    private NotificationChannel channel;

    private NotificationOptions(List<String> actions, int[] compatActionIndices,
                                int pauseDrawableResId,
                                int playDrawableResId,
                                int skipPrevDrawableResId,
                                int skipNextDrawableResId,
                                int clearDrawableResId,
                                int smallIcon,
                                Bitmap largeIcon, int color, String targetClassName,
                                NotificationChannel channel) {
        this.actions = actions;
        this.compatActionIndices = compatActionIndices;
        this.pauseDrawableResId = pauseDrawableResId;
        this.playDrawableResId = playDrawableResId;
        this.skipPrevDrawableResId = skipPrevDrawableResId;
        this.skipNextDrawableResId = skipNextDrawableResId;
        this.clearDrawableResId = clearDrawableResId;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.color = color;
        this.targetClassName = targetClassName;
        // NotificationChannel only exists from API 26. Below that, any channel passed in is
        // dropped and the field stays null.
        if (NotificationManagerHelper.isAtLeastOreo()) {
            this.channel = channel;
        }
    }

    /**
     * Reads must follow writeToParcel in the same order and with the same Oreo check. Both sides
     * test the same API level, so the optional channel entry is either written and read or skipped
     * on both.
     */
    protected NotificationOptions(Parcel in) {
        // Returns null when a null list was written, so a null actions survives the round trip.
        actions = in.createStringArrayList();
        compatActionIndices = in.createIntArray();
        pauseDrawableResId = in.readInt();
        playDrawableResId = in.readInt();
        skipPrevDrawableResId = in.readInt();
        skipNextDrawableResId = in.readInt();
        clearDrawableResId = in.readInt();
        smallIcon = in.readInt();
        // writeParcelable records null as well, so an unset large icon comes back as null.
        largeIcon = in.readParcelable(Bitmap.class.getClassLoader());
        color = in.readInt();
        targetClassName = in.readString();
        if (NotificationManagerHelper.isAtLeastOreo()) {
            channel = in.readParcelable(NotificationChannel.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(actions);
        dest.writeIntArray(compatActionIndices);
        dest.writeInt(pauseDrawableResId);
        dest.writeInt(playDrawableResId);
        dest.writeInt(skipPrevDrawableResId);
        dest.writeInt(skipNextDrawableResId);
        dest.writeInt(clearDrawableResId);
        dest.writeInt(smallIcon);
        dest.writeParcelable(largeIcon, flags);
        dest.writeInt(color);
        dest.writeString(targetClassName);
        if (NotificationManagerHelper.isAtLeastOreo()) {
            dest.writeParcelable(channel, flags);
        }
    }

    public static final Creator<NotificationOptions> CREATOR =
            new Creator<NotificationOptions>() {
                @Override
                public NotificationOptions createFromParcel(Parcel in) {
                    return new NotificationOptions(in);
                }

                @Override
                public NotificationOptions[] newArray(int size) {
                    return new NotificationOptions[size];
                }
            };

    /**
     * Get the actions shown in media notification
     *
     * @return list of actions in {@link NOTIFICATION_ACTIONS}
     */
    public List<String> getActions() {
        // Returns the stored list itself, not a copy.
        return actions;
    }

    public NotificationChannel getChannel() {
        // Always null below Oreo.
        return channel;
    }

    /**
     * Get the icon showed in collapsed state media notification for the clear button.
     */
    public int getClearDrawableResId() {
        return clearDrawableResId;
    }

    /**
     * Get the application color set to notification.
     * {@link NotificationCompat.Builder#setColor(int)}.
     *
     * @return ColorInt
     */
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * Positions into getActions() that are shown in the compact view. This is null or unchecked
     * when no actions were set.
     */
    public int[] getCompatActionIndices() {
        return compatActionIndices;
    }

    /**
     * Get the large icon set to notification.
     *
     * @return the {@link Bitmap} of larger icon
     */
    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    /**
     * Get the icon showed in collapsed state media notification for the pause button.
     *
     * @return the drawable resource ID for calling from NotificationCompat.Action
     */
    public int getPauseDrawableResId() {
        return pauseDrawableResId;
    }

    /**
     * Get the icon showed in collapsed state media notification for the play button.
     *
     * @return the drawable resource ID for calling from NotificationCompat.Action
     */
    @DrawableRes
    public int getPlayDrawableResId() {
        return playDrawableResId;
    }

    /**
     * Get the icon showed in collapsed state media notification for the skip next
     * ({@link PlaybackStateCompat#ACTION_SKIP_TO_NEXT}) button.
     *
     * @return the drawable resource ID for calling from NotificationCompat.Action
     */
    public int getSkipNextDrawableResId() {
        return skipNextDrawableResId;
    }

    /**
     * Get the icon showed in collapsed state media notification for the skip previous
     * ({@link PlaybackStateCompat#ACTION_SKIP_TO_PREVIOUS}) button.
     *
     * @return the drawable resource ID for calling from NotificationCompat.Action
     */
    public int getSkipPrevDrawableResId() {
        return skipPrevDrawableResId;
    }

    /**
     * Get the small icon set to notification.
     *
     * @return the drawable resource ID of the small icon
     */
    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * Get the specific activity class name to override the click response from the notification
     * (typically bringing up the {@link Player}).
     */
    public String getTargetClassName() {
        return targetClassName;
    }

    /**
     * Used to build the {@link NotificationOptions}.
     */
    public static class Builder {

        private List<String> actions;
        private int[] compatActionIndices;
        private int pauseDrawableResId;
        private int playDrawableResId;
        private int skipPrevDrawableResId;
        private int skipNextDrawableResId;
        private int clearDrawableResId;
        private int smallIcon;
        private Bitmap largeIcon;
        private int color;
        private String targetClassName;
        /**
         * Created along with the Builder, so built options get a channel even when setChannel is
         * never called. It is null below Oreo.
         */
        private NotificationChannel channel = createDefaultChannel();

        /**
         * With no actions set, nothing is checked, including compatActionIndices.
         */
        private void validate() throws IllegalArgumentException {
            if (actions == null) return;

            // Once actions are set, compact indices are required. An empty array passes.
            if (compatActionIndices == null) {
                throw new IllegalArgumentException("compatActionIndices are not set.");
            } else if (actions.size() > 4) {
                throw new IllegalArgumentException(
                        "Actions list size should be less or equal to 4.");
            } else if (compatActionIndices.length > 3) {
                throw new IllegalArgumentException(
                        "compatActionIndices should be less or equal to 3.");
            }

            // Only membership is checked, so an action may appear more than once. A null entry
            // fails with "Invalid action: null.".
            List<String> validActions = new ArrayList<>();
            validActions.add(NotificationOptions.ACTION_TOGGLE_PLAYBACK);
            validActions.add(NotificationOptions.ACTION_PREV);
            validActions.add(NotificationOptions.ACTION_NEXT);
            validActions.add(NotificationOptions.ACTION_CLEAR);

            for (String action : actions) {
                if (!validActions.contains(action)) {
                    throw new IllegalArgumentException("Invalid action: " + action + ".");
                }
            }

            // Each index must point into actions. With 3 actions, index 3 is rejected.
            for (int compatActionIndex : compatActionIndices) {
                if (compatActionIndex >= actions.size()) {
                    throw new IllegalArgumentException(
                            "Invalid compat action index: " + compatActionIndex + ".");
                }
            }

            // A pairwise check is enough because at most 3 indices reach this point. For example,
            // {0, 2, 0} fails here.
            for (int i = 0; i < compatActionIndices.length; i++) {
                for (int j = i + 1; j < compatActionIndices.length; j++) {
                    if (compatActionIndices[i] == compatActionIndices[j]) {
                        throw new IllegalArgumentException(
                                "Every compat action index should be unique.");
                    }
                }
            }
        }

        /**
         * IMPORTANCE_LOW lets the notification show without sound. The id and name are fixed, so
         * every Builder using the default produces an equal channel.
         */
        private NotificationChannel createDefaultChannel() {
            if (!NotificationManagerHelper.isAtLeastOreo()) {
                return null;
            }

            return new NotificationChannel("PrivobexPlayer", "Player",
                    NotificationManager.IMPORTANCE_LOW);
        }

        /**
         * Build {@link NotificationOptions} with current {@link Builder}.
         *
         * @throws IllegalArgumentException if input is invalid
         */
        public NotificationOptions build() throws IllegalArgumentException {
            // Validation runs first, so invalid input throws and no NotificationOptions is
            // created.
            validate();
            return new NotificationOptions(actions, compatActionIndices, pauseDrawableResId,
                    playDrawableResId, skipPrevDrawableResId, skipNextDrawableResId,
                    clearDrawableResId, smallIcon, largeIcon, color, targetClassName, channel);
        }

        /**
         * Set the actions to be shown in media notification.
         *
         * @param actions           list of actions in {@link NOTIFICATION_ACTIONS}
         * @param compatActionIndex see
         *                          {@link MediaStyle#setShowActionsInCompactView(int...)}, can set
         *                          maximum 3 indices in a {@code int[]}
         * @return this builder
         */
        public Builder setActions(List<String> actions, int[] compatActionIndex) {
            // Both values are stored by reference and checked only when build() runs. Changes made
            // to them after build() are not validated.
            this.actions = actions;
            this.compatActionIndices = compatActionIndex;
            return Builder.this;
        }

        /**
         * When Android SDK is higher than {@link Build.VERSION_CODES#O}, the notification
         * UI is determined by the given {@link NotificationChannel}. If not set, a default
         * channel will be used. See {@link #createDefaultChannel()}.
         *
         * @param channel The shown style of notification
         * @return this builder
         */
        public Builder setChannel(NotificationChannel channel) {
            // Passing null replaces the default channel, leaving the built options without one.
            this.channel = channel;
            return Builder.this;
        }

        /**
         * Set the icon showed in collapsed state media notification for the clear button.
         *
         * @param clearDrawableResId the drawable resource ID for calling from NotificationCompat
         *                           .Action
         * @return this builder
         */
        public Builder setClearDrawableResId(@DrawableRes int clearDrawableResId) {
            this.clearDrawableResId = clearDrawableResId;
            return Builder.this;
        }

        /**
         * Set the application color to notification. See {@link NotificationCompat.Builder#setColor
         * (int)}.
         *
         * @param color {@link ColorInt}
         * @return this builder
         */
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return Builder.this;
        }

        /**
         * Set the large icon showed in media notification.
         *
         * @param largeIcon the large icon
         * @return this builder
         */
        public Builder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return Builder.this;
        }

        /**
         * Set the icon showed in collapsed state media notification for the pause button.
         *
         * @param pauseDrawableResId the drawable resource ID for calling from NotificationCompat
         *                           .Action
         * @return this builder
         */
        public Builder setPauseDrawableResId(@DrawableRes int pauseDrawableResId) {
            this.pauseDrawableResId = pauseDrawableResId;
            return Builder.this;
        }

        /**
         * Set the icon showed in collapsed state media notification for the play button.
         *
         * @param playDrawableResId the drawable resource ID for calling from NotificationCompat
         *                          .Action
         * @return this builder
         */
        public Builder setPlayDrawableResId(@DrawableRes int playDrawableResId) {
            this.playDrawableResId = playDrawableResId;
            return Builder.this;
        }

        /**
         * Set the icon showed in collapsed state media notification for the next track button.
         *
         * @param skipNextDrawableResId the drawable resource ID for calling from
         *                              NotificationCompat.Action
         * @return this builder
         */
        public Builder setSkipNextDrawableResId(@DrawableRes int skipNextDrawableResId) {
            this.skipNextDrawableResId = skipNextDrawableResId;
            return Builder.this;
        }

        /**
         * Set the icon showed in collapsed state media notification for the previous track button.
         *
         * @param skipPrevDrawableResId the drawable resource ID for calling from
         *                              NotificationCompat.Action
         * @return this builder
         */
        public Builder setSkipPrevDrawableResId(@DrawableRes int skipPrevDrawableResId) {
            this.skipPrevDrawableResId = skipPrevDrawableResId;
            return Builder.this;
        }

        /**
         * Set the small icon set to notification.
         *
         * @param smallIcon the drawable resource ID of the small icon
         * @return this builder
         */
        public Builder setSmallIconResId(@DrawableRes int smallIcon) {
            this.smallIcon = smallIcon;
            return Builder.this;
        }

        /**
         * Set the specific activity class name to override the click response from the notification
         * (typically bringing up the {@link Player}).
         *
         * @return this builder
         */
        public Builder setTargetClassName(String className) {
            this.targetClassName = className;
            return Builder.this;
        }

    }

}
