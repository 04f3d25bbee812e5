/*
 * Binds the none-choice spec layout to typed fields: a single-choice spec group and an AppCompat
 * title. The layout is inflated straight into a required parent, which then serves as the
 * binding's root. bind looks up the group before the title. A missing child stops binding with a
 * NullPointerException built from its id's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSingleChoiceSpecGroup;

public final class ShpSpecNoneChoiceViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShpSingleChoiceSpecGroup singleChoiceSpecGroup;

  @NonNull
  public final AppCompatTextView title;

  private ShpSpecNoneChoiceViewBinding(@NonNull View rootView,
      @NonNull ShpSingleChoiceSpecGroup singleChoiceSpecGroup,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.singleChoiceSpecGroup = singleChoiceSpecGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSpecNoneChoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the NonNull annotation is not enforced at runtime. With a null
    // parent, the inflated views would be left unattached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.shp_spec_none_choice_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpSpecNoneChoiceViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.single_choice_spec_group;
      ShpSingleChoiceSpecGroup singleChoiceSpecGroup = ViewBindings.findChildViewById(rootView, id);
      if (singleChoiceSpecGroup == null) {
        break missingId;
      }

      id = R.id.title;
      // The view with this id must be an AppCompatTextView or a subclass. A view of any other type
      // would fail at this assignment with a ClassCastException instead of the missing-view error.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpSpecNoneChoiceViewBinding(rootView, singleChoiceSpecGroup, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
