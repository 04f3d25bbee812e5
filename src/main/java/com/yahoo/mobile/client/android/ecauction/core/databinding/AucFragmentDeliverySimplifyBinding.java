/*
 * Holds typed references to the views of the auc_fragment_delivery_simplify layout: an
 * announcement bar, a single-delivery section whose rows come from two included row layouts, and
 * an all-store section. inflate creates the tree and passes its root to bind. bind looks each id
 * up in a fixed order, wraps included rows in their own bindings, and builds the object only after
 * every lookup succeeds. Callers get the scroll view root from getRoot and reach row widgets
 * through the nested bindings.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_fragment_delivery_simplify.xml. Every field is non-null once built, because bind() throws rather
 * than returning a partial binding.
 */
public final class AucFragmentDeliverySimplifyBinding implements ViewBinding {
  /**
   * The NestedScrollView at the top of the layout; bind casts the view it receives to this type,
   * and getRoot returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The announcement group; it, its text and its close image are the first three lookups in bind.
   */
  @NonNull
  public final LinearLayout vgDeliveryAnnouncement;

  @NonNull
  public final TextView tvDeliveryAnnouncement;

  @NonNull
  public final ImageView ivDeliveryAnnouncementClose;

  /**
   * Main row of the single-delivery section. Its divider is typed as a plain View, so only View
   * methods are available on it.
   */
  @NonNull
  public final LinearLayout deliverySingleTimeMainRow;

  @NonNull
  public final View deliverySingleTimeMainRowDivider;

  @NonNull
  public final LinearLayout deliverySingleTimeDetail;

  /**
   * From here to deliveryInPerson, the seven fields are bindings of the same included sub-row
   * layout, not views; each row's widgets are reached through its binding.
   */
  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryPost;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryHome;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryLowTemp;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryHeavy;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryIsland;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryOverseas;

  @NonNull
  public final AucItemSingleDeliverySubRowBinding deliveryInPerson;

  /**
   * These five rows share a second included layout type, so they expose a different set of widgets
   * from the sub-rows above.
   */
  @NonNull
  public final AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryPostCod;

  @NonNull
  public final AucItemSingleDeliveryPayWhenArrivedRowBinding deliverySeven;

  @NonNull
  public final AucItemSingleDeliveryPayWhenArrivedRowBinding deliverySevenPickup;

  @NonNull
  public final AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryFami;

  @NonNull
  public final AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryHilife;

  /**
   * The all-store section: its container, the main row with its divider, and the detail container
   * with its description and settings hint text.
   */
  @NonNull
  public final LinearLayout deliveryAllStore;

  @NonNull
  public final LinearLayout deliveryAllStoreMainRow;

  @NonNull
  public final View deliveryAllStoreMainRowDivider;

  @NonNull
  public final LinearLayout deliveryAllStoreDetailContainer;

  @NonNull
  public final TextView deliveryAllStoreDetailDesc;

  @NonNull
  public final TextView deliveryAllStoreSettingsHint;

  /**
   * Only bind calls this, after every lookup has succeeded. The parameters are in the same order
   * as the fields, so the call in bind must list its arguments in that order too.
   */
  private AucFragmentDeliverySimplifyBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout vgDeliveryAnnouncement,
      @NonNull TextView tvDeliveryAnnouncement,
      @NonNull ImageView ivDeliveryAnnouncementClose,
      @NonNull LinearLayout deliverySingleTimeMainRow,
      @NonNull View deliverySingleTimeMainRowDivider,
      @NonNull LinearLayout deliverySingleTimeDetail,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryPost,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryHome,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryLowTemp,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryHeavy,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryIsland,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryOverseas,
      @NonNull AucItemSingleDeliverySubRowBinding deliveryInPerson,
      @NonNull AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryPostCod,
      @NonNull AucItemSingleDeliveryPayWhenArrivedRowBinding deliverySeven,
      @NonNull AucItemSingleDeliveryPayWhenArrivedRowBinding deliverySevenPickup,
      @NonNull AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryFami,
      @NonNull AucItemSingleDeliveryPayWhenArrivedRowBinding deliveryHilife,
      @NonNull LinearLayout deliveryAllStore,
      @NonNull LinearLayout deliveryAllStoreMainRow,
      @NonNull View deliveryAllStoreMainRowDivider,
      @NonNull LinearLayout deliveryAllStoreDetailContainer,
      @NonNull TextView deliveryAllStoreDetailDesc,
      @NonNull TextView deliveryAllStoreSettingsHint) {
    this.rootView = rootView;
    this.vgDeliveryAnnouncement = vgDeliveryAnnouncement;
    this.tvDeliveryAnnouncement = tvDeliveryAnnouncement;
    this.ivDeliveryAnnouncementClose = ivDeliveryAnnouncementClose;
    this.deliverySingleTimeMainRow = deliverySingleTimeMainRow;
    this.deliverySingleTimeMainRowDivider = deliverySingleTimeMainRowDivider;
    this.deliverySingleTimeDetail = deliverySingleTimeDetail;
    this.deliveryPost = deliveryPost;
    this.deliveryHome = deliveryHome;
    this.deliveryLowTemp = deliveryLowTemp;
    this.deliveryHeavy = deliveryHeavy;
    this.deliveryIsland = deliveryIsland;
    this.deliveryOverseas = deliveryOverseas;
    this.deliveryInPerson = deliveryInPerson;
    this.deliveryPostCod = deliveryPostCod;
    this.deliverySeven = deliverySeven;
    this.deliverySevenPickup = deliverySevenPickup;
    this.deliveryFami = deliveryFami;
    this.deliveryHilife = deliveryHilife;
    this.deliveryAllStore = deliveryAllStore;
    this.deliveryAllStoreMainRow = deliveryAllStoreMainRow;
    this.deliveryAllStoreMainRowDivider = deliveryAllStoreMainRowDivider;
    this.deliveryAllStoreDetailContainer = deliveryAllStoreDetailContainer;
    this.deliveryAllStoreDetailDesc = deliveryAllStoreDetailDesc;
    this.deliveryAllStoreSettingsHint = deliveryAllStoreSettingsHint;
  }

  /**
   * Returns the scroll view root, the same view that was passed to bind.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Works for any root that came from this layout, whether it was inflated here or elsewhere. It
   * never creates views, only finds them, and either returns a full binding or throws.
   */
  @NonNull
  public static AucFragmentDeliverySimplifyBinding bind(@NonNull View rootView) {
    // The id variable holds the id being looked up when the block is left, so the error names the
    // view that is actually missing.
    int id;
    // The labelled block lets every failed lookup jump to one shared error path with a single
    // break.
    missingId: {
      // Announcement views are checked first, so a layout missing both one of them and a later row
      // is reported by the announcement id.
      id = R.id.vg_delivery_announcement;
      LinearLayout vgDeliveryAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (vgDeliveryAnnouncement == null) {
        break missingId;
      }

      id = R.id.tv_delivery_announcement;
      TextView tvDeliveryAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAnnouncement == null) {
        break missingId;
      }

      id = R.id.iv_delivery_announcement_close;
      ImageView ivDeliveryAnnouncementClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryAnnouncementClose == null) {
        break missingId;
      }

      id = R.id.delivery_single_time_main_row;
      LinearLayout deliverySingleTimeMainRow = ViewBindings.findChildViewById(rootView, id);
      if (deliverySingleTimeMainRow == null) {
        break missingId;
      }

      id = R.id.delivery_single_time_main_row_divider;
      View deliverySingleTimeMainRowDivider = ViewBindings.findChildViewById(rootView, id);
      if (deliverySingleTimeMainRowDivider == null) {
        break missingId;
      }

      id = R.id.delivery_single_time_detail;
      LinearLayout deliverySingleTimeDetail = ViewBindings.findChildViewById(rootView, id);
      if (deliverySingleTimeDetail == null) {
        break missingId;
      }

      // Looked up as a plain View because the id sits on the include. Its root is then wrapped by
      // the row binding straight away, before the next id is tried.
      id = R.id.delivery_post;
      View deliveryPost = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPost == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryPost = AucItemSingleDeliverySubRowBinding.bind(deliveryPost);

      id = R.id.delivery_home;
      View deliveryHome = ViewBindings.findChildViewById(rootView, id);
      if (deliveryHome == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryHome = AucItemSingleDeliverySubRowBinding.bind(deliveryHome);

      id = R.id.delivery_low_temp;
      View deliveryLowTemp = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLowTemp == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryLowTemp = AucItemSingleDeliverySubRowBinding.bind(deliveryLowTemp);

      id = R.id.delivery_heavy;
      View deliveryHeavy = ViewBindings.findChildViewById(rootView, id);
      if (deliveryHeavy == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryHeavy = AucItemSingleDeliverySubRowBinding.bind(deliveryHeavy);

      id = R.id.delivery_island;
      View deliveryIsland = ViewBindings.findChildViewById(rootView, id);
      if (deliveryIsland == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryIsland = AucItemSingleDeliverySubRowBinding.bind(deliveryIsland);

      id = R.id.delivery_overseas;
      View deliveryOverseas = ViewBindings.findChildViewById(rootView, id);
      if (deliveryOverseas == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryOverseas = AucItemSingleDeliverySubRowBinding.bind(deliveryOverseas);

      id = R.id.delivery_in_person;
      View deliveryInPerson = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInPerson == null) {
        break missingId;
      }
      AucItemSingleDeliverySubRowBinding binding_deliveryInPerson = AucItemSingleDeliverySubRowBinding.bind(deliveryInPerson);

      // The pay-when-arrived rows start here and run through delivery_hilife, each wrapped right
      // after it is found.
      id = R.id.delivery_post_cod;
      View deliveryPostCod = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPostCod == null) {
        break missingId;
      }
      AucItemSingleDeliveryPayWhenArrivedRowBinding binding_deliveryPostCod = AucItemSingleDeliveryPayWhenArrivedRowBinding.bind(deliveryPostCod);

      id = R.id.delivery_seven;
      View deliverySeven = ViewBindings.findChildViewById(rootView, id);
      if (deliverySeven == null) {
        break missingId;
      }
      AucItemSingleDeliveryPayWhenArrivedRowBinding binding_deliverySeven = AucItemSingleDeliveryPayWhenArrivedRowBinding.bind(deliverySeven);

      id = R.id.delivery_seven_pickup;
      View deliverySevenPickup = ViewBindings.findChildViewById(rootView, id);
      if (deliverySevenPickup == null) {
        break missingId;
      }
      AucItemSingleDeliveryPayWhenArrivedRowBinding binding_deliverySevenPickup = AucItemSingleDeliveryPayWhenArrivedRowBinding.bind(deliverySevenPickup);

      id = R.id.delivery_fami;
      View deliveryFami = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFami == null) {
        break missingId;
      }
      AucItemSingleDeliveryPayWhenArrivedRowBinding binding_deliveryFami = AucItemSingleDeliveryPayWhenArrivedRowBinding.bind(deliveryFami);

      // This is the last included row; once it is bound, no further nested bindings are created.
      id = R.id.delivery_hilife;
      View deliveryHilife = ViewBindings.findChildViewById(rootView, id);
      if (deliveryHilife == null) {
        break missingId;
      }
      AucItemSingleDeliveryPayWhenArrivedRowBinding binding_deliveryHilife = AucItemSingleDeliveryPayWhenArrivedRowBinding.bind(deliveryHilife);

      // After the last included row, the remaining six lookups are plain views of the all-store
      // section.
      id = R.id.delivery_all_store;
      LinearLayout deliveryAllStore = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStore == null) {
        break missingId;
      }

      id = R.id.delivery_all_store_main_row;
      LinearLayout deliveryAllStoreMainRow = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStoreMainRow == null) {
        break missingId;
      }

      id = R.id.delivery_all_store_main_row_divider;
      View deliveryAllStoreMainRowDivider = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStoreMainRowDivider == null) {
        break missingId;
      }

      id = R.id.delivery_all_store_detail_container;
      LinearLayout deliveryAllStoreDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStoreDetailContainer == null) {
        break missingId;
      }

      id = R.id.delivery_all_store_detail_desc;
      TextView deliveryAllStoreDetailDesc = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStoreDetailDesc == null) {
        break missingId;
      }

      id = R.id.delivery_all_store_settings_hint;
      TextView deliveryAllStoreSettingsHint = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAllStoreSettingsHint == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root cast assumes a NestedScrollView;
      // a different root type throws ClassCastException here instead of the missing-id error.
      return new AucFragmentDeliverySimplifyBinding((NestedScrollView) rootView, vgDeliveryAnnouncement, tvDeliveryAnnouncement, ivDeliveryAnnouncementClose, deliverySingleTimeMainRow, deliverySingleTimeMainRowDivider, deliverySingleTimeDetail, binding_deliveryPost, binding_deliveryHome, binding_deliveryLowTemp, binding_deliveryHeavy, binding_deliveryIsland, binding_deliveryOverseas, binding_deliveryInPerson, binding_deliveryPostCod, binding_deliverySeven, binding_deliverySevenPickup, binding_deliveryFami, binding_deliveryHilife, deliveryAllStore, deliveryAllStoreMainRow, deliveryAllStoreMainRowDivider, deliveryAllStoreDetailContainer, deliveryAllStoreDetailDesc, deliveryAllStoreSettingsHint);
    }
    // Only a break gets here. Example: if delivery_fami is absent, the lookups before it succeed
    // and id still holds R.id.delivery_fami, so the message ends with id/delivery_fami in
    // getResourceName's package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Builds a detached tree. With no parent, the root's layout_ attributes are not turned into
   * layout parameters, so whoever adds the root later supplies them.
   */
  @NonNull
  public static AucFragmentDeliverySimplifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentDeliverySimplifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. The parent only lends layout parameters, and adding to it is
    // done by hand, so bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.auc_fragment_delivery_simplify, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
