/*
 * Binds the multiple-choice spec layout to typed fields: a checkbox and a single-choice spec
 * group. The static inflate adds the layout into a required parent and binds that parent as the
 * root. bind can also be called on an existing view tree. Both child views are required, and the
 * first one not found under the root ends binding with a NullPointerException naming its resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSingleChoiceSpecGroup;
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserCheckBox;

public final class ShpSpecMultipleChoiceViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShpSpecChooserCheckBox checkbox;

  @NonNull
  public final ShpSingleChoiceSpecGroup singleChoiceSpecGroup;

  private ShpSpecMultipleChoiceViewBinding(@NonNull View rootView,
      @NonNull ShpSpecChooserCheckBox checkbox,
      @NonNull ShpSingleChoiceSpecGroup singleChoiceSpecGroup) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.singleChoiceSpecGroup = singleChoiceSpecGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSpecMultipleChoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates with parent as the root and attaches to it, so getRoot later returns this same
    // parent rather than a new view.
    inflater.inflate(R.layout.shp_spec_multiple_choice_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpSpecMultipleChoiceViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The checkbox is looked up first. If it is missing, the group is never searched and the error
    // names the checkbox id, even when the group is also absent.
    missingId: {
      id = R.id.checkbox;
      ShpSpecChooserCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.single_choice_spec_group;
      ShpSingleChoiceSpecGroup singleChoiceSpecGroup = ViewBindings.findChildViewById(rootView, id);
      if (singleChoiceSpecGroup == null) {
        break missingId;
      }

      return new ShpSpecMultipleChoiceViewBinding(rootView, checkbox, singleChoiceSpecGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
