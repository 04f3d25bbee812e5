/*
 * Binds the smart rating helper layout to typed fields. `inflate` builds
 * `R.layout.auc_fragment_smart_rating_helper` and hands the root to `bind`, which looks up eleven
 * children by ID and passes them to the private constructor. The root must be a
 * `ConstraintLayout`, and a binding is built only when all eleven children are found; otherwise
 * the first missing one, in declaration order, is named in a `NullPointerException`.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentSmartRatingHelperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout alertContainer;

  @NonNull
  public final TextView alertDesc;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final EditText issueInput;

  @NonNull
  public final EditText mailInput;

  /**
   * A `ConstraintLayout` `Group` is a helper rather than a container: setting its visibility
   * applies that visibility to every view it references.
   */
  @NonNull
  public final Group mainViews;

  @NonNull
  public final EditText phoneInput;

  /**
   * Found as a descendant of the root, unlike the settings binding, where the `ScrollView` is the
   * root itself.
   */
  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView successView;

  /**
   * Private, so only `bind` calls it, after all lookups succeed; as a result no field is ever
   * null.
   */
  private AucFragmentSmartRatingHelperBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout alertContainer, @NonNull TextView alertDesc, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull LinearLayout footer, @NonNull EditText issueInput,
      @NonNull EditText mailInput, @NonNull Group mainViews, @NonNull EditText phoneInput,
      @NonNull ScrollView scrollview, @NonNull TextView successView) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.alertDesc = alertDesc;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.footer = footer;
    this.issueInput = issueInput;
    this.mailInput = mailInput;
    this.mainViews = mainViews;
    this.phoneInput = phoneInput;
    this.scrollview = scrollview;
    this.successView = successView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentSmartRatingHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentSmartRatingHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is used only to build layout params. Attaching is done separately so that `bind`
    // receives the inflated root.
    View root = inflater.inflate(R.layout.auc_fragment_smart_rating_helper, parent, false);
    // Passing true requires a non-null `parent`, because `addView` is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * `rootView` must be a `ConstraintLayout`. The cast comes last, after all eleven lookups have
   * passed, so a root of the wrong type fails with `ClassCastException` only at that point.
   */
  @NonNull
  public static AucFragmentSmartRatingHelperBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Because `id` is assigned before each lookup, a break leaves it naming the missing view. For
    // example, if `footer` is absent, the four lookups before it pass, `id` is `R.id.footer`, and
    // the message names `footer`.
    missingId: {
      id = R.id.alert_container;
      FrameLayout alertContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertContainer == null) {
        break missingId;
      }

      id = R.id.alert_desc;
      TextView alertDesc = ViewBindings.findChildViewById(rootView, id);
      if (alertDesc == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.issue_input;
      EditText issueInput = ViewBindings.findChildViewById(rootView, id);
      if (issueInput == null) {
        break missingId;
      }

      id = R.id.mail_input;
      EditText mailInput = ViewBindings.findChildViewById(rootView, id);
      if (mailInput == null) {
        break missingId;
      }

      id = R.id.main_views;
      Group mainViews = ViewBindings.findChildViewById(rootView, id);
      if (mainViews == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.success_view;
      TextView successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null.
      return new AucFragmentSmartRatingHelperBinding((ConstraintLayout) rootView, alertContainer,
          alertDesc, btnCancel, btnConfirm, footer, issueInput, mailInput, mainViews, phoneInput,
          scrollview, successView);
    }
    // Turns the failing numeric ID into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
