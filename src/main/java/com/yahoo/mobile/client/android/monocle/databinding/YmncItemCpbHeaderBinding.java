/*
 * Gives typed access to the views of the ymnc_item_cpb_header layout: a Button and a TextView
 * under a ConstraintLayout root. The inflate overloads create the view tree and pass it to bind.
 * bind finds both children by id before constructing the immutable binding. If a child is missing,
 * bind throws a NullPointerException naming the id that could not be found.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for the header of cross-property backfill results: a title and an action button.
 */
public final class YmncItemCpbHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be an android.widget.Button or a subclass; another class under this id fails the generic
   * cast with ClassCastException.
   */
  @NonNull
  public final Button ymncActionButton;

  @NonNull
  public final TextView ymncTitle;

  private YmncItemCpbHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Button ymncActionButton, @NonNull TextView ymncTitle) {
    this.rootView = rootView;
    this.ymncActionButton = ymncActionButton;
    this.ymncTitle = ymncTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncItemCpbHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncItemCpbHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the view returned is this layout's root, which bind casts.
    View root = inflater.inflate(R.layout.ymnc_item_cpb_header, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncItemCpbHeaderBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_action_button;
      Button ymncActionButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncActionButton == null) {
        break missingId;
      }

      id = R.id.ymnc_title;
      TextView ymncTitle = ViewBindings.findChildViewById(rootView, id);
      if (ymncTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new YmncItemCpbHeaderBinding((ConstraintLayout) rootView, ymncActionButton, ymncTitle);
    }
    // If the button was found but the title was not, id is R.id.ymnc_title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
