/*
 * Binds a LinearLayout-rooted search layout and exposes eight children: three TextViews, three
 * ImageViews, an EditTextCompact input, and a nested LinearLayout container. Callers get an
 * instance from inflate, which creates the tree and passes its root to bind, or from bind on an
 * existing root. bind looks up the eight ids one by one, in the same order as the fields, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EditTextCompact;

/**
 * Binds the tds_view_search layout.
 */
public final class TdsViewSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdsCancelBtn;

  @NonNull
  public final TextView tdsSearchCategory;

  @NonNull
  public final ImageView tdsSearchClear;

  @NonNull
  public final ImageView tdsSearchClose;

  @NonNull
  public final ImageView tdsSearchIcon;

  /**
   * Typed as EditTextCompact, so the view with id tds_search_input must be that class or a
   * subclass, or binding throws ClassCastException.
   */
  @NonNull
  public final EditTextCompact tdsSearchInput;

  @NonNull
  public final LinearLayout tdsSearchInputContainer;

  @NonNull
  public final TextView tdsSearchTitle;

  private TdsViewSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView tdsCancelBtn, @NonNull TextView tdsSearchCategory, @NonNull ImageView tdsSearchClear, @NonNull ImageView tdsSearchClose, @NonNull ImageView tdsSearchIcon, @NonNull EditTextCompact tdsSearchInput, @NonNull LinearLayout tdsSearchInputContainer, @NonNull TextView tdsSearchTitle) {
    this.rootView = rootView;
    this.tdsCancelBtn = tdsCancelBtn;
    this.tdsSearchCategory = tdsSearchCategory;
    this.tdsSearchClear = tdsSearchClear;
    this.tdsSearchClose = tdsSearchClose;
    this.tdsSearchIcon = tdsSearchIcon;
    this.tdsSearchInput = tdsSearchInput;
    this.tdsSearchInputContainer = tdsSearchInputContainer;
    this.tdsSearchTitle = tdsSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself. Attaching happens next via
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.tds_view_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_cancel_btn;
      TextView tdsCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (tdsCancelBtn == null) {
        break missingId;
      }

      id = R.id.tds_search_category;
      TextView tdsSearchCategory = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchCategory == null) {
        break missingId;
      }

      id = R.id.tds_search_clear;
      ImageView tdsSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchClear == null) {
        break missingId;
      }

      id = R.id.tds_search_close;
      ImageView tdsSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchClose == null) {
        break missingId;
      }

      id = R.id.tds_search_icon;
      ImageView tdsSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchIcon == null) {
        break missingId;
      }

      // Example: if the first five views resolve but no view has this id, the block exits with id
      // set to tds_search_input and the error names it. The container and title lookups are
      // skipped.
      id = R.id.tds_search_input;
      EditTextCompact tdsSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchInput == null) {
        break missingId;
      }

      id = R.id.tds_search_input_container;
      LinearLayout tdsSearchInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchInputContainer == null) {
        break missingId;
      }

      id = R.id.tds_search_title;
      TextView tdsSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // type.
      return new TdsViewSearchBinding((LinearLayout) rootView, tdsCancelBtn, tdsSearchCategory, tdsSearchClear, tdsSearchClose, tdsSearchIcon, tdsSearchInput, tdsSearchInputContainer, tdsSearchTitle);
    }
    // id is always assigned before any break, so it is definitely set here and names the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
