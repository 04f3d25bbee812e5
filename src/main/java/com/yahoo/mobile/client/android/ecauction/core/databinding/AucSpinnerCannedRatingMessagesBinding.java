/*
 * Binds the auc_spinner_canned_rating_messages layout, whose root must be a RelativeLayout
 * containing a TextView with id tv_spinner_value. inflate creates the view, adds it to parent on
 * request and hands it to bind. bind finds the text view and builds the binding, or throws naming
 * the missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucSpinnerCannedRatingMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvSpinnerValue;

  private AucSpinnerCannedRatingMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvSpinnerValue) {
    this.rootView = rootView;
    this.tvSpinnerValue = tvSpinnerValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpinnerCannedRatingMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpinnerCannedRatingMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout parameters only. The addView below attaches on request, and
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.auc_spinner_canned_rating_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpinnerCannedRatingMessagesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.tv_spinner_value;
      // The search covers descendants of rootView only, so the text view must be a child of the
      // root, not the root itself.
      TextView tvSpinnerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerValue == null) {
        break missingId;
      }

      // The cast comes only after the lookup succeeds. A root of another type that still has the
      // child fails with ClassCastException, while a root lacking the child reports the missing id
      // instead.
      return new AucSpinnerCannedRatingMessagesBinding((RelativeLayout) rootView, tvSpinnerValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
