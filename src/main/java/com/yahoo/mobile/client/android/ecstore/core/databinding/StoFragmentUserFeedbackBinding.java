/*
 * Gives typed access to the views of the user-feedback layout: a send button, four text inputs and
 * one text view under a ScrollView root. The inflate overloads create the view tree and hand it to
 * bind. bind looks up each child by id and builds the binding only when all six exist; otherwise
 * it throws a NullPointerException that names the first id not found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentUserFeedbackBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSendFeedback;

  @NonNull
  public final EditText feedbackFormEmail;

  @NonNull
  public final TextView feedbackFormGotoOrderQuery;

  @NonNull
  public final EditText feedbackFormMsg;

  @NonNull
  public final EditText feedbackFormName;

  @NonNull
  public final EditText feedbackFormPhone;

  private StoFragmentUserFeedbackBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnSendFeedback, @NonNull EditText feedbackFormEmail,
      @NonNull TextView feedbackFormGotoOrderQuery, @NonNull EditText feedbackFormMsg,
      @NonNull EditText feedbackFormName, @NonNull EditText feedbackFormPhone) {
    this.rootView = rootView;
    this.btnSendFeedback = btnSendFeedback;
    this.feedbackFormEmail = feedbackFormEmail;
    this.feedbackFormGotoOrderQuery = feedbackFormGotoOrderQuery;
    this.feedbackFormMsg = feedbackFormMsg;
    this.feedbackFormName = feedbackFormName;
    this.feedbackFormPhone = feedbackFormPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentUserFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentUserFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root, which bind needs,
    // rather than parent. The parent only supplies layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.sto_fragment_user_feedback, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentUserFeedbackBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_send_feedback;
      MaterialButton btnSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFeedback == null) {
        break missingId;
      }

      id = R.id.feedback_form_email;
      EditText feedbackFormEmail = ViewBindings.findChildViewById(rootView, id);
      if (feedbackFormEmail == null) {
        break missingId;
      }

      id = R.id.feedback_form_gotoOrderQuery;
      TextView feedbackFormGotoOrderQuery = ViewBindings.findChildViewById(rootView, id);
      if (feedbackFormGotoOrderQuery == null) {
        break missingId;
      }

      id = R.id.feedback_form_msg;
      EditText feedbackFormMsg = ViewBindings.findChildViewById(rootView, id);
      if (feedbackFormMsg == null) {
        break missingId;
      }

      id = R.id.feedback_form_name;
      EditText feedbackFormName = ViewBindings.findChildViewById(rootView, id);
      if (feedbackFormName == null) {
        break missingId;
      }

      id = R.id.feedback_form_phone;
      EditText feedbackFormPhone = ViewBindings.findChildViewById(rootView, id);
      if (feedbackFormPhone == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a ScrollView.
      return new StoFragmentUserFeedbackBinding((ScrollView) rootView, btnSendFeedback,
          feedbackFormEmail, feedbackFormGotoOrderQuery, feedbackFormMsg, feedbackFormName,
          feedbackFormPhone);
    }
    // id still holds the id whose lookup failed. If the layout lacked both email and phone, the
    // email check runs first, so the message names feedback_form_email as a package:id/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
