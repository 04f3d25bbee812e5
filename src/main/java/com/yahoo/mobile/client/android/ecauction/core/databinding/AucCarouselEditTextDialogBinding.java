/*
 * Binds the carousel edit-text dialog layout: a LinearLayout root with one EditText, exposed as
 * carouselEditorEt. Either inflate variant inflates the layout and passes the root to bind, which
 * finds the EditText by ID or throws a NullPointerException naming that ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucCarouselEditTextDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText carouselEditorEt;

  private AucCarouselEditTextDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText carouselEditorEt) {
    this.rootView = rootView;
    this.carouselEditorEt = carouselEditorEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCarouselEditTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCarouselEditTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters for parent.
    // addView then attaches it only on request, so a true flag with a null parent fails.
    View root = inflater.inflate(R.layout.auc_carousel_edit_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCarouselEditTextDialogBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always means carousel_editor_et was not found.
    missingId: {
      id = R.id.carousel_editor_et;
      EditText carouselEditorEt = ViewBindings.findChildViewById(rootView, id);
      if (carouselEditorEt == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new AucCarouselEditTextDialogBinding((LinearLayout) rootView, carouselEditorEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
