/*
 * Holds typed references to the views of the sto_dialog_bottom_sheet_container layout, so callers
 * can reach them without repeated id lookups. Both inflate overloads end in bind, and callers with
 * a root that is already inflated can call bind directly. bind finds each required child by id
 * under the root and binds the included bottom bar through that layout's own binding class. It
 * throws a NullPointerException naming the first absent id; the constructor only stores what bind
 * found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDialogBottomSheetContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoIncludeDialogBottomSheetItemPageBottomBarBinding bottomBar;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final Guideline bottomSheetBottomGuideline;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final View headerBackground;

  @NonNull
  public final Barrier headerBottomBarrier;

  @NonNull
  public final View headerBottomDivider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private StoDialogBottomSheetContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoIncludeDialogBottomSheetItemPageBottomBarBinding bottomBar,
      @NonNull ConstraintLayout bottomSheet, @NonNull Guideline bottomSheetBottomGuideline,
      @NonNull ImageButton close, @NonNull View headerBackground, @NonNull Barrier headerBottomBarrier,
      @NonNull View headerBottomDivider, @NonNull RecyclerView recyclerView,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomSheet = bottomSheet;
    this.bottomSheetBottomGuideline = bottomSheetBottomGuideline;
    this.close = close;
    this.headerBackground = headerBackground;
    this.headerBottomBarrier = headerBottomBarrier;
    this.headerBottomDivider = headerBottomDivider;
    this.recyclerView = recyclerView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDialogBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDialogBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach set to false lets the inflater build layout params from parent
    // while the check below decides attachment; if attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.sto_dialog_bottom_sheet_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDialogBottomSheetContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // Binding the include can itself throw, naming a view missing inside the bottom bar layout
      // rather than in this one.
      StoIncludeDialogBottomSheetItemPageBottomBarBinding bindingBottomBar = StoIncludeDialogBottomSheetItemPageBottomBarBinding.bind(bottomBar);

      // Throws ClassCastException if the root is not a ConstraintLayout; because this comes before
      // the remaining lookups, such a root fails here even if the guideline, close button or other
      // children are also missing.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.bottom_sheet_bottom_guideline;
      Guideline bottomSheetBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBottomGuideline == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.header_background;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.header_bottom_barrier;
      Barrier headerBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBottomBarrier == null) {
        break missingId;
      }

      id = R.id.header_bottom_divider;
      View headerBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerBottomDivider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StoDialogBottomSheetContainerBinding((ConstraintLayout) rootView, bindingBottomBar,
          bottomSheet, bottomSheetBottomGuideline, close, headerBackground, headerBottomBarrier,
          headerBottomDivider, recyclerView, subTitle, title);
    }
    // Turns the numeric id left by the failed lookup into its resource name in package:type/entry
    // form, for example ending in id/title when the title is absent, so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
