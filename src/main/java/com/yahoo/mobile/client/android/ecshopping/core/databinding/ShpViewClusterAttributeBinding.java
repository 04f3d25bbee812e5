/*
 * Binds a layout that is inflated straight into a caller's container, exposing 27 typed child
 * views: text views, toggle and radio buttons, scroll, grid, frame and flow layouts, and a range
 * seek bar. inflate adds the layout's views to the given parent and then binds the parent itself,
 * so the root here is the caller's container rather than a view the layout creates. bind looks up
 * every view in a fixed order and stops at the first one missing, throwing a NullPointerException
 * that names it. The binding is built only when all 27 are found.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.LinearFlowLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRangeSeekBarInt;

public final class ShpViewClusterAttributeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView categorySectionTitle;

  @NonNull
  public final GridView gridviewAttribute;

  @NonNull
  public final ToggleButton ibFastdelivery;

  @NonNull
  public final RelativeLayout layoutAttributeMain;

  @NonNull
  public final LinearLayout layoutCategory;

  @NonNull
  public final LinearFlowLayout layoutCategoryItems;

  @NonNull
  public final ScrollView layoutFilter;

  @NonNull
  public final LinearLayout layoutGrid;

  @NonNull
  public final ScrollView layoutMipFilter;

  @NonNull
  public final FrameLayout layoutTransition;

  @NonNull
  public final TextView noAttributeResult;

  @NonNull
  public final RadioButton rbAccuHotSale;

  @NonNull
  public final RadioButton rbLatest;

  @NonNull
  public final RadioButton rbMipPriceHighest;

  @NonNull
  public final RadioButton rbMipPriceLowest;

  @NonNull
  public final RadioButton rbMipSortByDate;

  @NonNull
  public final RadioButton rbMipSortByPv;

  @NonNull
  public final RadioButton rbPriceHighest;

  @NonNull
  public final RadioButton rbPriceLowest;

  @NonNull
  public final RadioButton rbRecentHotSale;

  @NonNull
  public final RadioButton rbRelativeness;

  /**
   * Typed as androidx GridLayout, which positions its children but does not keep only one radio
   * button checked the way a RadioGroup does; the same holds for rgSortType below.
   */
  @NonNull
  public final GridLayout rgMipSortTyp;

  @NonNull
  public final GridLayout rgSortType;

  @NonNull
  public final ShpRangeSeekBarInt seekbar;

  @NonNull
  public final ToggleButton tbCvspick;

  @NonNull
  public final TextView tvCategoryLv1;

  @NonNull
  public final TextView tvFilterCurrentCategory;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each public field is set
   * once and is never null for the life of the binding.
   */
  private ShpViewClusterAttributeBinding(@NonNull View rootView,
      @NonNull TextView categorySectionTitle, @NonNull GridView gridviewAttribute,
      @NonNull ToggleButton ibFastdelivery, @NonNull RelativeLayout layoutAttributeMain,
      @NonNull LinearLayout layoutCategory, @NonNull LinearFlowLayout layoutCategoryItems,
      @NonNull ScrollView layoutFilter, @NonNull LinearLayout layoutGrid,
      @NonNull ScrollView layoutMipFilter, @NonNull FrameLayout layoutTransition,
      @NonNull TextView noAttributeResult, @NonNull RadioButton rbAccuHotSale,
      @NonNull RadioButton rbLatest, @NonNull RadioButton rbMipPriceHighest,
      @NonNull RadioButton rbMipPriceLowest, @NonNull RadioButton rbMipSortByDate,
      @NonNull RadioButton rbMipSortByPv, @NonNull RadioButton rbPriceHighest,
      @NonNull RadioButton rbPriceLowest, @NonNull RadioButton rbRecentHotSale,
      @NonNull RadioButton rbRelativeness, @NonNull GridLayout rgMipSortTyp,
      @NonNull GridLayout rgSortType, @NonNull ShpRangeSeekBarInt seekbar,
      @NonNull ToggleButton tbCvspick, @NonNull TextView tvCategoryLv1,
      @NonNull TextView tvFilterCurrentCategory) {
    this.rootView = rootView;
    this.categorySectionTitle = categorySectionTitle;
    this.gridviewAttribute = gridviewAttribute;
    this.ibFastdelivery = ibFastdelivery;
    this.layoutAttributeMain = layoutAttributeMain;
    this.layoutCategory = layoutCategory;
    this.layoutCategoryItems = layoutCategoryItems;
    this.layoutFilter = layoutFilter;
    this.layoutGrid = layoutGrid;
    this.layoutMipFilter = layoutMipFilter;
    this.layoutTransition = layoutTransition;
    this.noAttributeResult = noAttributeResult;
    this.rbAccuHotSale = rbAccuHotSale;
    this.rbLatest = rbLatest;
    this.rbMipPriceHighest = rbMipPriceHighest;
    this.rbMipPriceLowest = rbMipPriceLowest;
    this.rbMipSortByDate = rbMipSortByDate;
    this.rbMipSortByPv = rbMipSortByPv;
    this.rbPriceHighest = rbPriceHighest;
    this.rbPriceLowest = rbPriceLowest;
    this.rbRecentHotSale = rbRecentHotSale;
    this.rbRelativeness = rbRelativeness;
    this.rgMipSortTyp = rgMipSortTyp;
    this.rgSortType = rgSortType;
    this.seekbar = seekbar;
    this.tbCvspick = tbCvspick;
    this.tvCategoryLv1 = tvCategoryLv1;
    this.tvFilterCurrentCategory = tvFilterCurrentCategory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewClusterAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail at once with the message "parent", before any
    // inflation work, since this layout can only be inflated into a container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent and returns parent, so the
    // result is ignored and bind runs on parent. The lookups then search all of parent's children,
    // including any it already held. If an older child carries one of these IDs, it is found
    // before the new views.
    inflater.inflate(R.layout.shp_view_cluster_attribute, parent);
    // Calling inflate twice on the same parent appends a second copy of the views, and bind then
    // finds the first copy's views, as described above.
    return bind(parent);
  }

  @NonNull
  public static ShpViewClusterAttributeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step stores the ID in id before looking it up, so at any break id names the view that
      // was not found.
      id = R.id.category_section_title;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing matches; null is the only case handled here.
      TextView categorySectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (categorySectionTitle == null) {
        break missingId;
      }

      // Worked example: if gridview_attribute is missing, the break comes here with id set to
      // R.id.gridview_attribute. The 25 remaining lookups never run, and the thrown message names
      // that entry.
      id = R.id.gridview_attribute;
      GridView gridviewAttribute = ViewBindings.findChildViewById(rootView, id);
      if (gridviewAttribute == null) {
        break missingId;
      }

      id = R.id.ib_fastdelivery;
      ToggleButton ibFastdelivery = ViewBindings.findChildViewById(rootView, id);
      if (ibFastdelivery == null) {
        break missingId;
      }

      id = R.id.layout_attribute_main;
      RelativeLayout layoutAttributeMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttributeMain == null) {
        break missingId;
      }

      id = R.id.layout_category;
      LinearLayout layoutCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategory == null) {
        break missingId;
      }

      id = R.id.layout_category_items;
      LinearFlowLayout layoutCategoryItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategoryItems == null) {
        break missingId;
      }

      id = R.id.layout_filter;
      ScrollView layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.layout_grid;
      LinearLayout layoutGrid = ViewBindings.findChildViewById(rootView, id);
      if (layoutGrid == null) {
        break missingId;
      }

      id = R.id.layout_mip_filter;
      ScrollView layoutMipFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutMipFilter == null) {
        break missingId;
      }

      id = R.id.layout_transition;
      FrameLayout layoutTransition = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransition == null) {
        break missingId;
      }

      id = R.id.no_attribute_result;
      TextView noAttributeResult = ViewBindings.findChildViewById(rootView, id);
      if (noAttributeResult == null) {
        break missingId;
      }

      // Lookups follow the field order, so when several views are missing only the first in this
      // sequence is reported. Restoring that view may then expose the next missing one.
      id = R.id.rb_accuHotSale;
      RadioButton rbAccuHotSale = ViewBindings.findChildViewById(rootView, id);
      if (rbAccuHotSale == null) {
        break missingId;
      }

      id = R.id.rb_latest;
      RadioButton rbLatest = ViewBindings.findChildViewById(rootView, id);
      if (rbLatest == null) {
        break missingId;
      }

      id = R.id.rb_mip_priceHighest;
      RadioButton rbMipPriceHighest = ViewBindings.findChildViewById(rootView, id);
      if (rbMipPriceHighest == null) {
        break missingId;
      }

      id = R.id.rb_mip_priceLowest;
      RadioButton rbMipPriceLowest = ViewBindings.findChildViewById(rootView, id);
      if (rbMipPriceLowest == null) {
        break missingId;
      }

      id = R.id.rb_mip_sort_by_date;
      RadioButton rbMipSortByDate = ViewBindings.findChildViewById(rootView, id);
      if (rbMipSortByDate == null) {
        break missingId;
      }

      id = R.id.rb_mip_sort_by_pv;
      RadioButton rbMipSortByPv = ViewBindings.findChildViewById(rootView, id);
      if (rbMipSortByPv == null) {
        break missingId;
      }

      id = R.id.rb_priceHighest;
      RadioButton rbPriceHighest = ViewBindings.findChildViewById(rootView, id);
      if (rbPriceHighest == null) {
        break missingId;
      }

      id = R.id.rb_priceLowest;
      RadioButton rbPriceLowest = ViewBindings.findChildViewById(rootView, id);
      if (rbPriceLowest == null) {
        break missingId;
      }

      id = R.id.rb_recentHotSale;
      RadioButton rbRecentHotSale = ViewBindings.findChildViewById(rootView, id);
      if (rbRecentHotSale == null) {
        break missingId;
      }

      id = R.id.rb_relativeness;
      RadioButton rbRelativeness = ViewBindings.findChildViewById(rootView, id);
      if (rbRelativeness == null) {
        break missingId;
      }

      id = R.id.rg_mip_sortTyp;
      GridLayout rgMipSortTyp = ViewBindings.findChildViewById(rootView, id);
      if (rgMipSortTyp == null) {
        break missingId;
      }

      id = R.id.rgSortType;
      GridLayout rgSortType = ViewBindings.findChildViewById(rootView, id);
      if (rgSortType == null) {
        break missingId;
      }

      id = R.id.seekbar;
      // A view found under this ID but of another class fails with ClassCastException at this
      // assignment, rather than reaching the missing-ID path.
      ShpRangeSeekBarInt seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tb_cvspick;
      ToggleButton tbCvspick = ViewBindings.findChildViewById(rootView, id);
      if (tbCvspick == null) {
        break missingId;
      }

      id = R.id.tv_category_lv1;
      TextView tvCategoryLv1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryLv1 == null) {
        break missingId;
      }

      id = R.id.tv_filter_current_category;
      TextView tvFilterCurrentCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCurrentCategory == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeed. Arguments must stay in the constructor's
      // parameter order, because neighbours share types, such as the ten RadioButtons, and a swap
      // would still compile.
      return new ShpViewClusterAttributeBinding(rootView, categorySectionTitle, gridviewAttribute,
          ibFastdelivery, layoutAttributeMain, layoutCategory, layoutCategoryItems, layoutFilter,
          layoutGrid, layoutMipFilter, layoutTransition, noAttributeResult, rbAccuHotSale,
          rbLatest, rbMipPriceHighest, rbMipPriceLowest, rbMipSortByDate, rbMipSortByPv,
          rbPriceHighest, rbPriceLowest, rbRecentHotSale, rbRelativeness, rgMipSortTyp, rgSortType,
          seekbar, tbCvspick, tvCategoryLv1, tvFilterCurrentCategory);
    }
    // getResourceName turns the integer ID into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException itself if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
