/*
 * Binds the smart-rating dialog layout, a LinearLayout root holding four TextViews, to typed
 * fields so callers need no view lookups of their own. Callers either inflate the layout through
 * one of the two inflate overloads, both of which end in bind, or pass an already inflated root
 * straight to bind. bind resolves each child in a fixed order and either returns a fully populated
 * instance or throws, so every public field of a returned binding is non-null.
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

public final class AucCustomSmartRatingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView smartRatingGoComment;

  @NonNull
  public final TextView smartRatingGoRating;

  @NonNull
  public final TextView smartRatingNextTime;

  @NonNull
  public final TextView smartRatingTitle;

  private AucCustomSmartRatingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView smartRatingGoComment, @NonNull TextView smartRatingGoRating,
      @NonNull TextView smartRatingNextTime, @NonNull TextView smartRatingTitle) {
    this.rootView = rootView;
    this.smartRatingGoComment = smartRatingGoComment;
    this.smartRatingGoRating = smartRatingGoRating;
    this.smartRatingNextTime = smartRatingNextTime;
    this.smartRatingTitle = smartRatingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCustomSmartRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCustomSmartRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching is left to the explicit addView below, so with attachToParent false the root stays
    // detached.
    View root = inflater.inflate(R.layout.auc_custom_smart_rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCustomSmartRatingDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the resource that
    // was not found, so the code after the block can name it; reaching the return means all four
    // views were found.
    missingId: {
      id = R.id.smart_rating_go_comment;
      TextView smartRatingGoComment = ViewBindings.findChildViewById(rootView, id);
      if (smartRatingGoComment == null) {
        break missingId;
      }

      id = R.id.smart_rating_go_rating;
      TextView smartRatingGoRating = ViewBindings.findChildViewById(rootView, id);
      if (smartRatingGoRating == null) {
        break missingId;
      }

      id = R.id.smart_rating_next_time;
      TextView smartRatingNextTime = ViewBindings.findChildViewById(rootView, id);
      if (smartRatingNextTime == null) {
        break missingId;
      }

      id = R.id.smart_rating_title;
      TextView smartRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (smartRatingTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new AucCustomSmartRatingDialogBinding((LinearLayout) rootView, smartRatingGoComment,
          smartRatingGoRating, smartRatingNextTime, smartRatingTitle);
    }
    // Example: if smart_rating_next_time is absent, id was last set to that resource, so the
    // message ends with its full resource name even though the two earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
