package com.yahoo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.animatedview.AnimatedView;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Builds one toast view, inflated once in the constructor; setters change that view directly and
 * return this for chaining. show() applies the colours, passes the builder to the FujiSuperToast
 * singleton, then moves accessibility focus to the message.
 */
public class FujiSuperToastBuilder {
    public static final int INVALID_ANIMATED_ICON_RES_ID = -1;

    @RawRes
    private int animatedIconResId = INVALID_ANIMATED_ICON_RES_ID;
    private AnimatedView animatedIcon;
    /**
     * Defaults to true, so a toast may auto-dismiss unless setAllowAutoDismiss(false) is called.
     */
    private boolean allowAutoDismiss = true;
    private Context context;
    /**
     * Stays 0 until setDuration is called.
     */
    private int durationMs;
    private int extraBottomMargin = 0;
    /**
     * Defaults to 0, which is not a mapped style, so an unset toast uses the success background.
     */
    private int toastStyle;
    private boolean shouldPersistAcrossActivities = true;
    private IProgressBarUpdater progressBarUpdater;
    private final ImageView icon;
    private final ViewGroup iconContainer;
    private final ViewGroup dismissContainer;
    private final ImageView dismissIcon;
    private final TextView messageText;
    private final TextView toastButton;
    private final View divider;
    private final ViewGroup toastView;
    private ProgressBar progressBar;
    private final TextView progressPercentage;
    private boolean isDarkMode = false;

    @SuppressLint("InflateParams")
    public FujiSuperToastBuilder(Context context) {
        this.context = context;
        // Inflated with a null root, so the layout's root parameters are not applied here; whoever
        // shows the toast attaches the view.
        toastView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fuji_super_toast, null);
        messageText = toastView.findViewById(R.id.toast_message);
        toastButton = toastView.findViewById(R.id.toast_button);
        iconContainer = toastView.findViewById(R.id.toast_icon_container);
        icon = toastView.findViewById(R.id.toast_icon);
        animatedIcon = toastView.findViewById(R.id.toast_animated_icon);
        divider = toastView.findViewById(R.id.divider);
        dismissIcon = toastView.findViewById(R.id.dismiss_icon);
        dismissContainer = toastView.findViewById(R.id.toast_dismiss);
        progressBar = toastView.findViewById(R.id.fuji_progress_bar);
        progressPercentage = toastView.findViewById(R.id.progress_percentage);


        // Replaced at construction, so every toast uses the circular progress drawable whatever
        // the layout declares.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.fuji_super_toast_circular_progress_bar));

        // Add extra touch area to the toast button, to make it easier to touch
        toastView.post(Util.getTouchDelegateAction(context, toastView, toastButton, R.dimen.fuji_super_toast_button_extra_touch_area,
                R.dimen.fuji_super_toast_button_extra_touch_area, R.dimen.fuji_super_toast_button_extra_touch_area,
                R.dimen.fuji_super_toast_button_extra_touch_area));
    }

    public interface ICancelButtonPressedListener {
        void cancelPressed();
    }

    public interface IDismissButtonPressedListener {
        void dismissPressed();
    }

    /**
     * The focus request is posted so it runs after show() has attached the view. The live region
     * is set at once, so later text changes are announced assertively.
     */
    private void setAccessibilityFocus() {
        messageText.post(new Runnable() {
            @Override
            public void run() {
                messageText.requestFocus();
                messageText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

            }
        });
        messageText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
    }

    /**
     * Reads the current visibility of the icon container and the button, so it must run after
     * those setters; show() calls it first for this reason.
     */
    private void updateColors() {
        // Style 5 is the info style
        if (toastStyle == 5 && iconContainer.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(ContextCompat.getColor(context, (isDarkMode ? R.color.fuji_inkwell : R.color.fuji_pebble)));
        } else {
            divider.setVisibility(View.GONE);
        }

        // A hidden button keeps whatever text colour it already had.
        if (toastButton.getVisibility() == View.VISIBLE) {
            toastButton.setTextColor(ContextCompat.getColor(context, isDarkMode ? R.color.fuji_sky : R.color.fuji_dory));
        }
        messageText.setTextColor(ContextCompat.getColor(context, isDarkMode ? R.color.fuji_grey_hair : R.color.fuji_batcave));
    }

    /**
     * Icon background for the current style and theme. Only 1, 3, 4 and 5 are mapped; any other
     * value, including the default 0, gets the success drawable.
     */
    @Nullable
    public Drawable getBackgroundDrawable() {
        switch (toastStyle) {
            case 5: // info
                return ContextCompat.getDrawable(context, isDarkMode ? R.drawable.fuji_toast_icon_bg_info_dark : R.drawable.fuji_toast_icon_bg_info_light);
            case 3: // feature cue
                return ContextCompat.getDrawable(context, R.drawable.fuji_toast_icon_bg_feature_cue);
            case 1: // attention
                return ContextCompat.getDrawable(context, R.drawable.fuji_toast_icon_bg_attention);
            case 4: // warning
                return ContextCompat.getDrawable(context, R.drawable.fuji_toast_icon_bg_warning);
            default:
                return ContextCompat.getDrawable(context, R.drawable.fuji_toast_icon_bg_success);
        }
    }

    /**
     * Returns the drawable to be used as the background of the toast
     *
     * @return the drawable to be used as the background.
     */
    public Drawable getToastBackground() {
        int resId = isDarkMode ? R.drawable.fuji_toast_bg_dark : R.drawable.fuji_toast_bg_light;
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Provides View for toast
     *
     * @return View representing the toast
     */
    @NonNull
    public View getView() {
        return toastView;
    }

    @NonNull
    public FujiSuperToastBuilder setAnimatedIcon(@RawRes int gifResId, boolean renderLuminance, @ColorInt int foregroundColor) {
        // The -1 sentinel makes this a no-op, so getAnimatedIcon keeps returning null.
        if (gifResId != INVALID_ANIMATED_ICON_RES_ID) {
            animatedIconResId = gifResId;
            iconContainer.setVisibility(View.VISIBLE);
            animatedIcon.setVisibility(View.VISIBLE);
            animatedIcon.setRenderLuminance(renderLuminance);
            animatedIcon.setForegroundColor(foregroundColor);
            animatedIcon.setGif(gifResId);
        }
        return this;
    }

    public FujiSuperToastBuilder setAllowAutoDismiss(boolean allowAutoDismiss) {
        this.allowAutoDismiss = allowAutoDismiss;
        return this;
    }

    /**
     * Set the drawable for a button on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setButtonDrawable(Drawable buttonDrawable) {
        // Makes the button visible even if it has no text.
        toastButton.setVisibility(View.VISIBLE);
        toastButton.setBackground(buttonDrawable);
        return this;
    }

    /**
     * Set the OnClickListener for the button on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setButtonListener(@Nullable View.OnClickListener buttonListener) {
        toastButton.setOnClickListener(buttonListener);
        return this;
    }

    /**
     * Set the text of the button on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setButtonText(@Nullable String buttonText) {
        // Null or empty text hides the button; a later setButtonDrawable makes it visible again.
        if (Util.isEmpty(buttonText)) {
            toastButton.setVisibility(View.GONE);
        } else {
            toastButton.setVisibility(View.VISIBLE);
            toastButton.setText(buttonText);
        }

        return this;
    }

    /**
     * Passes no listener, but still replaces the button's click listener with the dismiss handler.
     */
    public FujiSuperToastBuilder setCancelButton(boolean showCancel, @Nullable String action, @Nullable Drawable drawable) {
        setCancelButton(showCancel, action, drawable, null);
        return this;
    }

    /**
     * Button on the right side of the toast. Clicking it dismisses the toast.
     *
     * @param dismissDrawable    Drawable to use as the button icon. Null to keep using the existing drawable.
     * @param buttonPressedListener Listener associated with the dismiss event.
     */
    public FujiSuperToastBuilder setDismissButton(
            @Nullable Drawable dismissDrawable, @Nullable final IDismissButtonPressedListener buttonPressedListener) {
        // A null drawable leaves the current icon and the dismiss container's visibility as they
        // are.
        if (dismissDrawable != null) {
            setDismissDrawable(dismissDrawable);
        }

        // Dismisses whichever toast the singleton currently holds by sending message 1 to its
        // handler, then notifies the optional listener.
        setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save a reference of the current active singleton
                // instance of super toast.
                FujiSuperToast superToast = FujiSuperToast.getInstance();

                // Dismiss
                Handler handler = superToast.getToastHandler();
                handler.sendMessage(handler.obtainMessage(1));

                if (buttonPressedListener != null) {
                    buttonPressedListener.dismissPressed();
                }
            }
        });
        return this;
    }

    /**
     * Set the drawable for a button on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setDismissDrawable(Drawable dismissDrawable) {
        dismissContainer.setVisibility(View.VISIBLE);
        dismissIcon.setImageDrawable(dismissDrawable);
        return this;
    }

    /**
     * Set the OnClickListener for the dismiss button on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setDismissListener(@Nullable View.OnClickListener dismissListener) {
        dismissContainer.setOnClickListener(dismissListener);
        return this;
    }

    /**
     * Set the drawable used as the icon on the left side of the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setIcon(@Nullable Drawable iconDrawable) {
        // A null drawable is ignored and does not hide an icon that is already showing.
        if (iconDrawable != null) {
            iconContainer.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(iconDrawable);
        }
        return this;
    }

    /**
     * Get the container for the icon
     */
    @Nullable
    public ViewGroup getIconContainer() {
        return iconContainer;
    }

    /**
     * Get the view used for animated icon.
     */
    @Nullable
    public AnimatedView getAnimatedIcon() {
        // Returns null unless setAnimatedIcon was given a valid id, even though the view exists in
        // the layout.
        AnimatedView result = null;
        if (animatedIconResId != INVALID_ANIMATED_ICON_RES_ID) {
            result = animatedIcon;
        }
        return result;
    }

    public boolean getAllowAutoDismiss() {
        return allowAutoDismiss;
    }

    /**
     * Set the text of the toast's message.
     */
    @NonNull
    public FujiSuperToastBuilder setMessage(@Nullable String message) {
        messageText.setText(message);
        return this;
    }

    @NonNull
    public FujiSuperToastBuilder setMessage(@Nullable Spannable spannable) {
        messageText.setText(spannable);
        return this;
    }

    /**
     * Set the OnClickListener for the text message on the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setMessageTextListener(@Nullable View.OnClickListener messageTextListener) {
        messageText.setOnClickListener(messageTextListener);
        return this;
    }

    /**
     * Set the gravity for the message.
     */
    @NonNull
    public FujiSuperToastBuilder setTextGravity(int textGravity) {
        messageText.setGravity(textGravity);
        return this;
    }

    /**
     * Set single line for the message.
     */
    @NonNull
    public FujiSuperToastBuilder setTextSingleLine(boolean singleLine) {
        messageText.setSingleLine(singleLine);
        return this;
    }

    @NonNull
    public FujiSuperToastBuilder setViewId(int viewId) {
        toastView.setId(viewId);
        return this;
    }

    /**
     * Empty action text or a null drawable leaves the existing button text or background in place.
     * The click listener is always replaced.
     */
    public FujiSuperToastBuilder setCancelButton(
            boolean showCancel,
            @Nullable String action,
            @Nullable Drawable drawable,
            @Nullable final ICancelButtonPressedListener cancelButtonPressedListener) {
        if (!Util.isEmpty(action)) {
            setButtonText(action);
        }
        if (drawable != null) {
            setButtonDrawable(drawable);
        }

        // Same dismissal as the dismiss button: message 1 to the current singleton's handler, then
        // the optional callback.
        setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save a reference of the current active singleton
                // instance of super toast.
                FujiSuperToast superToast = FujiSuperToast.getInstance();

                // Dismiss toast.
                Handler handler = superToast.getToastHandler();
                handler.sendMessage(handler.obtainMessage(1));

                if (cancelButtonPressedListener != null) {
                    cancelButtonPressedListener.cancelPressed();
                }

            }
        });
        return this;
    }

    /**
     * Set the duration of the toast.
     */
    @NonNull
    public FujiSuperToastBuilder setDuration(int durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public int getDurationMs() {
        return durationMs;
    }

    /**
     * Set the extra margin room for toasts that will be overlapped by the soft keyboard.
     */
    @NonNull
    public FujiSuperToastBuilder setExtraBottomMargin(int extraBottomMargin) {
        this.extraBottomMargin = extraBottomMargin;
        return this;
    }

    public int getExtraBottomMargin() {
        return extraBottomMargin;
    }

    /**
     * Sets current theme "mode"
     *
     * @param isDarkMode flag indicating whether theme is currently set to "dark" mode
     */
    public FujiSuperToastBuilder setIsDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        return this;
    }

    /**
     * Set the style of the toast.
     * Values: 1 (attention), 3 (feature cue), 4 (warning), 5 (info); any other value is the success style.
     */
    @NonNull
    public FujiSuperToastBuilder setToastStyle(int toastStyle) {
        this.toastStyle = toastStyle;
        return this;
    }

    public int getToastStyle() {
        return toastStyle;
    }

    @NonNull
    public FujiSuperToastBuilder setShouldPersistAcrossActivities(boolean shouldPersistAcrossActivities) {
        this.shouldPersistAcrossActivities = shouldPersistAcrossActivities;
        return this;
    }

    public boolean getShouldPersistAcrossActivities() {
        return shouldPersistAcrossActivities;
    }

    /**
     * <p>
     * Used to show or hide the circular progress bar on Toasts.
     * </p>
     *
     * @param showProgressBar Set to true to show progress bar. Set to false
     *                        to hide it.
     * @return Toast builder object
     */
    @NonNull
    public FujiSuperToastBuilder showProgressBar(boolean showProgressBar) {
        // Hiding the progress bar also hides the whole icon container, including any static or
        // animated icon shown there.
        int visibility = showProgressBar ? View.VISIBLE : View.GONE;
        iconContainer.setVisibility(visibility);
        progressBar.setVisibility(visibility);
        return this;
    }


    /**
     * <p>
     * Used to update the progress bar on Toasts.
     * </p>
     *
     * @param progress the value for progress as a percentage
     */
    public void updateProgressBar(int progress) {
        // Below 100 the label reads "n%" (42 gives "42%"). At exactly 100 it shows the bare
        // number. Above 100 the bar is still set, but the label keeps its previous text.
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressPercentage.setText(String.valueOf(progress));
        } else if (progress < 100) {
            progressPercentage.setText(progress + "%");
        }
    }

    @NonNull
    public FujiSuperToastBuilder setProgressBarUpdater(@NonNull IProgressBarUpdater progressBarUpdater) {
        this.progressBarUpdater = progressBarUpdater;
        return this;
    }

    @Nullable
    public IProgressBarUpdater getProgressBarUpdater() {
        return progressBarUpdater;
    }

    /**
     * Colours are applied before the hand-off because updateColors depends on visibilities that
     * must already be final. Focus is requested afterwards so it targets the displayed view.
     */
    public void show() {
        updateColors();
        FujiSuperToast.getInstance().show(this);
        setAccessibilityFocus();
    }

    public interface IProgressBarUpdater {
        void update(int progress);
    }
}
