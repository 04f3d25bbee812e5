/*
 * Static helpers that fill a caller-supplied Dialog with one of the Phoenix layouts, set its
 * texts, icons and click listeners, and tint backgrounds and button colors from theme attributes.
 * Two helpers instead assemble FloatingNotification objects through its builder, and one creates a
 * non-cancelable progress dialog. Each dialog setup requests FEATURE_NO_TITLE before
 * setContentView, because Android only accepts window features before content is added. Tinting
 * takes effect only when a view's background is a GradientDrawable. The button-style helpers
 * install touch listeners that return false, so clicks still reach the click listeners set
 * alongside them.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

public class CustomDialogHelper {

    private CustomDialogHelper() {
        // Do nothing
    }

    /**
     * Fills the two-button layout with a tinted icon, a visible title and a message. Button one
     * gets the outlined text style and button two the filled background style.
     */
    static void setupTwoButtonDialog(Dialog dialog, int iconResId, int iconColorResId, String title, String message,
                                     String buttonOneText, View.OnClickListener buttonOneOnClickListener,
                                     String buttonTwoText, View.OnClickListener buttonTwoOnClickListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        // Must follow setContentView, since it looks up the root view by id in the freshly
        // inflated layout.
        applyDialogBackground(dialog);
        // A transparent window background keeps the window's default frame from showing behind the
        // layout's own tinted background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iconImageView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);

        // getDimension returns float pixels, which the cast truncates; for example, 40.7 becomes
        // 40.
        iconImageView.getLayoutParams().height = (int) iconImageView.getResources().getDimension(R.dimen.phoenix_alert_icon_height);
        iconImageView.setImageResource(iconResId);
        iconImageView.setVisibility(View.VISIBLE);
        // SRC_IN paints the resolved color only where the icon has opaque pixels, so the icon
        // keeps its shape.
        iconImageView.setColorFilter(ContextCompat.getColor(iconImageView.getContext(), iconColorResId), PorterDuff.Mode.SRC_IN);

        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);

        TextView messageTextView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message);
        messageTextView.setText(message);

        Button buttonOne = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        buttonOne.setText(buttonOneText);
        buttonOne.setOnClickListener(buttonOneOnClickListener);
        // The style helper sets a touch listener, not a click listener, so calling it before or
        // after setOnClickListener gives the same result.
        setupTextButtonStyle(buttonOne);

        Button buttonTwo = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        buttonTwo.setText(buttonTwoText);
        setupBackgroundButtonStyle(buttonTwo);
        buttonTwo.setOnClickListener(buttonTwoOnClickListener);
    }

    /**
     * Sets up styling for text button.
     * Changes the border and text color of button based on touch action.
     *
     * @param button input text button
     */
    @SuppressLint("ClickableViewAccessibility")
    static void setupTextButtonStyle(@NonNull Button button) {
        // This single TypedValue is captured by the touch lambda and overwritten by every later
        // resolveAttribute call.
        TypedValue typedValue = new TypedValue();
        Context context = button.getContext();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
        // With resolveRefs true, data holds the resolved value, which is used directly as an ARGB
        // color for both the border and the text.
        setButtonBorderColor(button, typedValue.data);
        button.setTextColor(typedValue.data);

        // Replaces any touch listener already set on the button.
        button.setOnTouchListener((v, event) -> handleTextButtonTouch(theme, typedValue, button, v, event));
    }

    private static boolean handleTextButtonTouch(Resources.Theme theme, TypedValue typedValue, Button button, View v, MotionEvent event) {
        // Only DOWN and UP change colors; any other action, MOVE included, leaves the current
        // colors in place.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // pressed
            theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, typedValue, true);
            setButtonBorderColor(button, typedValue.data);
            button.setTextColor(typedValue.data);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // released
            theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
            setButtonBorderColor(button, typedValue.data);
            button.setTextColor(typedValue.data);
        }
        // Returning false leaves the event unconsumed, so the button's normal handling, including
        // its click listener, still runs.
        return false;
    }

    /**
     * Sets up styling for background button.
     * Changes the background color of button based on touch action.
     *
     * @param button input background button
     */
    @SuppressLint("ClickableViewAccessibility")
    static void setupBackgroundButtonStyle(@NonNull Button button) {
        TypedValue typedValue = new TypedValue();
        Context context = button.getContext();
        Resources.Theme theme = context.getTheme();

        // Only the background fill is tinted here; the text color stays as the layout sets it.
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
        setDrawableColor(button.getBackground(), typedValue.data);

        // Same pattern as the text style: DOWN switches to the pressed color and UP restores the
        // default, all on the one shared TypedValue.
        button.setOnTouchListener((v, event) -> handleBackgroundButtonTouch(theme, typedValue, button, v, event));
    }

    private static boolean handleBackgroundButtonTouch(Resources.Theme theme, TypedValue typedValue, Button button, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // pressed
            theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, typedValue, true);
            setDrawableColor(button.getBackground(), typedValue.data);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // released
            theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, typedValue, true);
            setDrawableColor(button.getBackground(), typedValue.data);
        }
        return false;
    }

    /**
     * Every layout passed to this helper must contain a view with id phoenix_custom_dialog that
     * has a background; otherwise, the getBackground call fails on a null view.
     */
    private static void applyDialogBackground(@NonNull Dialog dialog) {
        View dialogView = dialog.findViewById(R.id.phoenix_custom_dialog);
        Drawable dialogDrawable = dialogView.getBackground();

        TypedValue typedValue = new TypedValue();
        Context context = dialog.getContext();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogBackgroundColor, typedValue, true);
        setDrawableColor(dialogDrawable, typedValue.data);
    }

    private static void setDrawableColor(@NonNull Drawable drawable, int color) {
        // A null drawable also fails the instanceof test, so such backgrounds are left untouched.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    private static void setButtonBorderColor(@NonNull Button button, int color) {
        Drawable buttonDrawable = button.getBackground();
        if (buttonDrawable instanceof GradientDrawable) {
            // getDimensionPixelSize rounds to whole pixels and yields at least 1 for any non-zero
            // dimension.
            int strokeWidth = button.getResources().getDimensionPixelSize(R.dimen.phoenix_button_border_width);
            ((GradientDrawable) buttonDrawable).setStroke(strokeWidth, color);
        }
    }

    /**
     * Maps the arguments one-to-one onto builder calls; note that the
     * leftBackgroundReplaceResource flag is what feeds setAllowDismiss.
     */
    public static FloatingNotification generateFloatingNotificationDialog(String titleMessage, String AlertMessage, int iconResId,
                                                                          boolean showCloseButton, int leftBackgroundResId,
                                                                          boolean leftBackgroundReplaceResource, int floatingModeBottomOffsetRatio) {
        return FloatingNotification.Builder
                .setIconResource(iconResId)
                .setTitleText(titleMessage)
                .setContentText(AlertMessage)
                .setShouldShowCloseButton(showCloseButton)
                .setLeftBackgroundResource(leftBackgroundResId)
                .setAllowDismiss(leftBackgroundReplaceResource)
                .setBottomOffsetRatio(floatingModeBottomOffsetRatio)
                .build();

    }

    /**
     * This method is needed to use HTML formatting inside one button dialog messages
     */
    public static void generateOneButtonDialog(Dialog dialog, String message,
                                               String buttonText, View.OnClickListener buttonOnClickListener) {

        // Shares its layout with the titled variant; the title view is hidden, and the message is
        // parsed as HTML.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);

        // The title can only be hidden after setContentView, because the view exists only once the
        // layout is inflated.
        dialog.findViewById(R.id.phoenix_custom_dialog_title).setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        TextView dialogMessage = dialog.findViewById(R.id.account_custom_dialog_message);
        dialogMessage.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod, anchors from the HTML would be drawn but would not respond
        // to taps.
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        Button dialogButton = dialog.findViewById(R.id.account_custom_dialog_button);

        dialogButton.setText(buttonText);
        setupBackgroundButtonStyle(dialogButton);
        dialogButton.setOnClickListener(buttonOnClickListener);
    }

    /**
     * Same layout as generateOneButtonDialog, but the title is shown, and the description is set
     * as plain text with no HTML parsing or link handling.
     */
    public static void generateOneButtonDialogWithTitle(Dialog dialog, String title, String description, String buttonText,
                                                        View.OnClickListener buttonOnClickListener) {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);

        TextView dialogMessage = dialog.findViewById(R.id.account_custom_dialog_message);
        dialogMessage.setText(description);
        Button dialogButton = dialog.findViewById(R.id.account_custom_dialog_button);

        dialogButton.setText(buttonText);
        setupBackgroundButtonStyle(dialogButton);
        dialogButton.setOnClickListener(buttonOnClickListener);
    }

    public static Dialog generateProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context, R.style.Theme_Phoenix_Dialog);
        // Not cancelable, so neither the back key nor a touch outside dismisses it; the caller
        // must dismiss it explicitly.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.phoenix_progress_dialog);

        // Returned without being shown; the caller decides when to call show.
        return progressDialog;
    }

    /**
     * Two-button variant with a caller-supplied drawable, no title and no icon tint.
     */
    public static void generateTwoButtonDialogWithIcon(Dialog dialog, Drawable iconDrawable, String message,
                                                       String buttonOneText, View.OnClickListener buttonOneOnClickListener,
                                                       String buttonTwoText, View.OnClickListener buttonTwoOnClickListener) {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        ImageView iconImageView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);

        // The drawable is used as given; unlike setupTwoButtonDialog, no color filter or height
        // override is applied.
        iconImageView.setImageDrawable(iconDrawable);
        iconImageView.setVisibility(View.VISIBLE);


        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        // The title is hidden, so the icon sits directly above the message.
        titleTextView.setVisibility(View.GONE);


        TextView messageTextView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message);
        messageTextView.setText(message);

        Button buttonOne = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        buttonOne.setText(buttonOneText);
        setupTextButtonStyle(buttonOne);
        buttonOne.setOnClickListener(buttonOneOnClickListener);

        Button buttonTwo = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        buttonTwo.setText(buttonTwoText);
        setupBackgroundButtonStyle(buttonTwo);
        buttonTwo.setOnClickListener(buttonTwoOnClickListener);
    }


    /**
     * Passes both an icon URL and an icon resource; how the two combine is decided by
     * FloatingNotification.Builder.
     */
    public static FloatingNotification generateTwoButtonFloatingNotificationDialog(String titleMessage, String contentMessage, String iconUrl,
                                                                                   int iconResId, int leftBackgroundResId, boolean showCloseButton, boolean allowInteractionWithBackground,
                                                                                   String buttonText1, View.OnClickListener buttonOnClickListener1, String buttonText2,
                                                                                   View.OnClickListener buttonOnClickListener2) {

        return FloatingNotification.Builder
                .setIconFromUrl(iconUrl)
                .setIconResource(iconResId)
                .setLeftBackgroundResource(leftBackgroundResId)
                .setTitleText(titleMessage)
                .setContentText(contentMessage)
                .setShouldShowCloseButton(showCloseButton)
                .setButton1(buttonText1, buttonOnClickListener1)
                .setButton2(buttonText2, buttonOnClickListener2)
                .setAllowInteractionWithBackground(allowInteractionWithBackground)
                .build();
    }

    /**
     * Takes the description as a CharSequence, so styled spans from the caller are kept. The
     * title's visibility is left as the layout defines it.
     */
    public static void generateTwoVerticalButtonDialog(Dialog dialog, String title,
                                                       CharSequence description,
                                                       String buttonOneText, View.OnClickListener buttonOneOnClickListener,
                                                       String buttonTwoText, View.OnClickListener buttonTwoOnClickListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.phoenix_custom_dialog_two_vertical_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);


        TextView dialogMessage = dialog.findViewById(R.id.account_custom_dialog_description);
        dialogMessage.setText(description);

        Button dialogButtonOne = dialog.findViewById(R.id.account_custom_dialog_button_one);
        dialogButtonOne.setText(buttonOneText);
        dialogButtonOne.setOnClickListener(buttonOneOnClickListener);
        // Only the first button gets the filled style and its press-color touch listener.
        setupBackgroundButtonStyle(dialogButtonOne);

        // The second control is looked up as a TextView and gets no style helper, so it keeps the
        // layout's own appearance.
        TextView dialogButtonTwo = dialog.findViewById(R.id.account_custom_dialog_button_two);
        dialogButtonTwo.setText(buttonTwoText);
        dialogButtonTwo.setOnClickListener(buttonTwoOnClickListener);
    }
}
