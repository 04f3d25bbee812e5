/*
 * Groups the views of the tds_fragment_interest_picker layout into one object: seven interest
 * Chips, a done MaterialButton and a skip TextView under a ConstraintLayout root. The inflate
 * overloads create the view tree and pass its root to bind. bind resolves all nine children by ID
 * in declaration order and builds the binding only if each lookup succeeds. A missing child aborts
 * with a NullPointerException that names its resource. The binding sets no listeners and no chip
 * checked state; it only holds references.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_interest_picker layout.
 */
public final class TdsFragmentInterestPickerBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven Chip fields are independent references with no collection over them, so code that
   * needs every chip must name each field.
   */
  @NonNull
  public final Chip tdsInterestChip3c;

  @NonNull
  public final Chip tdsInterestChipCharity;

  @NonNull
  public final Chip tdsInterestChipFamily;

  @NonNull
  public final Chip tdsInterestChipFashion;

  @NonNull
  public final Chip tdsInterestChipFood;

  @NonNull
  public final Chip tdsInterestChipLife;

  @NonNull
  public final Chip tdsInterestChipSport;

  /**
   * Typed as MaterialButton, while the skip view below is a plain TextView. bind throws
   * ClassCastException if the layout uses a different class for either ID.
   */
  @NonNull
  public final MaterialButton tdsInterestDone;

  @NonNull
  public final TextView tdsInterestSkip;

  /**
   * Private, so instances exist only after bind has found all nine views.
   */
  private TdsFragmentInterestPickerBinding(@NonNull ConstraintLayout rootView, @NonNull Chip tdsInterestChip3c, @NonNull Chip tdsInterestChipCharity, @NonNull Chip tdsInterestChipFamily, @NonNull Chip tdsInterestChipFashion, @NonNull Chip tdsInterestChipFood, @NonNull Chip tdsInterestChipLife, @NonNull Chip tdsInterestChipSport, @NonNull MaterialButton tdsInterestDone, @NonNull TextView tdsInterestSkip) {
    this.rootView = rootView;
    this.tdsInterestChip3c = tdsInterestChip3c;
    this.tdsInterestChipCharity = tdsInterestChipCharity;
    this.tdsInterestChipFamily = tdsInterestChipFamily;
    this.tdsInterestChipFashion = tdsInterestChipFashion;
    this.tdsInterestChipFood = tdsInterestChipFood;
    this.tdsInterestChipLife = tdsInterestChipLife;
    this.tdsInterestChipSport = tdsInterestChipSport;
    this.tdsInterestDone = tdsInterestDone;
    this.tdsInterestSkip = tdsInterestSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentInterestPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentInterestPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.tds_fragment_interest_picker, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentInterestPickerBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; on a break it holds the ID of the failing view.
    int id;
    missingId: {
      // Lookups run in a fixed order and only the first missing ID is reported. If the layout
      // lacked both the family and sport chips, the message would name tds_interest_chip_family
      // alone.
      id = R.id.tds_interest_chip3c;
      Chip tdsInterestChip3c = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChip3c == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_charity;
      Chip tdsInterestChipCharity = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipCharity == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_family;
      Chip tdsInterestChipFamily = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipFamily == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_fashion;
      Chip tdsInterestChipFashion = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipFashion == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_food;
      Chip tdsInterestChipFood = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipFood == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_life;
      Chip tdsInterestChipLife = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipLife == null) {
        break missingId;
      }

      id = R.id.tds_interest_chip_sport;
      Chip tdsInterestChipSport = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestChipSport == null) {
        break missingId;
      }

      id = R.id.tds_interest_done;
      MaterialButton tdsInterestDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestDone == null) {
        break missingId;
      }

      id = R.id.tds_interest_skip;
      TextView tdsInterestSkip = ViewBindings.findChildViewById(rootView, id);
      if (tdsInterestSkip == null) {
        break missingId;
      }

      // All nine references are non-null at this point. The cast needs a ConstraintLayout root.
      return new TdsFragmentInterestPickerBinding((ConstraintLayout) rootView, tdsInterestChip3c, tdsInterestChipCharity, tdsInterestChipFamily, tdsInterestChipFashion, tdsInterestChipFood, tdsInterestChipLife, tdsInterestChipSport, tdsInterestDone, tdsInterestSkip);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
