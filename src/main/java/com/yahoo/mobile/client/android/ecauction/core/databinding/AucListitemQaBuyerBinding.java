/*
 * Binds a question list item with four text views and an ECSuperImageView inside a LinearLayout
 * root. inflate passes the new root to bind, which looks up the five views once in a fixed order.
 * bind returns a binding only when all five are present; otherwise it throws with the first
 * missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemQaBuyerBinding implements ViewBinding {
    // region Fields
    @NonNull
    private final LinearLayout rootView;
    // endregion
    
    // region Widgets
    @NonNull
    public final TextView questionAsker;

    @NonNull
    public final ECSuperImageView questionImg;

    @NonNull
    public final TextView questionStatus;

    @NonNull
    public final TextView questionTime;

    @NonNull
    public final TextView questionTitle;
    // endregion
    
    // region Constructors
    private AucListitemQaBuyerBinding(@NonNull LinearLayout rootView,
        @NonNull TextView questionAsker, @NonNull ECSuperImageView questionImg,
        @NonNull TextView questionStatus, @NonNull TextView questionTime,
        @NonNull TextView questionTitle) {
        this.rootView = rootView;
        this.questionAsker = questionAsker;
        this.questionImg = questionImg;
        this.questionStatus = questionStatus;
        this.questionTime = questionTime;
        this.questionTitle = questionTitle;
    }
    // endregion
    
    // region Override methods
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
    // endregion
    
    // region Public methods
    @NonNull
    public static AucListitemQaBuyerBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflate has no parent and does not attach, so the caller must place getRoot()
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucListitemQaBuyerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching, so the parent only supplies layout params. Any
        // attach happens in the next step.
        View root = inflater.inflate(R.layout.auc_listitem_qa_buyer, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucListitemQaBuyerBinding bind(@NonNull View rootView) {
        // The first missing child view leaves the block with its id.
        int id;
        // The check order is asker, image, status, time, title. For example, with both time and
        // title missing, the message names question_time.
        missingId: {
            id = R.id.question_asker;
            TextView questionAsker = ViewBindings.findChildViewById(rootView, id);
            if (questionAsker == null) {
                break missingId;
            }

            id = R.id.question_img;
            // The lookup's result is cast to ECSuperImageView at this assignment. A view of
            // another class under question_img therefore throws ClassCastException here rather
            // than giving null.
            ECSuperImageView questionImg = ViewBindings.findChildViewById(rootView, id);
            if (questionImg == null) {
                break missingId;
            }

            id = R.id.question_status;
            TextView questionStatus = ViewBindings.findChildViewById(rootView, id);
            if (questionStatus == null) {
                break missingId;
            }

            id = R.id.question_time;
            TextView questionTime = ViewBindings.findChildViewById(rootView, id);
            if (questionTime == null) {
                break missingId;
            }

            id = R.id.question_title;
            TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
            if (questionTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout, even
            // though all five views were found.
            return new AucListitemQaBuyerBinding((LinearLayout) rootView, questionAsker, questionImg, questionStatus, questionTime, questionTitle);
        }
        // id is the one from the lookup that broke out, and it is resolved to its resource name
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion
}
