/*
 * Connects the delivery picker fragment to its layout through the Butter Knife library. The
 * constructor looks up each view under the given root by resource id, casts it to the type the
 * fragment's field expects, and stores it in that field. Twelve of those views also get a click
 * listener that forwards to a matching handler on the fragment. The binding must be built once
 * after the layout exists, and `unbind` called once when those views go away; the clickable views
 * are kept in this object so `unbind` can detach their listeners after clearing the fragment's
 * fields.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

/**
 * Holds the bound fragment plus its own reference to every view that received a click listener; it
 * is usable for exactly one bind and one unbind.
 */
public class ECDeliveryPickerFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the "still bound" flag: `unbind` sets it to null, and a null value makes a later
   * `unbind` throw.
   */
  private ECDeliveryPickerFragment target;

  /**
   * This field and the eleven like it keep the clickable views apart from the fragment's fields,
   * so listeners can still be removed after those fields have been set to null.
   */
  private View viewAllStoreSettingRow;

  private View viewInPersonDeliveryRow;

  private View viewHeavyDeliveryRow;

  private View viewIslandDeliveryRow;

  private View viewOverseasDeliveryRow;

  private View viewSingleTimeSettingRow;

  private View viewPostDeliveryRow;

  private View viewHomeDeliveryRow;

  private View viewLowTempDeliveryRow;

  private View viewFamilyMartDeliveryRow;

  private View viewSevenElevenDeliveryRow;

  private View viewPostCodDeliveryRow;

  /**
   * `source` must be the root that contains every id below; any lookup that fails throws at once,
   * so a layout missing one row stops the whole binding.
   */
  public ECDeliveryPickerFragment_ViewBinding(final ECDeliveryPickerFragment target,
      View source) {
    this.target = target;

    View view;
    // Lookup and cast in one step, used where the view gets no listener; the quoted text only
    // feeds the error message if the id is missing or the type is wrong.
    target.mAllStoreCardView = Utils.findRequiredViewAsType(source, R.id.delivery_all_store, "field 'mAllStoreCardView'", LinearLayout.class);
    // Lookup and cast are split here because the same view is stored in the field and also used as
    // the listener host; the message names both uses so a failure points at either.
    view = Utils.findRequiredView(source, R.id.delivery_all_store_main_row, "field 'mAllStoreSettingRow' and method 'onAllStoreSettingMainRowClicked'");
    target.mAllStoreSettingRow = Utils.castView(view, R.id.delivery_all_store_main_row, "field 'mAllStoreSettingRow'", LinearLayout.class);
    viewAllStoreSettingRow = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been re-enabled, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // This handler takes the clicked row as a `LinearLayout`, so the clicked view is cast
        // before the call; it is the same row bound above, so the cast matches the field's type.
        target.onAllStoreSettingMainRowClicked((LinearLayout) Utils.castParam(v, "doClick", 0, "onAllStoreSettingMainRowClicked", 0, LinearLayout.class));
      }
    });
    target.mAllStoreSettingDetailContainer = Utils.findRequiredViewAsType(source, R.id.delivery_all_store_detail_container, "field 'mAllStoreSettingDetailContainer'", LinearLayout.class);
    target.mAllStoreSettingDetailDesc = Utils.findRequiredViewAsType(source, R.id.delivery_all_store_detail_desc, "field 'mAllStoreSettingDetailDesc'", TextView.class);
    // Dividers are bound as plain `View` with no cast, so any view type in the layout is accepted
    // for them.
    target.mAllStoreSettingDivider = Utils.findRequiredView(source, R.id.delivery_all_store_main_row_divider, "field 'mAllStoreSettingDivider'");
    // The single-time row follows the same pattern as the all-store row: field, listener, then its
    // detail panel and divider.
    view = Utils.findRequiredView(source, R.id.delivery_single_time_main_row, "field 'mSingleTimeSettingRow' and method 'onSingleTimeShippingSettingMainRowClicked'");
    target.mSingleTimeSettingRow = Utils.castView(view, R.id.delivery_single_time_main_row, "field 'mSingleTimeSettingRow'", LinearLayout.class);
    viewSingleTimeSettingRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onSingleTimeShippingSettingMainRowClicked((LinearLayout) Utils.castParam(v, "doClick", 0, "onSingleTimeShippingSettingMainRowClicked", 0, LinearLayout.class));
      }
    });
    target.mSingleTimeSettingDetail = Utils.findRequiredViewAsType(source, R.id.delivery_single_time_detail, "field 'mSingleTimeSettingDetail'", LinearLayout.class);
    target.mSingleTimeSettingDivider = Utils.findRequiredView(source, R.id.delivery_single_time_main_row_divider, "field 'mSingleTimeSettingDivider'");
    view = Utils.findRequiredView(source, R.id.delivery_post, "field 'mPostDeliveryRow' and method 'onPostDeliveryClicked'");
    target.mPostDeliveryRow = Utils.castView(view, R.id.delivery_post, "field 'mPostDeliveryRow'", LinearLayout.class);
    viewPostDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // Delivery-method handlers take no argument, so the clicked view is not passed on.
        target.onPostDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_home, "field 'mHomeDeliveryRow' and method 'onHomeDeliveryClicked'");
    target.mHomeDeliveryRow = Utils.castView(view, R.id.delivery_home, "field 'mHomeDeliveryRow'", LinearLayout.class);
    viewHomeDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onHomeDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_low_temp, "field 'mLowTempDeliveryRow' and method 'onLowTempDeliveryClicked'");
    target.mLowTempDeliveryRow = Utils.castView(view, R.id.delivery_low_temp, "field 'mLowTempDeliveryRow'", LinearLayout.class);
    viewLowTempDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onLowTempDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_fami, "field 'mFamilyMartDeliveryRow' and method 'onFamilyMartDeliveryClicked'");
    // This row, the 7-Eleven row and the cash-on-delivery post row are cast to `RelativeLayout`;
    // the layout must declare them with that type or `castView` throws.
    target.mFamilyMartDeliveryRow = Utils.castView(view, R.id.delivery_fami, "field 'mFamilyMartDeliveryRow'", RelativeLayout.class);
    viewFamilyMartDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onFamilyMartDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_seven, "field 'mSevenElevenDeliveryRow' and method 'onSevenElevenDeliveryClicked'");
    target.mSevenElevenDeliveryRow = Utils.castView(view, R.id.delivery_seven, "field 'mSevenElevenDeliveryRow'", RelativeLayout.class);
    viewSevenElevenDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onSevenElevenDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_post_cod, "field 'mPostCodDeliveryRow' and method 'onPostCodDeliveryClicked'");
    target.mPostCodDeliveryRow = Utils.castView(view, R.id.delivery_post_cod, "field 'mPostCodDeliveryRow'", RelativeLayout.class);
    viewPostCodDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onPostCodDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_island, "field 'mIslandDeliveryRow' and method 'onIslandDeliveryClicked'");
    target.mIslandDeliveryRow = Utils.castView(view, R.id.delivery_island, "field 'mIslandDeliveryRow'", LinearLayout.class);
    viewIslandDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onIslandDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_overseas, "field 'mOverseasDeliveryRow' and method 'onOverseasDeliveryClicked'");
    target.mOverseasDeliveryRow = Utils.castView(view, R.id.delivery_overseas, "field 'mOverseasDeliveryRow'", LinearLayout.class);
    viewOverseasDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onOverseasDeliveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_heavy, "field 'mHeavyDeliveryRow' and method 'onHeavyDeliveryClicked'");
    target.mHeavyDeliveryRow = Utils.castView(view, R.id.delivery_heavy, "field 'mHeavyDeliveryRow'", LinearLayout.class);
    viewHeavyDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onHeavyDeliveryClicked();
      }
    });
    // The in-person row is the last of the twelve clickable rows; each one has a matching view
    // field and a matching detach step in `unbind`.
    view = Utils.findRequiredView(source, R.id.delivery_in_person, "field 'mInPersonDeliveryRow' and method 'onInPersonDeliveryClicked'");
    target.mInPersonDeliveryRow = Utils.castView(view, R.id.delivery_in_person, "field 'mInPersonDeliveryRow'", LinearLayout.class);
    viewInPersonDeliveryRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onInPersonDeliveryClicked();
      }
    });
  }

  /**
   * Undoes the constructor: releases the fragment's view fields, then detaches every listener this
   * binding installed.
   */
  @Override
  public final void unbind() {
    ECDeliveryPickerFragment target = this.target;
    // A second `unbind` fails loudly instead of calling `setOnClickListener` on the view fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so the binding counts as unbound even if a later step throws.
    this.target = null;

    // Setting the fragment's fields to null stops it from holding views after its layout is gone;
    // any later use of them there will throw a NullPointerException.
    target.mAllStoreCardView = null;
    target.mAllStoreSettingRow = null;
    target.mAllStoreSettingDetailContainer = null;
    target.mAllStoreSettingDetailDesc = null;
    target.mAllStoreSettingDivider = null;
    target.mSingleTimeSettingRow = null;
    target.mSingleTimeSettingDetail = null;
    target.mSingleTimeSettingDivider = null;
    target.mPostDeliveryRow = null;
    target.mHomeDeliveryRow = null;
    target.mLowTempDeliveryRow = null;
    target.mFamilyMartDeliveryRow = null;
    target.mSevenElevenDeliveryRow = null;
    target.mPostCodDeliveryRow = null;
    target.mIslandDeliveryRow = null;
    target.mOverseasDeliveryRow = null;
    target.mHeavyDeliveryRow = null;
    target.mInPersonDeliveryRow = null;

    // Each listener captured the fragment, so while it stays attached the views keep the fragment
    // reachable; setting it to null breaks that link, and nulling the field drops this binding's
    // own reference.
    viewAllStoreSettingRow.setOnClickListener(null);
    viewAllStoreSettingRow = null;
    viewSingleTimeSettingRow.setOnClickListener(null);
    viewSingleTimeSettingRow = null;
    viewPostDeliveryRow.setOnClickListener(null);
    viewPostDeliveryRow = null;
    viewHomeDeliveryRow.setOnClickListener(null);
    viewHomeDeliveryRow = null;
    viewLowTempDeliveryRow.setOnClickListener(null);
    viewLowTempDeliveryRow = null;
    viewFamilyMartDeliveryRow.setOnClickListener(null);
    viewFamilyMartDeliveryRow = null;
    viewSevenElevenDeliveryRow.setOnClickListener(null);
    viewSevenElevenDeliveryRow = null;
    viewPostCodDeliveryRow.setOnClickListener(null);
    viewPostCodDeliveryRow = null;
    viewIslandDeliveryRow.setOnClickListener(null);
    viewIslandDeliveryRow = null;
    viewOverseasDeliveryRow.setOnClickListener(null);
    viewOverseasDeliveryRow = null;
    viewHeavyDeliveryRow.setOnClickListener(null);
    viewHeavyDeliveryRow = null;
    // After this last pair, the binding holds no references to the fragment or to any of its
    // views.
    viewInPersonDeliveryRow.setOnClickListener(null);
    viewInPersonDeliveryRow = null;
  }
}
