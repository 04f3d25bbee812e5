/*
 * Shows a dialog that asks the user to rate the app, offering three choices: rate, send feedback
 * or remind later, all routed to one click handler. The user's role and the screen that triggered
 * the prompt travel in the arguments bundle set by newInstance, and are read back on every click
 * and on dismiss. A click records the choice for the role as 0, 1 or 2 and logs it with a label
 * built from role and source. For feedback or remind later it also posts an EventBus event. Each
 * dismissal then stamps the role's last-shown time.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecauction.util.AppLauncher;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;

import org.greenrobot.eventbus.EventBus;

public class SmartRatingDialogFragment extends ECDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, onClick and onDismiss for the two enum arguments.
     */
    private static final String RATING_ROLE_KEY = "role";
    private static final String RATING_FROM_ACTION_KEY = "action";

    /**
     * The public no-argument constructor lets the framework recreate the fragment; arguments must
     * be supplied through newInstance so they survive that recreation.
     */
    public SmartRatingDialogFragment() {
    }

    /**
     * Either enum may be null; onClick only gives up when both are, and onDismiss only needs the
     * role.
     */
    public static SmartRatingDialogFragment newInstance(SmartRatingManager.RatingRole ratingRole,
            SmartRatingManager.RatingFromAction action) {

        SmartRatingDialogFragment fragment = new SmartRatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RATING_ROLE_KEY, ratingRole);
        bundle.putSerializable(RATING_FROM_ACTION_KEY, action);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        Activity activity = getActivity();
        // A click with no live host activity only closes the dialog, since the store launch below
        // needs that activity.
        if (activity == null || activity.isFinishing()) {
            dismiss();
            return;
        }
        // getArguments() is used without a null check, so the fragment must come from newInstance;
        // a bare constructor call would throw here.
        SmartRatingManager.RatingRole ratingRole = (SmartRatingManager.RatingRole) getArguments().getSerializable(RATING_ROLE_KEY);
        SmartRatingManager.RatingFromAction action = (SmartRatingManager.RatingFromAction) getArguments().getSerializable(RATING_FROM_ACTION_KEY);
        // Only the case where both are missing is rejected. With a role alone the choice is still
        // recorded but no label is logged; with an action alone the button's main effect runs but
        // nothing is recorded or logged.
        if(ratingRole == null && action == null) {
            dismiss();
            return;
        }

        int id = v.getId();
        // Rate: opens the store page for this app's own package name, logs the source label,
        // records choice 0 for the role, then closes.
        if (id == R.id.smart_rating_go_rating) {
                AppLauncher.INSTANCE.launchAppStore(activity, activity.getApplicationInfo().packageName);
                // Labels depend on role: buyers map CHECKOUT, RATING, QA and MESSAGE_BOARD, and
                // sellers map ORDER_ACTION, RATING, QA and MESSAGE_BOARD. Any other pairing logs
                // nothing, yet the choice is still recorded; for example a buyer coming from
                // ORDER_ACTION logs no label but still stores 0.
                if(SmartRatingManager.RatingRole.SMART_RATING_BUYER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.CHECKOUT.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("rating","buyerCheckout");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","buyerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","buyerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","buyerMsgBoard");
                    }
                    PreferenceUtils.setSmartRatingLastChoiceBuyer(0);
                }
                else if(SmartRatingManager.RatingRole.SMART_RATING_SELLER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.ORDER_ACTION.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("rating","sellerOrderAction");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","sellerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","sellerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("rating","sellerMsgBoard");
                    }
                    PreferenceUtils.setSmartRatingLastChoiceSeller(0);
                }
                // dismiss() triggers onDismiss, which stamps the last-shown time for the role.
                dismiss();

        } else if (id == R.id.smart_rating_go_comment) {
                // Feedback: stores the installed version name first. A lookup failure is only
                // printed, and closing, the event post, logging and the choice 1 still follow.
                Activity act = getActivity();
                if (act != null) {
                    Context context = act.getApplicationContext();
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // Flag 0 requests basic package info, which already carries versionName.
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        PreferenceUtils.setSmartRatingLastAPPVersion(packageInfo.versionName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                dismiss();
                // The event goes out after dismiss; this handler opens no feedback screen itself,
                // so a subscriber must act on SMART_RATING_SEND_FEEDBACK.
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.SMART_RATING_SEND_FEEDBACK, null));
                if(SmartRatingManager.RatingRole.SMART_RATING_BUYER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.CHECKOUT.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("feedback","buyerCheckout");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","buyerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","buyerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","buyerMsgBoard");
                    }
                    // 1 marks the feedback choice; rate wrote 0 and remind later writes 2.
                    PreferenceUtils.setSmartRatingLastChoiceBuyer(1);
                }
                else if(SmartRatingManager.RatingRole.SMART_RATING_SELLER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.ORDER_ACTION.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("feedback","sellerOrderAction");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","sellerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","sellerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("feedback","sellerMsgBoard");
                    }
                    PreferenceUtils.setSmartRatingLastChoiceSeller(1);
                }

        } else if (id == R.id.smart_rating_next_time) {
                // Remind later records choice 2 per role before closing, then posts the continue
                // event and logs with the nextTime prefix.
                if(SmartRatingManager.RatingRole.SMART_RATING_BUYER.equals(ratingRole)) {
                    PreferenceUtils.setSmartRatingLastChoiceBuyer(2);
                }
                else if(SmartRatingManager.RatingRole.SMART_RATING_SELLER.equals(ratingRole)) {
                    PreferenceUtils.setSmartRatingLastChoiceSeller(2);
                }

                dismiss();
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.SMART_RATING_CONTINUE_GO_BACK, null));
                if(SmartRatingManager.RatingRole.SMART_RATING_BUYER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.CHECKOUT.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","buyerCheckout");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","buyerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","buyerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","buyerMsgBoard");
                    }
                }
                else if(SmartRatingManager.RatingRole.SMART_RATING_SELLER.equals(ratingRole)) {
                    if(SmartRatingManager.RatingFromAction.ORDER_ACTION.equals(action)) {
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","sellerOrderAction");
                    }
                    else if(SmartRatingManager.RatingFromAction.RATING.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","sellerRating");
                    }
                    else if(SmartRatingManager.RatingFromAction.QA.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","sellerQA");

                    }
                    else if(SmartRatingManager.RatingFromAction.MESSAGE_BOARD.equals(action)){
                        SplunkTracker.INSTANCE.logSmartRating("nextTime","sellerMsgBoard");
                    }
                }
                dismiss();

        } else {
                // Clicks from any other view just close the dialog.
                dismiss();
        }
    }

    /**
     * Builds an AlertDialog around the custom layout, sets the title and three button texts, and
     * points each button at this fragment's onClick. Without a live activity the base dialog is
     * returned instead.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()) {
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is passed because the AlertDialog places the view itself through setView.
        View dialogView = inflater.inflate(R.layout.auc_custom_smart_rating_dialog, null);

        TextView title = (TextView) dialogView.findViewById(R.id.smart_rating_title);
        // Only the title is null-checked; the three buttons are used directly, so the layout must
        // define all three ids.
        if (title != null) {
            title.setText(activity.getString(R.string.auc_rate_my_app_title));
        }

        TextView goRating = (TextView) dialogView.findViewById(R.id.smart_rating_go_rating);
        TextView goComment = (TextView) dialogView.findViewById(R.id.smart_rating_go_comment);
        TextView remindLater = (TextView) dialogView.findViewById(R.id.smart_rating_next_time);

        goRating.setText(activity.getString(R.string.auc_rate_my_app_go_to_google_play));
        goRating.setOnClickListener(this);

        goComment.setText(activity.getString(R.string.auc_rate_my_app_go_comment));
        goComment.setOnClickListener(this);

        remindLater.setText(activity.getString(R.string.auc_rate_my_app_remind_latter));
        remindLater.setOnClickListener(this);

        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();
        return dialog;
    }

    /**
     * Runs on every dismissal, including back press or outside touch, and stores the current time
     * in milliseconds as the role's last-shown timestamp. With no role nothing is written.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        SmartRatingManager.RatingRole ratingRole = (SmartRatingManager.RatingRole) getArguments().getSerializable(RATING_ROLE_KEY);
        if(ratingRole == null) {
            return;
        }
        if(SmartRatingManager.RatingRole.SMART_RATING_BUYER.equals(ratingRole)) {
            PreferenceUtils.setSmartRatingLastDialogTimestampBuyer(System.currentTimeMillis());
        }
        else if(SmartRatingManager.RatingRole.SMART_RATING_SELLER.equals(ratingRole)) {
            PreferenceUtils.setSmartRatingLastDialogTimestampSeller(System.currentTimeMillis());
        }
    }
}
