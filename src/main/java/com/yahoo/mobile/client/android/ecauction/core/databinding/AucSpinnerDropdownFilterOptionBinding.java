/*
 * Binds the auc_spinner_dropdown_filter_option layout, whose root must be a LinearLayout holding
 * two TextViews for a count and a title. inflate creates the layout, optionally attaches it and
 * calls bind. bind casts the root first and then looks up both text views in turn, stopping at the
 * first one missing. The root is exposed twice, as rootView and as
 * layoutSpinnerDropdownFilterOption.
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

public final class AucSpinnerDropdownFilterOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The very same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout layoutSpinnerDropdownFilterOption;

  @NonNull
  public final TextView tvSpinnerDropdownFilterOptionCount;

  @NonNull
  public final TextView tvSpinnerDropdownFilterOptionTitle;

  private AucSpinnerDropdownFilterOptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSpinnerDropdownFilterOption,
      @NonNull TextView tvSpinnerDropdownFilterOptionCount,
      @NonNull TextView tvSpinnerDropdownFilterOptionTitle) {
    this.rootView = rootView;
    this.layoutSpinnerDropdownFilterOption = layoutSpinnerDropdownFilterOption;
    this.tvSpinnerDropdownFilterOptionCount = tvSpinnerDropdownFilterOptionCount;
    this.tvSpinnerDropdownFilterOptionTitle = tvSpinnerDropdownFilterOptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpinnerDropdownFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout attributes are not turned into LayoutParams until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpinnerDropdownFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps parent to supplying layout parameters. The addView
    // below attaches only on request and then needs parent non-null.
    View root = inflater.inflate(R.layout.auc_spinner_dropdown_filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpinnerDropdownFilterOptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // Casting before any lookup means a non-LinearLayout root fails with ClassCastException even
      // if its children are correct.
      LinearLayout layoutSpinnerDropdownFilterOption = (LinearLayout) rootView;

      // The count is checked before the title, so a root missing both reports the count's id.
      id = R.id.tv_spinner_dropdown_filter_option_count;
      TextView tvSpinnerDropdownFilterOptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerDropdownFilterOptionCount == null) {
        break missingId;
      }

      id = R.id.tv_spinner_dropdown_filter_option_title;
      TextView tvSpinnerDropdownFilterOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerDropdownFilterOptionTitle == null) {
        break missingId;
      }

      return new AucSpinnerDropdownFilterOptionBinding((LinearLayout) rootView,
          layoutSpinnerDropdownFilterOption, tvSpinnerDropdownFilterOptionCount,
          tvSpinnerDropdownFilterOptionTitle);
    }
    // id still holds whichever lookup failed. With the count present and the title absent, the
    // message ends with the resource name of tv_spinner_dropdown_filter_option_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
