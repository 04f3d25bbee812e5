/*
 * Binds the sto_item_city_with_district layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind, which finds four child views by ID and stores them with the
 * LinearLayout root. If any of the four IDs is absent, bind throws NullPointerException naming the
 * first one it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoCityDistrictBlock;

public final class StoItemCityWithDistrictBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cityOption;

  @NonNull
  public final ImageView contentArrow;

  @NonNull
  public final StoCityDistrictBlock districtChooserBlock;

  @NonNull
  public final TextView stoProductItemSpecItemTitle;

  private StoItemCityWithDistrictBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cityOption, @NonNull ImageView contentArrow,
      @NonNull StoCityDistrictBlock districtChooserBlock,
      @NonNull TextView stoProductItemSpecItemTitle) {
    this.rootView = rootView;
    this.cityOption = cityOption;
    this.contentArrow = contentArrow;
    this.districtChooserBlock = districtChooserBlock;
    this.stoProductItemSpecItemTitle = stoProductItemSpecItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCityWithDistrictBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCityWithDistrictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent but leaves
    // attachment to the next step; when attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.sto_item_city_with_district, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCityWithDistrictBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each lookup, so a break leaves it holding the ID that was not found,
    // and no later lookups run.
    missingId: {
      id = R.id.city_option;
      FrameLayout cityOption = rootView.findViewById(id);
      if (cityOption == null) {
        break missingId;
      }

      id = R.id.content_arrow;
      ImageView contentArrow = rootView.findViewById(id);
      if (contentArrow == null) {
        break missingId;
      }

      id = R.id.district_chooser_block;
      StoCityDistrictBlock districtChooserBlock = rootView.findViewById(id);
      if (districtChooserBlock == null) {
        break missingId;
      }

      id = R.id.sto_product_item_spec_item_title;
      TextView stoProductItemSpecItemTitle = rootView.findViewById(id);
      if (stoProductItemSpecItemTitle == null) {
        break missingId;
      }

      return new StoItemCityWithDistrictBinding((LinearLayout) rootView, cityOption, contentArrow,
          districtChooserBlock, stoProductItemSpecItemTitle);
    }
    // Example: if city_option resolves but content_arrow does not, id still holds
    // R.id.content_arrow and the message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
