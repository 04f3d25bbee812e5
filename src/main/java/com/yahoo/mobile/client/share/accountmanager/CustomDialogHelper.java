/*
 * Fills a Dialog supplied by the caller from one of the library's custom layouts. Each helper
 * removes the platform title bar, sets the content view, makes the window background transparent,
 * then sets title, icon, message, button texts and click listeners. requestWindowFeature has to
 * come before setContentView, since the platform refuses features once content is added, so the
 * dialog must not have content yet. None of the helpers calls show() or dismiss(); that is left to
 * the caller and the listeners.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * Helpers to display dialogs
 *
 */
public class CustomDialogHelper {

	
    /**
     * Dialog with one button and message (no title, no icon)
     */
	public static void showOneButtonDialog(final Dialog dialog,
			final String message, final String buttonText,
			final View.OnClickListener buttonListener) {
		// Add text to the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The one-button layout also has a title view; it is hidden here, while
        // showOneButtonTitledDialog fills and shows it instead.
        dialog.setContentView(R.layout.account_custom_dialog_one_button);
		dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);
		// With a transparent window background, only the layout's own background shows around the
		// content.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
        
     // prepare button1
        Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button1.setText(buttonText);
        // The listener replaces the button's click handling, so the dialog stays open unless the
        // listener dismisses it.
        button1.setOnClickListener(buttonListener);
	}

    /**
     * Dialog with one button and message and no title but with icon
     */
    public static void showOneButtonIconDialog(final Dialog dialog, final Drawable icon,
                                               final String message, final String buttonText,
                                               final View.OnClickListener buttonListener) {
        // Add icon and text to the dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A separate layout with an icon view; no title view is touched here.
        dialog.setContentView(R.layout.account_custom_dialog_one_button_with_icon);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iconView = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
        iconView.setImageDrawable(icon);
        // Set visible explicitly, so the icon shows whatever visibility the layout gives the view.
        iconView.setVisibility(View.VISIBLE);

        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        // prepare button1
        Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button1.setText(buttonText);
        button1.setOnClickListener(buttonListener);
    }
	

	/**
     * Dialog with two buttons and no title and no icon
     */
	public static void showTwoButtonDialog(final Dialog dialog,
			final String message, final String buttonText1,
			final OnClickListener buttonListener1, final String buttonText2,
			final OnClickListener buttonListener2) {
		// Add text to the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Same steps as the one-button form, with the two-button layout's title hidden and each
		// button getting its own text and listener.
		dialog.setContentView(R.layout.account_custom_dialog_two_button);
		dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

		// prepare button1
		Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
		button1.setText(buttonText1);
		button1.setOnClickListener(buttonListener1);

		// prepare button2
		Button button2 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
		button2.setText(buttonText2);
		button2.setOnClickListener(buttonListener2);
	}

    /**
     * Dialog with one button and a title and a message, no icon
     */
    public static void showOneButtonTitledDialog(final Dialog dialog,
                                                 final String title,
                                                 final String message,
                                                 final String buttonText,
                                                 final View.OnClickListener buttonListener) {
		// Uses the same layout as showOneButtonDialog, but fills the title and sets it VISIBLE
		// instead of hiding it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_custom_dialog_one_button);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleView = (TextView) dialog.findViewById(R.id.account_custom_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
		((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

		// prepare button
		Button button = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
		button.setText(buttonText);
		button.setOnClickListener(buttonListener);
	}

    /**
     * Dialog with two buttons, a title and a message, no icon
     */
	public static void showTwoButtonTitledDialog(final Dialog dialog,
			final String title, final CharSequence message,
			final String buttonText1, final OnClickListener buttonListener1,
			final String buttonText2, final OnClickListener buttonListener2) {
		// Like showTwoButtonDialog but with the title filled and shown; message is a CharSequence,
		// so spanned text keeps its styling.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_custom_dialog_two_button);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleView = (TextView) dialog.findViewById(R.id.account_custom_dialog_title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

		// prepare button1
		Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
		button1.setText(buttonText1);
		button1.setOnClickListener(buttonListener1);

		// prepare button2
		Button button2 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
		button2.setText(buttonText2);
		button2.setOnClickListener(buttonListener2);
	}

    /**
     * Dialog with two buttons and an icon. No title.
     */
    public static void showTwoButtonIconDialog(final Dialog dialog, final Drawable icon,
                                               final String message,
                                               final String buttonText1, final OnClickListener buttonListener1,
                                               final String buttonText2, final OnClickListener buttonListener2) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the two-button layout: its icon view is filled and shown and its title hidden, so
        // one layout serves both the titled and the icon variants.
        dialog.setContentView(R.layout.account_custom_dialog_two_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iconView = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);

        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        // prepare button1
        Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        button1.setText(buttonText1);
        button1.setOnClickListener(buttonListener1);

        // prepare button2
        Button button2 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        button2.setText(buttonText2);
        button2.setOnClickListener(buttonListener2);
    }

    /**
     * Dialog with two buttons one above another and a title and a description text.
     */

    public static void showTwoVerticalButtonDialog(final Dialog dialog,
                                                   final String title, final CharSequence description,
                                                   final String buttonText1, final OnClickListener buttonListener1,
                                                   final String buttonText2, final OnClickListener buttonListener2) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A separate vertical layout with a description view in place of the message view; title
        // and description are set without changing their visibility.
        dialog.setContentView(R.layout.account_custom_dialog_two_vertical_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) dialog.findViewById(R.id.account_custom_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_description)).setText(description);

        // prepare button1
        Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        button1.setText(buttonText1);
        button1.setOnClickListener(buttonListener1);

        // prepare button2
        TextView button2 = (TextView) dialog.findViewById(R.id.account_custom_dialog_button_two);
        button2.setText(buttonText2);
        button2.setOnClickListener(buttonListener2);
    }



}
